/*
 * Each method returns one id from the app's generated R class: a string, a drawable, the splash
 * and feed-ad layouts, and view ids inside those layouts. Callers get resource ids, not the
 * resources, so they still resolve them, as WXEntryActivity does with getString.
 */
package org.cocos2dx.res;

import com.mnqst.mnqst.R;

/**
 * The resource ids the screens and WechatHelp look up.
 */
public class Resource {
    /**
     * This returns the id of the string resource, not the app id text.
     */
    public static int GetWXAppID() {
        return R.string.wx_app_id;
    }

    public static int GetLogo144x144() {
        return R.drawable.logo144x144;
    }

    public static int activity_splash() {
        return R.layout.activity_splash;
    }

    public static int activity_native_express() {
        return R.layout.activity_native_express;
    }

    public static int activity_native_express_btn() {
        return R.layout.activity_native_express_btn;
    }

    public static int activity_native_express_diamond() {
        return R.layout.activity_native_express_diamond;
    }

    public static int activity_native_express_btn_diamond() {
        return R.layout.activity_native_express_btn_diamond;
    }

    /**
     * The view ids below must exist in whatever layout a screen inflates, or findViewById returns
     * null for them.
     */
    public static int splash_container() {
        return R.id.splash_container;
    }

    public static int app_bg() {
        return R.id.app_bg;
    }

    public static int express_container() {
        return R.id.express_container;
    }

    public static int img_light() {
        return R.id.img_light;
    }

    public static int imgRunLight() {
        return R.id.imgRunLight;
    }

    public static int labCountTime() {
        return R.id.labCountTime;
    }

    public static int labNum() {
        return R.id.labNum;
    }

    public static int btnClose() {
        return R.id.btnClose;
    }

    public static int buttonVideo() {
        return R.id.buttonVideo;
    }
}
