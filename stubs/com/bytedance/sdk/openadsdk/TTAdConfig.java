// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which is not served. No ad network is
// reached: every load answers later on the main looper with a plain placeholder ad, or with onError for
// a slot that has no code id.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    /** The stand-in serves any app id, so the id is not kept. */
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
