// Stand-in for the Google VR SDK video widget (a renderer, not rebuilt): plays the video flat through MediaPlayer, no 360 rendering.
package com.google.vr.sdk.widgets.video;

public class VrVideoEventListener {
    public void onLoadSuccess() {
    }

    public void onLoadError(String errorMessage) {
    }

    public void onNewFrame() {
    }

    public void onCompletion() {
    }
}
