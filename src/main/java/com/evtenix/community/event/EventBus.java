package com.evtenix.community.event;

import a.a.f_2;
import a.a.i.b_2;

public class EventBus {
    /**
     * Created lazily once. The volatile field and the second null check under the lock keep two
     * threads from each building an instance.
     */
    private static volatile EventBus instance;
    private final a.a.i.a_2<Object> subject;

    private EventBus() {
        subject = b_2.f().e();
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

    public <T> f_2<T> toObservable(Class<T> eventType) {
        return subject.b(eventType);
    }
}
