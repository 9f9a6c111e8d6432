package com.gh.platform.listener;

/**
 * The buttons of GHLoginView. The on...Login methods start a login, the onClick... methods are
 * told of the click first; the screens override what they handle and call super.
 */
public class GHLoginViewListener {

    public void showMore() {
    }

    public void onFacebookLogin() {
    }

    public void onHuaweiLogin() {
    }

    public void onLineLogin() {
    }

    public void onTwitterLogin() {
    }

    public void onPlaypcLogin() {
    }

    public void onClickFBLogin() {
    }

    public void onClickTouristLogin() {
    }

    public void onClickAccountLogin() {
    }
}
