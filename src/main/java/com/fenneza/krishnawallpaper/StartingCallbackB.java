package com.fenneza.krishnawallpaper;

/**
 * Image load callback whose success and failure handlers do nothing.
 */
class StartingCallbackB implements com.squareup.picasso.Callback {

    StartingCallbackB(StartingActivity activity) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {

    }

}
