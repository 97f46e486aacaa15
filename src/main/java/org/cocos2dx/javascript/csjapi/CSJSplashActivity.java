/*
 * Shows a splash ad at startup and then hands off to AppActivity. onCreate inflates the layout,
 * creates the ad loader, applies the optional intent extras and requests a splash ad that may take
 * up to AD_TIME_OUT ms. A loaded ad's view replaces the container's children. An error, a timeout,
 * a skip, the end of the countdown, or a view that can't be shown all lead to goToMainActivity,
 * which starts AppActivity and finishes this one. Each ad event is also reported to AdCallBack
 * under the tag "splash", and the onStop/onResume pair makes a return to this screen move straight
 * on to AppActivity.
 */
package org.cocos2dx.javascript.csjapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import org.cocos2dx.javascript.AdCallBack;
import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.TTAdManagerHolder;
import org.cocos2dx.javascript.UIUtils;
import org.cocos2dx.res.Resource;

/**
 * 开屏广告Activity
 */
public class CSJSplashActivity extends Activity {

    /**
     * Log tag for the messages written by the load and interaction callbacks.
     */
    private static final String TAG = "SplashActivity";

    /**
     * 开屏广告加载超时时间(ms)
     */
    private static final int AD_TIME_OUT = 3000;
    /**
     * Holds the ad's view once loaded; goToMainActivity empties it before finishing.
     */
    private FrameLayout mSplashContainer;
    private TTAdNative mTTAdNative;
    private ImageView mLogo;
    /**
     * Set in onStop and read in onResume, so the activity leaves for AppActivity once it has been
     * stopped and comes back.
     */
    private boolean mForceGoMain;
    /**
     * Default ad slot id, replaced by the "splash_rit" extra when that extra is non-empty.
     */
    private String mCodeId = "887317216";

    /**
     * Taken from the "is_express" extra (default false); it decides whether the AdSlot also
     * carries a template view size in dp.
     */
    private boolean mIsExpress = false; //是否请求模板广告
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view lookup below depends on this layout, so it must be set first.
        setContentView(Resource.activity_splash());
        //初始化视图
        mSplashContainer = findViewById(Resource.splash_container());
        mLogo = findViewById(Resource.app_bg());
        //step2:创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        // Must run before loadSplashAd so that the extras choose the slot id and ad kind used by
        // the request.
        getExtraInfo();
        loadSplashAd();
    }

    private void getExtraInfo() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String codeId = intent.getStringExtra("splash_rit");
        if (!TextUtils.isEmpty(codeId)) {
            mCodeId = codeId;
        }
        mIsExpress = intent.getBooleanExtra("is_express", false);
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        //step4:创建开屏广告请求参数AdSlot
        AdSlot adSlot;
        // Both branches ask for images 1080 px wide and 1920 px minus the logo height tall.
        // Template ads also need the expected view size in dp. This runs from onCreate, before the
        // first layout, so the logo is measured here for its height.
        mLogo.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // For example, a logo measured at 200 px gives an accepted image size of 1080 x 1720 in
        // either branch.
        if (mIsExpress) {
            //模板广告需要设置期望个性化模板广告的大小,单位dp
            float expressViewWidth = UIUtils.getScreenWidthDp(this);
            float expressViewHeight = UIUtils.getHeight(this);
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920 - mLogo.getMeasuredHeight())
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920 - mLogo.getMeasuredHeight())
                    .build();
        }
        //step5:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            // A load failure reports the message and leaves for AppActivity at once, so the user
            // is never left on an empty splash.
            @Override
            public void onError(int code, String message) {
                AdCallBack.onError("splash", message);
                Log.d(TAG, String.valueOf(message));
                showToast(message);
                goToMainActivity();
            }

            // Fires when no ad arrives within AD_TIME_OUT (3000 ms), the value passed as the last
            // argument of loadSplashAd.
            @Override
            public void onTimeout() {
                AdCallBack.onTimeout("splash");
                showToast("开屏广告加载超时");
                goToMainActivity();
            }

            // The load is reported before the null check, so a null ad still counts as loaded but
            // gets no view or listeners.
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                AdCallBack.onLoad("splash");
                Log.d(TAG, "开屏广告请求成功");
                if (ad == null) {
                    return;
                }

                //获取SplashView
                View view = ad.getSplashView();
                // The view is added only while the activity isn't finishing, so an ad that arrives
                // after a timeout or error has already navigated away is dropped.
                if (view != null && mSplashContainer != null && !CSJSplashActivity.this.isFinishing()) {
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);

                    // Shrinks the container by the logo's height; for example, a 1920 px container
                    // and a 200 px logo leave 1720 px for the ad.
                    mSplashContainer.getLayoutParams().height = mSplashContainer.getHeight() - mLogo.getHeight();
                } else {
                    // With no view to show, or a container that's gone, the splash can't be
                    // displayed, so the app moves on.
                    goToMainActivity();
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");
                        showToast("开屏广告点击");
                        AdCallBack.onClicked("splash", 0);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                        showToast("开屏广告展示");
                        AdCallBack.onShow("splash", 0);
                    }

                    // Skip and countdown end are the two normal exits from a shown ad; both go to
                    // the main page.
                    @Override
                    public void onAdSkip() {
                        AdCallBack.onSkip("splash");
                        Log.d(TAG, "onAdSkip");
                        showToast("开屏广告跳过");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        AdCallBack.onTimeOver("splash");
                        Log.d(TAG, "onAdTimeOver");
                        showToast("开屏广告倒计时结束");
                        goToMainActivity();
                    }
                });
                //下载类广告：设置下载监听器
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Per-ad flag, so the repeated progress callbacks report the download
                        // start only once.
                        boolean hasShownActive = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShownActive) {
                                showToast("下载中...");
                                AdCallBack.onDownload("splash", appName);
                                hasShownActive = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("下载暂停...");
                            AdCallBack.onDownloadPaused("splash", appName);
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("下载失败...");
                            AdCallBack.onDownloadFailed("splash", appName);
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            showToast("下载完成...");
                            AdCallBack.onDownloadFinished("splash", appName);
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            showToast("安装完成...");
                            AdCallBack.onInstalled("splash", appName);
                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }
    /**
     * Posts the toast through runOnUiThread, so it can be called from any thread.
     */
    public void TToast(final Context context, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void showToast(String msg) {
    }

    /**
     * 跳转到主页面
     */
    private void goToMainActivity() {
        // The main activity is started before this one finishes, so the task never runs out of
        // activities during the switch.
        Intent intent = new Intent(CSJSplashActivity.this, AppActivity.class);
        startActivity(intent);
        mSplashContainer.removeAllViews();
        finish();
    }

    /**
     * Checked before super.onResume so that coming back after onStop leaves at once instead of
     * showing the splash again.
     */
    @Override
    protected void onResume() {
        //判断是否该跳转到主页面
        if (mForceGoMain) {
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // For example, tapping the ad opens another screen and stops this one; on return, onResume
        // sees the flag and goes to the main page.
        mForceGoMain = true;
    }
}
