/*
 * Wraps one interstitial (insert) express ad. Init stores the numeric code id and creation time,
 * creates the ad loader and starts loadInsertAd; its listener keeps the first returned ad, binds
 * the listeners to it and marks it loaded. show() either waits, by setting bAutoShow until the
 * load callback calls it again, or asks the ad manager to reload and show a fresh insert when this
 * one is more than timeOut minutes old; otherwise it renders, and the render-success callback
 * displays the ad over AppActivity. Dismissal and render failure both hand back to the ad manager
 * for a reload, and lifecycle and download events go to AdCallBack tagged "insert".
 */
package org.cocos2dx.javascript.csjapi;

import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.Date;
import java.util.List;

import org.cocos2dx.javascript.AdCallBack;
import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.TTAdManagerHolder;

/**
 * 插屏
 */
public class CSJInsertActivity {

    private TTNativeExpressAd mTTAd;
    private TTAdNative mTTInsertAdNative;
    private boolean bAutoShow = false;//是否等待预加载完成后自动显示

    private boolean bIsAdLoadOver = false; //此广告是否本次播放已加载完成
    /**
     * The code id as an int, kept so that an expired or failed ad can be replaced through
     * showInsert with the same id.
     */
    private int nowAdId;

    private long createTime; //预加载时间
    int timeOut = 50; //几分钟后广告过期
    /**
     * One per insert object, and each new ad gets a new object, so every ad's download start is
     * reported once.
     */
    private boolean mHasShowDownloadActive = false;

    public void Init(String codeId) {
        // Integer.parseInt throws NumberFormatException when codeId is not a decimal int, so
        // codeId must be numeric before anything else is created.
        nowAdId = Integer.parseInt(codeId);
        // The expiry check in show() measures age from this moment, not from when the load
        // finished.
        createTime = (new Date()).getTime();

        // 安卓初始化
        mTTInsertAdNative = TTAdManagerHolder.get().createAdNative(AppActivity.getInstance().getApplicationContext());

        // 申请必要权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(AppActivity.getInstance());

        loadInsertAd(codeId);
    }


    public void loadInsertAd(final String codeId) {

        //step4:创建插屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                //模板广告需要设置期望个性化模板广告的大小,单位dp,代表广告宽高
                .setExpressViewAcceptedSize(350, 500)
                .build();

        //step5:请求广告，对请求回调的广告作渲染处理
        mTTInsertAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                AdCallBack.onError("insert", message);
                // As with the video and full ads, the failed object is dropped: nothing is shown or
                // reloaded by itself, and the next showInsert makes and loads a new one.
                AppActivity.getInstance().getAdMgr().clearInsert();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                AdCallBack.onLoad("insert");
                AppActivity.getInstance().getAdMgr().setCanReloadInsert();
                // An empty result still reports a load and re-enables reloading, but bIsAdLoadOver
                // stays false, so a later show() only sets bAutoShow and waits.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                // This is set before the auto-show check so that the show() call below passes its
                // loaded test instead of arming bAutoShow again.
                bIsAdLoadOver = true;

                if (bAutoShow) {
                    show();
                }
            }
        });
    }

    public void show() {

        // If the ad is not loaded yet, the request is remembered and onNativeExpressAdLoad calls
        // show() once the ad arrives.
        if (!bIsAdLoadOver) {
            bAutoShow = true;
            return;
        }

        //超时则预加载
        int nNowMinutes = (int) ((new Date().getTime() - createTime) / (60 * 1000));
        if (nNowMinutes > timeOut) {
            AppActivity.getInstance().getAdMgr().reloadInsert();
            AppActivity.getInstance().getAdMgr().showInsert(nowAdId);
            return;
        }

        // Rendering only starts the display; the ad is shown from onRenderSuccess.
        mTTAd.render();
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                AdCallBack.onClose("insert");
                // After the user closes the ad, the manager is told to prepare the next insert.
                AppActivity.getInstance().getAdMgr().reloadInsert();
            }

            @Override
            public void onAdClicked(View view, int type) {
                AdCallBack.onClicked("insert", 0);
            }

            @Override
            public void onAdShow(View view, int type) {
                AdCallBack.onShow("insert", 0);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                AdCallBack.onError("insert", msg);
                AppActivity.getInstance().getAdMgr().reloadInsert();
                // After reporting the failure, this reloads and immediately shows again with the
                // same id.
                AppActivity.getInstance().getAdMgr().showInsert(nowAdId);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //在渲染成功回调时展示广告
                mTTAd.showInteractionExpressAd(AppActivity.getInstance());
            }
        });
        // Only download-type ads get a download listener; for other types the method ends here.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }

        //下载类广告：设置下载监听器
        ad.setDownloadListener(new TTAppDownloadListener() {

            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    AdCallBack.onDownload("insert", appName);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                AdCallBack.onDownloadPaused("insert", appName);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                AdCallBack.onDownloadFailed("insert", appName);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                AdCallBack.onInstalled("insert", appName);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                AdCallBack.onDownloadFinished("insert", appName);
            }
        });
    }
}
