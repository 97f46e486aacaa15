// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which is not served. No ad network is
// reached: every load answers later on the main looper with a plain placeholder ad, or with onError for
// a slot that has no code id.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private final String appId;

    private TTAdConfig(String appId) {
        this.appId = appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(appId);
        }
    }
}
