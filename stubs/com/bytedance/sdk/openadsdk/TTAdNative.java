// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which is not served. No ad network is
// reached: every load answers later on the main looper with a plain placeholder ad, or with onError for
// a slot that has no code id, or for every slot while a test's own call says there is no fill.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final int ERROR_NO_CODE_ID = -1;
    static final String NO_CODE_ID = "no code id";
    static final int ERROR_NO_FILL = -2;
    static final String NO_FILL = "no fill";
    private static boolean sNoFill = false;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /** What every load listener has: the answer for a slot that can't be filled. */
    public interface ErrorListener {
        void onError(int code, String message);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    /** For tests only: while true, every load answers onError (no fill), as the network does when it has no ad. */
    public static void setNoFillForTest(boolean noFill) {
        sNoFill = noFill;
    }

    /** Answers later on the main looper: onError for a slot without a code id or with no fill, else the loaded ad. */
    private static void answer(final AdSlot slot, final ErrorListener listener, final Runnable loaded) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (slot.getCodeId() == null || slot.getCodeId().isEmpty()) {
                    listener.onError(ERROR_NO_CODE_ID, NO_CODE_ID);
                    return;
                }
                if (sNoFill) {
                    listener.onError(ERROR_NO_FILL, NO_FILL);
                    return;
                }
                loaded.run();
            }
        });
    }

    /** A plain coloured view standing in for an ad's creative; sizes in dp, 0 fills the parent. */
    static View placeholder(Context context, float widthDp, float heightDp) {
        float density = context.getResources().getDisplayMetrics().density;
        View view = new View(context);
        view.setBackgroundColor(Color.rgb(0x43, 0xA0, 0x47));
        view.setLayoutParams(new ViewGroup.LayoutParams(
                widthDp > 0 ? (int) (widthDp * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                heightDp > 0 ? (int) (heightDp * density) : ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                TTRewardVideoAd ad = new TTRewardVideoAd();
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached(ad);
            }
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached(ad);
            }
        });
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener, true);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener, false);
    }

    private void loadExpressAd(final AdSlot slot, final NativeExpressAdListener listener, final boolean interstitial) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot, interstitial)));
            }
        });
    }

    /** The answer comes at once, so the timeout never runs out. */
    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdLoad(new TTSplashAd(context));
            }
        });
    }
}
