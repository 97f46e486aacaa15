// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which is not served. No ad network is
// reached: every load answers later on the main looper with a plain placeholder ad, or with onError for
// a slot that has no code id.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int VERTICAL = 1;
    /** An ad that opens a page when clicked: what every stand-in ad is. */
    public static final int INTERACTION_TYPE_BROWSER = 2;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
