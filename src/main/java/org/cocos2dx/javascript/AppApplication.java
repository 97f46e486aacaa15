/*
 * Starts the ad SDK as the process starts, before any activity exists.
 */
package org.cocos2dx.javascript;

import android.app.Application;

public class AppApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // 开屏广告在 AppActivity 之前就要用到广告 SDK
        TTAdManagerHolder.init(this);
    }
}
