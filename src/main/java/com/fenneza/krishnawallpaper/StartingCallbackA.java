package com.fenneza.krishnawallpaper;

/**
 * Image load callback whose success and failure handlers do nothing.
 */
class StartingCallbackA implements com.squareup.picasso.Callback {

    StartingCallbackA(StartingActivity activity) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {

    }

}
