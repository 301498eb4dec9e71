// Stand-in for the AdMob SDK's MediaContent: an empty marker for a native ad's media.
package com.google.android.gms.ads;

/**
 * A class here; an interface in AdMob.
 */
public class MediaContent {
}
