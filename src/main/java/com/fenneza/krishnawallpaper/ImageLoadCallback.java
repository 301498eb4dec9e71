package com.fenneza.krishnawallpaper;

/**
 * Image load callback whose success and failure handlers do nothing.
 */
class ImageLoadCallback implements d.f.a.j {

    ImageLoadCallback(PagerActivity.ImagePagerAdapter adapter) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void a() {

    }

}
