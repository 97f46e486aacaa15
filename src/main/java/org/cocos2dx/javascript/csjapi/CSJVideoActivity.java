/*
 * Manages one rewarded video ad for AppActivity; it is a plain object, not an Android activity.
 * Init records the creation time, builds a loader from the application context and starts a
 * request. onRewardVideoAdLoad stores the ad and attaches its interaction and download listeners,
 * and onRewardVideoCached marks it ready, calling show if a show was asked for earlier. show
 * defers until that point. Otherwise it asks AppActivity's ad manager to reload and show again
 * when this object is older than timeOut minutes, or it shows the stored ad once on the UI thread
 * and then drops it. Each event goes to AdCallBack under "video", several with the current module
 * id.
 */
package org.cocos2dx.javascript.csjapi;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.Date;

import org.cocos2dx.javascript.AdCallBack;
import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.TTAdManagerHolder;

public class CSJVideoActivity {
    private TTAdNative mTTAdNative;
    /**
     * Set by onRewardVideoAdLoad and cleared right after it is shown, so each loaded ad is shown
     * at most once.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Cleared by onIdle and set on the first progress callback, so each download cycle reports its
     * start only once.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Set when the video is cached; show returns early until then.
     */
    private boolean bLoadOverAd = false;
    /**
     * Set when show runs before the cache is ready; the cached callback then calls show with the
     * saved module id.
     */
    private boolean bAutoShow = false;

    private String mAdId;
    /**
     * Parsed from the id given to Init and handed to the ad manager when this object has expired.
     */
    private int nowAdId;
    /**
     * Milliseconds at Init, used by show to measure this object's age.
     */
    private long createTime;
    /**
     * Compared with whole elapsed minutes using a strict greater-than, so reloading starts from
     * the 51st minute.
     */
    private int timeOut = 50;//50 minute
    /**
     * Module id from the last show call, reported with show and click events.
     */
    private int mModuleId = 0;
    /**
     * Only ever set to true here, so only the first bar click of this object is reported.
     */
    private boolean mHasClicked = false;

    /**
     * Builds a slot with load type LOAD and a 500 x 500 dp template size, then reports the request
     * before sending it.
     */
    private void loadAd(String codeId, int orientation) {

        //step4:创建加载广告的请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                //模板广告需要设置期望个性化模板广告的大小,单位dp
                .setAdLoadType(TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(500, 500)
                .build();
        AdCallBack.onAdReq("video");
        //step5:请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdCallBack.onError("video", message);
                // On failure the ad manager is told to clear this video.
                AppActivity.getInstance().getAdMgr().clearVideo();
                TToast(AppActivity.getInstance(), message);
            }

            //视频资源缓存到本地的回调
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                AdCallBack.onLoad("video");
                TToast(AppActivity.getInstance(), "rewardVideoAd video cached");
                // The ready flag is set before the auto-show check, so the show call that follows
                // gets past the bLoadOverAd guard.
                bLoadOverAd = true;
                if(bAutoShow)
                    show(mModuleId);
            }

            //视频广告的素材加载完毕的回调
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Loading the material lets the ad manager reload again later.
                AppActivity.getInstance().getAdMgr().setCanReloadVideo();
                TToast(AppActivity.getInstance(), "rewardVideoAd loaded");
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        AdCallBack.onShow("video", mModuleId);
                        TToast(AppActivity.getInstance(), "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        if(!mHasClicked) {
                            AdCallBack.onClicked("video", mModuleId);
                            mHasClicked = true;
                        }
                        TToast(AppActivity.getInstance(), "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        // The close is reported first, then the ad manager reloads so that a later
                        // show has a fresh ad.
                        AdCallBack.onClose("video");
                        TToast(AppActivity.getInstance(), "rewardVideoAd close");
                        goToMainActivity();
                        AppActivity.getInstance().getAdMgr().reloadVideo();
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        TToast(AppActivity.getInstance(), "rewardVideoAd complete");
                        goToMainActivity();
                    }

                    @Override
                    public void onVideoError() {
                        TToast(AppActivity.getInstance(), "rewardVideoAd error");
                        goToMainActivity();
                    }

                    //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int error, String errorMsg) {
                        // The verify result is sent as the string "true" or "false".
                        String stringBoolean = rewardVerify + "";
                        AdCallBack.onVerify("video", rewardName, rewardAmount, stringBoolean);
                        TToast(AppActivity.getInstance(), "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                        goToMainActivity();
                    }

                    @Override
                    public void onSkippedVideo() {
                        AdCallBack.onSkip("video");
                        goToMainActivity();
                    }
                });
                // Download listener for ads that install apps; each state is reported with the app
                // name.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            AdCallBack.onDownload("video", appName);
                            TToast(AppActivity.getInstance(), "下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        AdCallBack.onDownloadPaused("video", appName);
                        TToast(AppActivity.getInstance(), "下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        AdCallBack.onDownloadFailed("video", appName);
                        TToast(AppActivity.getInstance(), "下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        AdCallBack.onDownloadFinished("video", appName);
                        TToast(AppActivity.getInstance(), "下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        AdCallBack.onInstalled("video", appName);
                        TToast(AppActivity.getInstance(), "安装完成，点击下载区域打开");
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    private void goToMainActivity(){
    }
    public void Init(String adid){
        // The creation time is taken before loading starts, so the age check in show counts the
        // request time too.
        createTime = new Date().getTime();
        mTTAdNative = TTAdManagerHolder.get().createAdNative(AppActivity.getInstance().getApplicationContext());
        this.LoadHorizontalAD(adid);
        // Runs after the load has started; a non-numeric id makes Integer.parseInt throw
        // NumberFormatException here.
        nowAdId = Integer.parseInt(adid);
        mAdId = adid;
    }

    public void LoadHorizontalAD(String adid) {
        // 2: 横屏
        this.loadAd(adid, 2);
    }

    public void TToast(final Context context, final String message) {
    }

    // 显示广告
    public void show(int moduleid) {
        // The module id is saved before the readiness check, so a deferred show still reports the
        // right module.
        mModuleId = moduleid;
        if (!bLoadOverAd) {
            bAutoShow = true;
            return;
        }

        long now = new Date().getTime();
        long cha = now - createTime;
        // For example, 3,060,000 ms elapsed gives 51 minutes, which is over 50, so the manager
        // reloads and shows again; 3,000,000 ms gives 50 and the stored ad is shown.
        int result = (int)(cha/(1000*60));
        if(result > timeOut)
        {
            AppActivity.getInstance().getAdMgr().reloadVideo();
            AppActivity.getInstance().getAdMgr().showVideo(nowAdId, mModuleId);
            return;
        }

        // Showing needs the activity and runs on its UI thread; the stored ad is read only when
        // the runnable runs.
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mttRewardVideoAd != null) {
                    TToast(AppActivity.getInstance(), "加载成功");
                    bLoadOverAd = true;
                    //step6:在获取到广告后展示
                    mttRewardVideoAd.showRewardVideoAd(AppActivity.getInstance());
                    TToast(AppActivity.getInstance(), "显示调用完成");
                    // Dropping the reference means the next show finds no ad and takes the reload
                    // path.
                    mttRewardVideoAd = null;
                } else {
                    TToast(AppActivity.getInstance(), "请先加载广告");
                    //load ad.
                    AppActivity.getInstance().getAdMgr().setCanReloadVideo();
                    AppActivity.getInstance().getAdMgr().reloadVideo();
                    AppActivity.getInstance().getAdMgr().showVideo(Integer.parseInt(mAdId), mModuleId);
                }
            }
        });
    }
}
