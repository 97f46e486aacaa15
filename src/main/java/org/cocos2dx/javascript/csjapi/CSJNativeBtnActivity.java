/*
 * Runs a full-screen activity that loads one native express ad for the "adId" extra and shows it
 * in the express container. It adds a button that opens a rewarded video for the "videoAdId" and
 * "inModuleId" extras. onCreate parses both ids, wires the close and video buttons, starts the ad
 * load and starts a 10 ms timer that spins one light, cycles the scale of another and counts down
 * until the close button appears. The load listener binds listeners and renders, and
 * onRenderSuccess places the view. Events go to AdCallBack tagged "nativebtn", with the module id
 * on click and show, and onDestroy frees the ad, stops the timer and reports the close.
 */
package org.cocos2dx.javascript.csjapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.AdCallBack;
import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.TTAdManagerHolder;
import org.cocos2dx.res.Resource;

public class CSJNativeBtnActivity extends Activity {
    /**
     * The countdown length, in the units of fTime. The close button appears once fTime reaches
     * 2000.
     */
    private float fShowTime = 3000; // 显示的时间
    /**
     * Grows by 10 each timer tick regardless of real elapsed time, so 200 ticks reach the 2000
     * threshold.
     */
    private float fTime = 0; // 当前已显示的时间
    private Context mContext;

    private TTAdNative mTTAdNative;
    private FrameLayout mExpressContainer;
    private TTNativeExpressAd mTTAd;
    private TextView mlabCountTime;
    private TextView mlabNum;

    private ImageView mImgLight;
    private ImageView mImgRunLight;
    private Button btnClose;
    private Button btnVideo;
    private Timer mTimer;
    /**
     * Paired with bIsToUp, this picks runLight's phase: shrink X, grow X, shrink Y or grow Y.
     */
    private Boolean bIsToBig = false;
    private Boolean bIsToUp = false;

    /**
     * Parsed from the inModuleId extra; it is passed with click and show events and to showVideo.
     */
    private int mModuleId = 0;
    /**
     * Parsed from the videoAdId extra; it is the video code id that the video button asks the ad
     * manager to show.
     */
    private int mVideoAdId = 0;

    /**
     * Built on the main thread with the activity, so runnables posted from the Timer thread update
     * views on the UI thread.
     */
    final Handler mHandler = new Handler();

    /**
     * Set right before render() so that the render callbacks can log the render time in ms.
     */
    private long startTime = 0;

    private boolean mHasShowDownloadActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen can appear over the lock screen and turns the display on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(Resource.activity_native_express_btn());

        mContext = this.getApplicationContext();
        mExpressContainer = this.findViewById(Resource.express_container());
        mImgLight = findViewById(Resource.img_light());
        mImgRunLight = findViewById(Resource.imgRunLight());
        mlabCountTime = findViewById(Resource.labCountTime());
        mlabNum = findViewById(Resource.labNum());
        btnClose = findViewById(Resource.btnClose());
        btnVideo = findViewById(Resource.buttonVideo());

        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AdCallBack.onClickCancel();

