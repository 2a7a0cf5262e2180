/*
 * Base for observers that keep subclass failures from escaping: onSubscribe and onError forward to
 * abstract hooks and log anything those hooks throw. Before forwarding, onError turns any
 * throwable into an RxCompatException. It unwraps one XThrowable layer and gives network failures
 * and JSON parse failures fixed codes and messages, so handleError always receives a single
 * exception type.
 */
package com.dalsaria.sydalia.provider.support.bridge.compat;

import com.dalsaria.sydalia.provider.support.bridge.compat.subscriber.RxCompatException;
import com.dalsaria.sydalia.provider.support.network.NetworkErrorChecker;
import com.dalsaria.xlog.XLog;
import com.google.gson.JsonParseException;
import com.allalor.dal.request.core.XThrowable;

import io.reactivex.disposables.Disposable;

public abstract class RxCompatBaseObserver<T> {
    public static final String tag = RxCompatBaseObserver.class.getSimpleName();

    public final void onSubscribe(Disposable d) {
        try {
            handleSubscribe(d);
        } catch (Throwable e) {
            XLog.error(tag, e);
        }
    }

    public final void onError(Throwable e) {
        RxCompatException rxCompatException;
        // Only one level is unwrapped; a null cause fails every later instanceof test and reaches
        // the final else branch.
        if (e instanceof XThrowable) {
            e = e.getCause();
        }
        if (e instanceof RxCompatException) {
            rxCompatException = (RxCompatException) e;
        } else if (NetworkErrorChecker.isNetworkError(e)) {
            rxCompatException = new RxCompatException(10061874, "\u7f51\u7edc\u6709\u70b9\u4e0d\u5bf9\u52b2>_<!!", e);
        } else if (e instanceof JsonParseException) {
            rxCompatException = new RxCompatException(10061873, "\u6570\u636e\u89e3\u6790\u5931\u8d25!!", e);
        } else {
            rxCompatException = new RxCompatException(e);
        }
        try {
            handleError(rxCompatException);
        } catch (Throwable ex) {
            XLog.error(tag, ex);
        }
    }

    public abstract void handleSubscribe(Disposable d);

    public abstract void handleError(RxCompatException e);
}
