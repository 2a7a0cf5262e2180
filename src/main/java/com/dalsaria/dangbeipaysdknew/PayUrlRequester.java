/*
 * Runs PayReporter.createPayOrder on a new thread and reduces its PayResult to exactly one
 * callback call.
 */
package com.dalsaria.dangbeipaysdknew;

import android.text.TextUtils;

import com.dalsaria.dangbeipaysdknew.model.PayResult;
import com.dalsaria.dangbeipaysdknew.util.PayReporter;

/**
 * Asks the order service for an order's QR pay url, off the main thread; the callback runs on
 * that worker thread.
 */
public class PayUrlRequester {

    public static void requestPayUrl(final String order, final String pid, final String pname, final String pdesc,
                                     final String appidkey, final String returnUrl, final String isContract,
                                     final String totalFee, final String extra, final String channel,
                                     final String usernick, final String key, final PayUrlCallback callback) {
        // Each request starts its own thread, with no pool and no way to cancel it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayResult result = PayReporter.createPayOrder(order, pid, pname, pdesc, appidkey, returnUrl,
                        isContract, totalFee, extra, channel, usernick, key);
                // A reply without data gives a null url, which is treated below as a failure.
                String url = result.getData() == null ? null : result.getData().getUrl();
                // Only the url decides success, and the reply code is not consulted; the service's
                // message is passed on, or "no pay url" when it is empty.
                if (TextUtils.isEmpty(url)) {
                    callback.onError(TextUtils.isEmpty(result.getMsg()) ? "no pay url" : result.getMsg());
                } else {
                    callback.onSuccess(url);
                }
            }
        }).start();
    }
}
