/*
 * Reactive Streams subscriber with explicit backpressure: it requests prefetch items on
 * subscription and requestSize more after each onNext, so with the defaults of 1 and 1 exactly one
 * item is outstanding at a time. Every callback wraps its hook in try/catch and logs failures. The
 * request after onNext runs even when handleNext throws, so a bad item does not stall the flow.
 */
package com.dalsaria.sydalia.provider.support.subscriber;

import com.dalsaria.xlog.XLog;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Description :一个安全操作说明：
 * 该类覆盖了  RxJava2 接口中几个方法, 能自动对接口进行 try , catch
 * 用户可以非常方便的进行安全的，不中断事件流的 订阅操作，
 */
public abstract class SafeSubscriber<T> implements Subscriber<T> {
    private static final String tag = SafeSubscriber.class.getSimpleName();
    private int prefetch; // 预加载数, 上游流
    private int requestSize; // 请求数, 上游流
    private Subscription s;

    public SafeSubscriber() {
        this(1, 1);
    }

    /**
     * Demand grows when requestSize is above 1: with prefetch 4 and requestSize 2, outstanding
     * demand goes from 4 to 5 after the first item.
     */
    public SafeSubscriber(int prefetch, int requestSize) {
        this.prefetch = prefetch;
        this.requestSize = requestSize;
    }

    @Override
    public final void onSubscribe(Subscription s) {
        this.s = s;
        // The request is made before handleSubscribe, so a publisher may deliver items
        // synchronously before that hook has run.
        this.s.request(this.prefetch);
        try {
            handleSubscribe(s);
        } catch (Throwable e) {
            XLog.error(tag, e);
        }
    }

    @Override
    public final void onNext(T t) {
        try {
            handleNext(t);
        } catch (Throwable e) {
            XLog.error(tag, e);
        }

        // 需要控制 流 的请求数, 保持流畅性
        s.request(requestSize);
    }

    @Override
    public final void onError(Throwable t) {
        try {
            handleError(t);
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

    public void handleSubscribe(Subscription s) {
    }

    public void handleError(Throwable t) {
    }

    public void handleComplete() {
    }
}
