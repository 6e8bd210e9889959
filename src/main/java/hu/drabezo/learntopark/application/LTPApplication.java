/*
 * Sets two global JZVideoPlayer flags once at process start, before any player screen runs.
 */
package hu.drabezo.learntopark.application;

import android.app.Application;

import cn.jzvd.JZVideoPlayer;

public class LTPApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true;
        JZVideoPlayer.SAVE_PROGRESS = false;
    }
}
