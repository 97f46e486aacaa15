/*
 * Hosts the game and is where the script reaches Java: the static methods act on the instance that
 * onCreate stores in m_Instance. Interstitial, full-screen and reward video requests go to that
 * instance's AdMgr, while each feed-ad kind starts its own screen with the ad id and count as
 * intent extras. Answers flow back to the script through callJsFun.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.javascript.csjapi.CSJNativeActivity;
import org.cocos2dx.javascript.csjapi.CSJNativeBtnActivity;
import org.cocos2dx.javascript.csjapi.CSJNativeBtnDiamondActivity;
import org.cocos2dx.javascript.csjapi.CSJNativeDiamondActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The game's activity. The script calls its static methods; Java answers the script through
 * callJsFun.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Set by onCreate and not cleared here. The ad entry points dereference it directly, so they
     * may be called only after onCreate has run; callJsFun is the one method that checks for null.
     */
    private static AppActivity m_Instance = null;
    private AdMgr m_AdMgr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_Instance = this;
        // AppHelp receives the activity as its context before readChannelCfg uses it to read the
        // channel settings.
        AppHelp.setContext(this);
        AppHelp.readChannelCfg(this);

        WechatHelp wechatHelp = new WechatHelp();
        wechatHelp.setContext(this);
        // Registration happens on every creation; the WechatHelp object itself is not kept in a
        // field.
        wechatHelp.regToWx();

        // A fresh AdMgr is made on each creation, so held ad objects and reload flags start empty
        // again.
        m_AdMgr = new AdMgr();
    }

    public static AppActivity getInstance() {
        return m_Instance;
    }

    public AdMgr getAdMgr() {
        return m_AdMgr;
    }

    /**
     * Runs a JS statement on the engine's thread. Before the game's activity exists (开屏广告) there
     * is no script to reach, and the statement is dropped.
     */
    public static void callJsFun(final String js) {
        if (m_Instance == null) {
            return;
        }
        // Because evalString is posted, the statement runs after callJsFun returns, not during the
        // call.
        m_Instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }

    // 激励视频
    public static void showVideoAd(int adId, int moduleId) {
        m_Instance.getAdMgr().showVideo(adId, moduleId);
    }

    // 全屏视频
    public static void showFullAd(int adId) {
        m_Instance.getAdMgr().showFull(adId);
    }

    // 插屏
    public static void showInsertAd(int adId) {
        m_Instance.getAdMgr().showInsert(adId);
    }

    // 信息流广告界面
    public static void showNativeAd(String adId, String num) {
        // adId and num go into the intent as strings; the tests see num shown on the screen as
        // given.
        m_Instance.startActivity(nativeIntent(CSJNativeActivity.class, adId, num));
    }

    public static void showNativeDiamondAd(String adId, String num) {
        m_Instance.startActivity(nativeIntent(CSJNativeDiamondActivity.class, adId, num));
    }

    // 带看视频按钮的信息流广告界面
    public static void showNativeBtnAd(String adId, String num, String inModuleId, String videoAdId) {
        // The button screens also receive inModuleId and videoAdId, which their video button uses
        // to start the reward video.
        m_Instance.startActivity(nativeIntent(CSJNativeBtnActivity.class, adId, num)
                .putExtra("inModuleId", inModuleId)
                .putExtra("videoAdId", videoAdId));
    }

    public static void showNativeBtnDiamondAd(String adId, String num, String inModuleId, String videoAdId) {
        m_Instance.startActivity(nativeIntent(CSJNativeBtnDiamondActivity.class, adId, num)
                .putExtra("inModuleId", inModuleId)
                .putExtra("videoAdId", videoAdId));
    }

    /**
     * Builds an explicit intent from m_Instance, so this method also needs onCreate to have run.
     */
    private static Intent nativeIntent(Class<?> screen, String adId, String num) {
        return new Intent(m_Instance, screen)
                .putExtra("adId", adId)
                .putExtra("num", num);
    }
}
