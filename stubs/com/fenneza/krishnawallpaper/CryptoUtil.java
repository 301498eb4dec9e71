// Stand-in for the app's hidden-config decoder, which is not part of this source:
// decrypt always throws, so callers take their empty-string path. It decodes nothing.
package com.fenneza.krishnawallpaper;

public final class CryptoUtil {

    private CryptoUtil() {
    }

    public static String decrypt(String key, String data) throws Exception {
        throw new Exception("CryptoUtil is a stand-in: the hidden config cannot be decrypted");
    }
}
