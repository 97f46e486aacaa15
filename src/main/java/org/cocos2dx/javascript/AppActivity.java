package org.cocos2dx.javascript;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The game's activity. The script calls its static methods; Java answers the script through
 * callJsFun.
 */
public class AppActivity extends Cocos2dxActivity {
    private static AppActivity m_Instance = null;
    private AdMgr m_AdMgr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_Instance = this;
        AppHelp.setContext(this);
        AppHelp.readChannelCfg(this);

        WechatHelp wechatHelp = new WechatHelp();
        wechatHelp.setContext(this);
        wechatHelp.regToWx();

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
        m_Instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }
}
