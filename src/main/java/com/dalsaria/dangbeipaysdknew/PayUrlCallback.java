/*
 * Receives the outcome of a pay url request: the url, or an error message.
 */
package com.dalsaria.dangbeipaysdknew;

public interface PayUrlCallback {

    void onSuccess(String payUrl);

    void onError(String msg);
}
