/*
 * Loads one full-screen video ad for a code id and shows it once its video is cached, reporting ad
 * and download events to script through AdCallBack. Init records the id and creation time, builds
 * the ad client and starts loading; show either plays the loaded ad on the UI thread or, if the
 * video is not cached yet, marks a pending show that the cache callback runs. The ad manager from
 * AppActivity.getAdMgr() handles reloading: a stale object, a missing ad, a load error and a
 * closed ad all hand control back to it. Each loaded ad is shown at most once, since
 * mttFullVideoAd is cleared after showing.
 */
package org.cocos2dx.javascript.csjapi;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.util.Date;

import org.cocos2dx.javascript.AdCallBack;
import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.TTAdManagerHolder;

public class CSJFullActivity {

    private String mAdId;
    /**
     * Set when show is called before the video is cached; the cache callback then calls show
     * itself.
     */
    private boolean bAutoShow = false;
    /**
     * Becomes true only in onFullScreenVideoCached, not onFullScreenVideoAdLoad, so show waits for
     * the video data and not just the ad object.
     */
    private boolean bIsAdLoadOver = false;
    /**
     * Millisecond time of Init, which show uses to measure this object's age.
     */
    private long createTime;
    /**
     * Code id as an int, parsed in Init; a non-numeric id throws NumberFormatException there,
     * before any loading starts.
     */
    private int nowAdId;

    /**
     * Age limit in whole minutes before show asks the manager for a fresh ad.
     */
    int timeOut = 50;
    /**
     * Keeps onDownloadActive from reporting the same download more than once; onIdle resets it.
     */
    private boolean mHasShowDownloadActive = false;
    private TTAdNative mTTAdNative;
    private TTFullScreenVideoAd mttFullVideoAd;

    public void TToast(Context context, String s) { //提示已关闭，不做任何处理
    }

    public void Init(String adId) {
        nowAdId = Integer.parseInt(adId);
        createTime = (new Date()).getTime();

        TTAdManager ttAdManager = TTAdManagerHolder.get();
        TTAdManagerHolder.get().requestPermissionIfNecessary(AppActivity.getInstance());
        mTTAdNative = ttAdManager.createAdNative(AppActivity.getInstance().getApplicationContext());

        loadAd(adId, TTAdConstant.VERTICAL);
        mAdId = adId;
    }

    public void show() {
        if (bIsAdLoadOver == false) {
            bAutoShow = true;
            return;
        }
        long nowTime =(new Date()).getTime();
        // Whole minutes by integer division: 50 min 59 s gives 50, which is not over timeOut,
        // while 51 min gives 51 and sends show to the reload branch.
        long minute = (nowTime - createTime)/(60 * 1000);
        if (minute > timeOut) {
            AppActivity.getInstance().getAdMgr().reloadFull();
            AppActivity.getInstance().getAdMgr().showFull(nowAdId);
        } else {
            // The ad reference is read inside the Runnable, so it is checked when the UI thread
            // runs it, not when show was called.
            AppActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mttFullVideoAd != null) {
                        TToast(AppActivity.getInstance(), "加载成功显示");
                        mttFullVideoAd.showFullScreenVideoAd(AppActivity.getInstance());
                        TToast(AppActivity.getInstance(), "显示调用完成");
                        // Clearing the reference sends the next show to the reload branch instead
                        // of replaying the same ad.
                        mttFullVideoAd = null;
                    } else {

                        TToast(AppActivity.getInstance(), "请先加载广告");
                        AppActivity.getInstance().getAdMgr().setCanReloadFull();
                        AppActivity.getInstance().getAdMgr().reloadFull();
                        AppActivity.getInstance().getAdMgr().showFull(Integer.parseInt(mAdId));


                    }
                }
            });
        }

    }


    private void loadAd(final String codeId, int orientation) {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(orientation)
                .build();

        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            // Reports the failure to script and clears the manager's full-screen slot;
            // bIsAdLoadOver stays false, so a pending show never runs.
            @Override
            public void onError(int code, String message) {
                AdCallBack.onError("full", message );
                AppActivity.getInstance().getAdMgr().clearFull();
                TToast(AppActivity.getInstance(), message );
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                AppActivity.getInstance().getAdMgr().setCanReloadFull();
                TToast(AppActivity.getInstance(), "FullVideoAd loaded");
                mttFullVideoAd = ad;
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        AdCallBack.onShow("full", 0);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        AdCallBack.onClicked("full", 0);
                    }

                    @Override
                    public void onAdClose() {
                        AdCallBack.onClose("full");
                        // Closing an ad asks the manager to load the next one.
                        AppActivity.getInstance().getAdMgr().reloadFull();
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onSkippedVideo() {
                        AdCallBack.onSkip("full");
                    }
                });

                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            AdCallBack.onDownload("full", appName );
                            TToast(AppActivity.getInstance(), "下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast(AppActivity.getInstance(), "下载暂停，点击下载区域继续");
                        AdCallBack.onDownloadPaused("full", appName );
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast(AppActivity.getInstance(), "下载失败，点击下载区域重新下载");
                        AdCallBack.onDownloadFailed("full", appName );

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast(AppActivity.getInstance(), "下载完成，点击下载区域重新下载");
                        AdCallBack.onDownloadFinished("full", appName );
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                        TToast(AppActivity.getInstance(), "安装完成，点击下载区域打开");
                        AdCallBack.onInstalled("full", appName );
                    }
                });

            }

            @Override
            public void onFullScreenVideoCached() {
            }

            // Marks the ad ready and runs any show requested before caching; the no-argument
            // overload above does nothing.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                AdCallBack.onLoad("full");
                TToast(AppActivity.getInstance(), "FullVideoAd video cached");

                bIsAdLoadOver = true;
                if (bAutoShow) {
                    show();
                }


            }
        });
    }

}
