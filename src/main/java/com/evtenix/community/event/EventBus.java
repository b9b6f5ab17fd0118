/*
 * App-wide event bus built on one RxJava PublishSubject. post passes an object to current
 * subscribers only, with no replay, and toObservable filters the stream to one event class.
 * Serialization lets several threads post safely.
 */
package com.evtenix.community.event;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class EventBus {
    private static volatile EventBus instance;
    private final Subject<Object> subject;

    private EventBus() {
        subject = PublishSubject.create().toSerialized();
    }

    public static EventBus getInstance() {
        if (null == instance) {
            synchronized (EventBus.class) {
                if (null == instance) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {
        subject.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return subject.ofType(eventType);
    }
}
