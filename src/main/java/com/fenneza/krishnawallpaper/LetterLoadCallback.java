package com.fenneza.krishnawallpaper;

/**
 * Load callback of the second featured tile's logo; its success and failure handlers do nothing.
 */
class LetterLoadCallback implements com.squareup.picasso.Callback {

    /**
     * The activity argument is not kept.
     */
    LetterLoadCallback(StartingActivity activity) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {

    }

}
