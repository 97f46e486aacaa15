/*
 * Forwards ad events to the script. Every public method builds an argument list and passes it to
 * call, which hands the statement to AppActivity.callJsFun. Delivery therefore follows callJsFun's
 * rules: the statement runs later on the engine's thread, and it is dropped while no game activity
 * exists.
 */
package org.cocos2dx.javascript;

/**
 * Ad events for the script: each becomes AdMgrInst.<event>(...) with strings single-quoted and
 * escaped, ints bare.
 */
public class AdCallBack {
    /**
     * args is inserted as given, so it must already be valid script text; only values that go
     * through str are escaped.
     */
    private static void call(String function, String args) {
        AppActivity.callJsFun("AdMgrInst." + function + "(" + args + ")");
    }

    /**
     * The value goes through WechatHelp.escapeJs and is then wrapped in single quotes. For
     * example, onError("insert", "no fill") gives AdMgrInst.onError('insert', 'no fill').
     */
    private static String str(String value) {
        return "'" + WechatHelp.escapeJs(value) + "'";
    }

    public static void onAdReq(String type) {
        call("onAdReq", str(type));
    }

    public static void onLoad(String type) {
        call("onLoad", str(type));
    }

    public static void onShow(String type, int moduleId) {
        call("onShow", str(type) + ", " + moduleId);
    }

    public static void onClicked(String type, int moduleId) {
        call("onClicked", str(type) + ", " + moduleId);
    }

    public static void onClose(String type) {
        call("onClose", str(type));
    }

    public static void onSkip(String type) {
        call("onSkip", str(type));
    }

    public static void onError(String type, String msg) {
        call("onError", str(type) + ", " + str(msg));
    }

    public static void onTimeout(String type) {
        call("onTimeout", str(type));
    }

    public static void onTimeOver(String type) {
        call("onTimeOver", str(type));
    }

    /**
     * rewardAmount goes in as a bare number while verify stays a quoted string, so the tests see
     * onVerify('video', 'reward', 1, 'true').
     */
    public static void onVerify(String type, String rewardName, int rewardAmount, String verify) {
        call("onVerify", str(type) + ", " + str(rewardName) + ", " + rewardAmount + ", " + str(verify));
    }

    public static void onDownload(String type, String appName) {
        call("onDownload", str(type) + ", " + str(appName));
    }

    public static void onDownloadPaused(String type, String appName) {
        call("onDownloadPaused", str(type) + ", " + str(appName));
    }

    public static void onDownloadFailed(String type, String appName) {
        call("onDownloadFailed", str(type) + ", " + str(appName));
    }

    public static void onDownloadFinished(String type, String appName) {
        call("onDownloadFinished", str(type) + ", " + str(appName));
    }

    public static void onInstalled(String type, String appName) {
        call("onInstalled", str(type) + ", " + str(appName));
    }

    /**
     * This is the only event with no arguments, giving AdMgrInst.onClickCancel().
     */
    public static void onClickCancel() {
        call("onClickCancel", "");
    }
}
