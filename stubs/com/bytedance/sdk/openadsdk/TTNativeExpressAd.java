// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which is not served. No ad network is
// reached: every load answers later on the main looper with a plain placeholder ad, or with onError for
// a slot that has no code id.
// render() answers later with a placeholder view of the slot's size; a native ad then reports its show,
// an interstitial shows and closes at once in showInteractionExpressAd.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private final boolean interstitial;
    private ExpressAdInteractionListener listener;
    private View view;

    TTNativeExpressAd(Context context, AdSlot slot, boolean interstitial) {
        this.context = context;
        this.slot = slot;
        this.interstitial = interstitial;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public void render() {
        TTAdNative.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                float width = slot.getExpressViewAcceptedWidth();
                float height = slot.getExpressViewAcceptedHeight();
                view = TTAdNative.placeholder(context, width, height);
                listener.onRenderSuccess(view, width, height);
                if (!interstitial) {
                    listener.onAdShow(view, getInteractionType());
                }
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        if (listener == null) {
            return;
        }
        listener.onAdShow(view, getInteractionType());
        if (listener instanceof AdInteractionListener) {
            ((AdInteractionListener) listener).onAdDismiss();
        }
    }

    public void destroy() {
        listener = null;
    }
}
