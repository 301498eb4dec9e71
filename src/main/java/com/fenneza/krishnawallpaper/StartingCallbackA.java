package com.fenneza.krishnawallpaper;

/**
 * Image load callback whose success and failure handlers do nothing.
 */
class StartingCallbackA implements d.f.a.j {

    StartingCallbackA(StartingActivity activity) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void a() {

    }

}
