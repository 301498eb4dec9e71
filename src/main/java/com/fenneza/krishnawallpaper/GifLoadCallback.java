package com.fenneza.krishnawallpaper;

/**
 * Load callback of the first featured tile's logo; its success and failure handlers do nothing.
 */
class GifLoadCallback implements com.squareup.picasso.Callback {

    /**
     * The activity argument is not kept.
     */
    GifLoadCallback(StartingActivity activity) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {

    }

}