                // finish() triggers onDestroy, which then reports onClose for "nativebtn".
                finish();
            }
        });
        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video is requested before this screen closes; unlike the close button, this
                // path sends no onClickCancel, though onDestroy still reports onClose.
                AppActivity.getInstance().getAdMgr().showVideo(mVideoAdId, mModuleId);
                finish();
            }
        });
        Intent intent = getIntent();
        String adId = intent.getStringExtra("adId");
        String num = intent.getStringExtra("num");
        String inModuleId = intent.getStringExtra("inModuleId");
        String videoAdId = intent.getStringExtra("videoAdId");
        // Integer.parseInt throws NumberFormatException for a missing or non-numeric extra, so the
        // starter must pass both ids as decimal strings.
        mModuleId = Integer.parseInt(inModuleId);
        mVideoAdId = Integer.parseInt(videoAdId);
        mlabNum.setText(num);

        loadExpressAd(adId);

        rollLight();

        // This is a placeholder; the first tick overwrites it with (3000 - 10) / 1000 = 2.
        mlabCountTime.setText("5");
    }

    //加载信息流广告
    private void loadExpressAd(String codeId) {
        // Any earlier ad view is removed before the new request.
        mExpressContainer.removeAllViews();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(280, 280f)//期望个性化模板广告的大小,单位dp,传入的是view预期的大小
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                AdCallBack.onError("nativebtn", message);
                // After a failed load the container stays empty, but the countdown and lights keep
                // running.
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                AdCallBack.onLoad("nativebtn");
                // No ad means no render call, so the container remains empty.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // The module id, not 0, goes with the event so the caller can tell which module's
                // ad was clicked.
                AdCallBack.onClicked("nativebtn", mModuleId);
            }

            @Override
            public void onAdShow(View view, int type) {
                AdCallBack.onShow("nativebtn", mModuleId);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                AdCallBack.onError("nativebtn", msg);
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                //返回view的宽高 单位 dp
                mExpressContainer.removeAllViews();
                // Clearing before adding keeps at most one ad view in the container.
                mExpressContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // Non-download ads get no download listener.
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
                // This is an instance field, so the download start is reported once per screen.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    AdCallBack.onDownload("nativebtn", appName);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                AdCallBack.onDownloadPaused("nativebtn", appName);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                AdCallBack.onDownloadFailed("nativebtn", appName);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                AdCallBack.onInstalled("nativebtn", appName);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                AdCallBack.onDownloadFinished("nativebtn", appName);
            }
        });
    }

    /**
     * 设置广告的不喜欢（空实现）
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {

    }


    /**
     * 转动灯
     */
    private void rollLight() {
        // The timer ticks every 10 ms after a 10 ms delay. Each tick posts to mHandler, so
        // rotation, scaling and countdown run on the UI thread.
        mTimer = new Timer();// 创建定时任务        
        TimerTask myTast = new TimerTask() {
            @Override
            public void run() {
                // 定时器中的回调函数（更新UI）                
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // At one degree per tick, a full turn takes 360 ticks, about 3.6 s.
                            mImgLight.setRotation(mImgLight.getRotation() + 1);
                            runLight();

                            fTime += 10;
                            showCount();
                        } catch (Exception e) {
                            // An exception while updating the views cancels the timer, freezing
                            // the lights and countdown.
                            mTimer.cancel();
                        }
                    }
                });
            }
        };
        mTimer.scheduleAtFixedRate(myTast, 10, 10);
    }

    /**
     * Steps the run light by 0.01 per tick through four phases: X shrinks to 0, X grows to 1, Y
     * shrinks to 0 and Y grows to 1, and then both flags reset and the loop repeats. Each phase
     * lasts about 100 ticks, and values past 0 or 1 are clamped.
     */
    private void runLight() {
        float liveSScale;
        if (bIsToBig) {
            if (bIsToUp) {
                liveSScale = mImgRunLight.getScaleY() + 0.01f;
                if (liveSScale > 1) {
                    bIsToBig = false;
                    bIsToUp = false;
                    liveSScale = 1f;
                }
                mImgRunLight.setScaleY(liveSScale);
            } else {
                liveSScale = mImgRunLight.getScaleX() + 0.01f;
                if (liveSScale > 1) {
                    bIsToBig = false;
                    bIsToUp = true;
                    liveSScale = 1f;
                }
                mImgRunLight.setScaleX(liveSScale);
            }
        } else {
            if (bIsToUp) {
                liveSScale = mImgRunLight.getScaleY() - 0.01f;
                if (liveSScale < 0) {
                    // bIsToUp is left true, so the following phase grows Y back rather than X.
                    bIsToBig = true;
                    liveSScale = 0f;
                }
                mImgRunLight.setScaleY(liveSScale);
            } else {
                liveSScale = mImgRunLight.getScaleX() - 0.01f;
                if (liveSScale < 0) {
                    bIsToBig = true;
                    liveSScale = 0f;
                }
                mImgRunLight.setScaleX(liveSScale);
            }
        }
    }
    /**
     * 倒计时关闭
     * */
    private void showCount() {
        // While fTime < 2000, only the countdown label shows; after that, only the close button
        // shows.
        if (fTime < fShowTime - 1000) {
            btnClose.setVisibility(View.GONE);
            mlabCountTime.setVisibility(View.VISIBLE);

            // The int cast happens before dividing by 1000. fTime 10 gives 2990 / 1000 = 2, and
            // fTime 1010 gives 1990 / 1000 = 1.
            String sNum = String.valueOf((int)(fShowTime - fTime) / 1000);
            mlabCountTime.setText(sNum);

        } else {
            btnClose.setVisibility(View.VISIBLE);
            mlabCountTime.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the countdown runs every key press is consumed, so back cannot leave; once the
        // close button is visible keys are passed on.
        if (btnClose.getVisibility() == View.VISIBLE) {
            return  false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mTTAd stays null when the load returned no ad.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        // The close is reported on every destroy, whether it follows the close button or the video
        // button.
        AdCallBack.onClose("nativebtn");
    }
}
