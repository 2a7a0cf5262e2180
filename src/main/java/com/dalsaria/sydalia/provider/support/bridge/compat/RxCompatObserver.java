/*
 * RxJava Observer built on the base class: onNext and onComplete call handleNext and
 * handleComplete inside try/catch, so a throwing subclass is logged instead of breaking the
 * stream. Only handleNext has to be supplied.
 */
package com.dalsaria.sydalia.provider.support.bridge.compat;

import com.dalsaria.sydalia.provider.support.bridge.compat.subscriber.RxCompatException;
import com.dalsaria.xlog.XLog;

import io.reactivex.Observer;

public abstract class RxCompatObserver<T> extends RxCompatBaseObserver<T> implements Observer<T> {
    public static final String tag = RxCompatObserver.class.getSimpleName();

    @Override
    public final void onNext(T t) {
        try {
            handleNext(t);
        } catch (Throwable e) {
            XLog.error(tag, e);
        }
    }

    @Override
    public final void onComplete() {
        try {
            handleComplete();
        } catch (Throwable e) {
            XLog.error(tag, e);
        }
    }

    public abstract void handleNext(T t);

    @Override
    public void handleError(RxCompatException e) {
        XLog.error(tag, e);
    }

    public void handleComplete() {
    }
}
