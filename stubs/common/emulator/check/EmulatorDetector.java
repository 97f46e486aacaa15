// Replacement for common.emulator.check.EmulatorDetector (not served): looks at the Build fields that
// emulator images are known by and reports the first match to the callback.
package common.emulator.check;

import android.content.Context;
import android.os.Build;

public class EmulatorDetector {
    public static boolean isEmulator(Context context, EmulatorCallback callback) {
        String reason = null;
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")) {
            reason = "fingerprint " + Build.FINGERPRINT;
        } else if (Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")) {
            reason = "model " + Build.MODEL;
        } else if (Build.MANUFACTURER.contains("Genymotion")) {
            reason = "manufacturer " + Build.MANUFACTURER;
        } else if (Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu") || Build.HARDWARE.contains("vbox86")) {
            reason = "hardware " + Build.HARDWARE;
        } else if (Build.PRODUCT.equals("sdk") || Build.PRODUCT.startsWith("sdk_") || Build.PRODUCT.contains("google_sdk")
                || Build.PRODUCT.contains("vbox86p") || Build.PRODUCT.contains("emulator") || Build.PRODUCT.contains("simulator")) {
            reason = "product " + Build.PRODUCT;
        }
        if (reason != null && callback != null) {
            callback.onResult(reason);
        }
        return reason != null;
    }
}
