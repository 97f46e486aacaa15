// Billing stand-in for the Alipay SDK's PayTask, which is not served. No payment is made here:
// every payment answers unpaid (resultStatus "6001", cancelled) unless a test's own call sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String UNPAID = "6001";
    private static String sResultStatus = UNPAID;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next payments answer with; null restores the unpaid answer. */
    public static void setResultStatusForTest(String resultStatus) {
        sResultStatus = resultStatus == null ? UNPAID : resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", sResultStatus);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
