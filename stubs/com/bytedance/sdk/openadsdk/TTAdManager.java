// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which is not served. No ad network is
// reached: every load answers later on the main looper with a plain placeholder ad, or with onError for
// a slot that has no code id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** The SDK would ask the user for the permissions it wants; the stand-in wants none. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
