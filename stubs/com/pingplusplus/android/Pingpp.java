// Stand-in for the Ping++ payment SDK (com.pingplusplus.android.Pingpp, not served): no payment
// is made. Each createPayment comes back, as the SDK's payment screen would, in the activity's
// onActivityResult(REQUEST_CODE_PAYMENT, RESULT_OK, data) with data's "pay_result" set to
// payResult: "cancel" (unpaid) unless a test's own call sets another answer.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class Pingpp {

    public static boolean DEBUG = false;
    public static int REQUEST_CODE_PAYMENT = 241;
    public static String payResult = "cancel";

    public static void createPayment(final Activity activity, String charge) {
        final Intent data = new Intent().putExtra("pay_result", payResult)
                .putExtra("error_msg", "").putExtra("extra_msg", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
