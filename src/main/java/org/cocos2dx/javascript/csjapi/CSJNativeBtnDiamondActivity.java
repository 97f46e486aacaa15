/*
 * Shows a full-screen diamond prompt that can appear over the lock screen, with a diamond count,
 * one 280×280 dp native express ad, a spinning light and a pulsing run light. onCreate reads the
 * intent extras and starts the ad request and a 10 ms timer. The timer's ticks are posted to the
 * main thread, where they drive both animations and the countdown that reveals the close button.
 * SDK callbacks forward load, show, click, render and download events to AdCallBack under the tag
 * "nativebtndiamond". The user leaves by closing, or by choosing the video, which passes the video
 * and module ids to the app's ad manager before finishing.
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

//信息流广告-纯按钮
public class CSJNativeBtnDiamondActivity extends Activity {
    private TTAdNative mTTAdNative;
    /**
     * Set only when a load returns at least one ad; onDestroy destroys it if present.
     */
    private TTNativeExpressAd mTTAd;
    private Context mContext;
    private FrameLayout mExpressContainer;
    private ImageView mImgLight, mImgRunLight; //灯，跑灯
    private TextView mlabCountTime;  //自动关闭时间
    private Button btnClose, btnVideo;   //关闭按钮，看视频按钮
    private TextView mlabNum;    //钻石数目
    private Timer mTimer;
    /**
     * The close button appears once fTime reaches fShowTime - 1000, which is 2000 counted
     * milliseconds.
     */
    private float fShowTime = 3000;  //倒计时时长，毫秒
    /**
     * Advanced by 10 per timer tick, so it counts ticks rather than measured wall-clock time.
     */
    private float fTime = 0;    //时间计数器
    /**
     * Together these pick one of four run-light phases; with both false, the run light first
     * shrinks horizontally.
     */
    private Boolean bIsToBig = false, bIsToUp = false; //跑灯方向
    /**
     * Parsed from the intent; reported with click and show events and passed to the video request.
     */
    private int mModuleId = 0;  //展示位
    private int mVideoAdId = 0;  //视频位
    /**
     * Created while the activity is constructed, so it posts to the looper of that thread, where
     * the timer's view updates run.
     */
    final Handler mHandler = new Handler();
    private long startTime = 0;
    /**
     * Makes onDownloadActive report a download start once per activity, however many progress
     * callbacks follow.
     */
    private boolean mHasShowDownloadActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the prompt wake the screen and appear above the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(Resource.activity_native_express_btn_diamond());

        mContext = getApplicationContext();
        mExpressContainer = findViewById(Resource.express_container());
        mImgLight = findViewById(Resource.img_light()); //灯
        mImgRunLight = findViewById(Resource.imgRunLight());    //跑灯
        mlabCountTime = findViewById(Resource.labCountTime());   //自动关闭时间
        mlabNum = findViewById(Resource.labNum());  //钻石数目
        btnClose = findViewById(Resource.btnClose()); //关闭按钮
        btnVideo = findViewById(Resource.buttonVideo());  //看视频按钮

        //step2:创建TTAdNative对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        //step3:申请部分权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancellation is reported before finish, so this callback comes before
                // onDestroy's close event.
                AdCallBack.onClickCancel();
                finish();
            }
        });
        //看视频按钮，关闭钻石广告
        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video request is issued before finishing, and onDestroy still reports the
                // close afterwards.
                AppActivity.getInstance().getAdMgr().showVideo(mVideoAdId, mModuleId);
                finish();
            }
        });

        Intent intent = getIntent();
        String adId = intent.getStringExtra("adId");
        String num = intent.getStringExtra("num");
        String inModuleId = intent.getStringExtra("inModuleId");
        String videoAdId = intent.getStringExtra("videoAdId");
        // Both ids must be decimal integer strings; Integer.parseInt throws NumberFormatException
        // for a missing extra or other text, which aborts onCreate.
        mModuleId = Integer.parseInt(inModuleId);
        mVideoAdId = Integer.parseInt(videoAdId);
        mlabNum.setText(num);
        // Loading is asynchronous; the ad view only joins the container once rendering succeeds.
        loadExpressAd(adId);
        rollLight();
        // Placeholder text; the first timer tick, about 10 ms later, replaces it with the real
        // countdown value.
        mlabCountTime.setText("5");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁广告
        if (mTTAd != null) {
            mTTAd.destroy();
        }

        if (mTimer != null) {
            // Stops further ticks, so nothing more is posted for the finished activity.
            mTimer.cancel();
        }
        AdCallBack.onClose("nativebtndiamond");
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // Each interaction event carries the module id, so callers can tell which
                // placement produced it.
                AdCallBack.onClicked("nativebtndiamond", mModuleId);
            }

            @Override
            public void onAdShow(View view, int type) {
                AdCallBack.onShow("nativebtndiamond", mModuleId);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                AdCallBack.onError("nativebtndiamond", msg);
                // Elapsed time is measured from startTime, which is set just before render() in
                // the load callback.
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                //返回view的宽高 单位 dp
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // Download tracking is attached only to ads whose interaction type is an app download;
        // other ads return here.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    AdCallBack.onDownload("nativebtndiamond", appName);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                AdCallBack.onDownloadPaused("nativebtndiamond", appName);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                AdCallBack.onDownloadFailed("nativebtndiamond", appName);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                AdCallBack.onInstalled("nativebtndiamond", appName);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                AdCallBack.onDownloadFinished("nativebtndiamond", appName);
            }
        });
    }

    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {

    }

    private void loadExpressAd(String codeId) {
        // Drops any view from an earlier load before the new request.
        mExpressContainer.removeAllViews();
        //step4:创建信息流广告请求参数AdSlot
        float expressViewWidth = 280;
        // Requested template size in dp, passed to the slot as the accepted express view size.
        float expressViewHeight = 280;

        //模板广告需要设置期望个性化模板广告的大小,单位dp
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .build();

        //step5:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                AdCallBack.onError("nativebtndiamond", msg);
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Load is reported even when the list is empty, in which case nothing is rendered.
                AdCallBack.onLoad("nativebtndiamond");
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used, matching the single ad requested in the slot.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }

    //跑灯
    private void rollLight() {
        mTimer = new Timer();
        // Each tick runs on the Timer's background thread, so it only posts work to mHandler
        // instead of touching views itself.
        TimerTask roll_task = new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mImgLight.setRotation(mImgLight.getRotation() + 1);
                            runLight();
                            fTime += 10;
                            showCount();
                        } catch (Exception e) {
                            // Any exception while updating views stops the timer, freezing the
                            // animations and the countdown where they are.
                            mTimer.cancel();
                        }
                    }
                });
            }
        };
        // Starts after 10 ms and repeats every 10 ms; at a fixed rate, late ticks run in bursts to
        // catch up.
        mTimer.scheduleAtFixedRate(roll_task, 10, 10);
    }

    //跑灯放大缩小
    private void runLight() {
        // Cycles through four phases, one 0.01 step per tick: X shrinks to 0, X grows to 1, Y
        // shrinks to 0, Y grows to 1, then it repeats. From scale 1, each phase takes about 100
        // ticks, roughly one second.
        float _scale;
        if (bIsToBig) {
            if (bIsToUp) {
                _scale = mImgRunLight.getScaleY() + 0.01f;
                // Overshoot is clamped to 1 and both flags reset, which returns to the first
                // phase, X shrinking.
                if (_scale > 1) {
                    _scale = 1;
                    bIsToUp = false;
                    bIsToBig = false;
                }
                mImgRunLight.setScaleY(_scale);
            } else {
                _scale = mImgRunLight.getScaleX() + 0.01f;
                // Width is restored, so the next phase shrinks the vertical scale instead.
                if (_scale > 1) {
                    _scale = 1;
                    bIsToUp = true;
                    bIsToBig = false;
                }
                mImgRunLight.setScaleX(_scale);
            }
        } else {
            if (bIsToUp) {
                _scale = mImgRunLight.getScaleY() - 0.01f;
                if (_scale < 0) {
                    // At zero only bIsToBig flips, so the same axis now grows back.
                    _scale = 0;
                    bIsToBig = true;
                }
                mImgRunLight.setScaleY(_scale);
            } else {
                _scale = mImgRunLight.getScaleX() - 0.01f;
                if (_scale < 0) {
                    _scale = 0;
                    bIsToBig = true;
                }
                mImgRunLight.setScaleX(_scale);
            }
        }
    }

    //显示关闭按钮
    private void showCount() {
        // The countdown shows while fTime is below 2000. The cast applies before the division, so
        // this is integer division: fTime 10 gives 2990 / 1000 = 2 and fTime 1010 gives 1990 /
        // 1000 = 1, so the label reads 2 and then 1.
        if (fTime < fShowTime - 1000) {
            btnClose.setVisibility(View.GONE);
            mlabCountTime.setVisibility(View.VISIBLE);
            String szCountTime = String.valueOf((int) (fShowTime - fTime) / 1000);
            mlabCountTime.setText(szCountTime);

        } else {
            // From fTime 2000 on, every tick keeps the close button shown and the countdown
            // hidden.
            btnClose.setVisibility(View.VISIBLE);
            mlabCountTime.setVisibility(View.GONE);
        }
    }

    //屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key, back included, while the close button is hidden; once
        // it shows, false reports the key as unhandled.
        if (btnClose.getVisibility() == View.VISIBLE) {
            return false;
        } else {
            return true;
        }
    }
}
