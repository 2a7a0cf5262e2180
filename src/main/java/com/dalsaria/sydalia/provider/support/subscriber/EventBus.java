/*
 * Process-wide publish/subscribe hub built on RxJava processors. Each register call creates a new
 * serialized PublishProcessor and files it under a key, either a class or a tag string. post sends
 * the event to every processor filed under the matching key. Class keys match exactly, so a
 * subclass instance reaches only streams registered for that subclass, not those for its
 * supertype. unregister completes a stream and removes it from its list.
 */
package com.dalsaria.sydalia.provider.support.subscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * Process-wide event bus. An event posted without a tag reaches the streams registered for its
 * class; one posted with a tag reaches the streams registered under that tag.
 */
public final class EventBus {
    private static final EventBus instance = new EventBus();
    private final Map<Object, List<FlowableProcessor<Object>>> streams = new HashMap<>();

    public static EventBus getInstance() {
        return instance;
    }

    public void post(Object event) {
        send(event.getClass(), event);
    }

    public void post(String tag, Object event) {
        send(tag, event);
    }

    private void send(Object key, Object event) {
        List<FlowableProcessor<Object>> targets;
        synchronized (streams) {
            // The list is copied under the lock and delivered outside it, so subscribers can
            // register or unregister during delivery without a ConcurrentModificationException; a
            // stream added mid-post misses this event.
            targets = streams.containsKey(key) ? new ArrayList<>(streams.get(key)) : new ArrayList<>();
        }
        for (FlowableProcessor<Object> target : targets) {
            target.onNext(event);
        }
    }

    public <T> Flowable<T> register(Class<T> eventClass) {
        return open(eventClass, eventClass);
    }

    /**
     * The class only types the returned stream: any event posted under the tag is delivered,
     * whatever its class.
     */
    public <T> Flowable<T> register(String tag, Class<T> eventClass) {
        return open(tag, eventClass);
    }

    public <T> Flowable<T> observe(Class<T> eventClass) {
        return register(eventClass);
    }

    public void unobserve(Class<?> eventClass, Flowable<?> stream) {
        unregister(eventClass, stream);
    }

    /**
     * Ends the stream, whatever tag or class it was registered under.
     */
    public void unregister(Class<?> eventClass, Flowable<?> stream) {
        synchronized (streams) {
            for (List<FlowableProcessor<Object>> list : streams.values()) {
                if (list.remove(stream)) {
                    ((FlowableProcessor<?>) stream).onComplete();
                    return;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T> Flowable<T> open(Object key, Class<T> eventClass) {
        FlowableProcessor<Object> processor = PublishProcessor.create().toSerialized();
        synchronized (streams) {
            if (!streams.containsKey(key)) {
                streams.put(key, new ArrayList<>());
            }
            streams.get(key).add(processor);
        }
        return (Flowable<T>) (Flowable<?>) processor;
    }
}
