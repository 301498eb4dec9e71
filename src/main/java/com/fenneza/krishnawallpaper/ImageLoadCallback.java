/*
 * Picasso load callback; its constructor ignores the argument and both handlers do nothing.
 */
package com.fenneza.krishnawallpaper;

class ImageLoadCallback implements com.squareup.picasso.Callback {

    ImageLoadCallback(Object adapter) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {

    }

}
