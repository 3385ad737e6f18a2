/*
 * Stand-in for the org.simple.eventbus library (not served by any registry). register() finds the
 * object's @Subscriber methods; post(event, tag) calls every registered method whose tag matches
 * and whose one parameter accepts the event, on the main thread for ThreadMode.MAIN, on a new
 * thread for ASYNC, and on the posting thread otherwise.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    private final List<Object> subscribers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        if (subscriber != null && !subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        post(event, "default_tag");
    }

    public void post(final Object event, String tag) {
        List<Object> targets;
        synchronized (this) {
            targets = new ArrayList<>(subscribers);
        }
        for (final Object target : targets) {
            for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (final Method method : c.getDeclaredMethods()) {
                    Subscriber subscriber = method.getAnnotation(Subscriber.class);
                    if (subscriber == null || !subscriber.tag().equals(tag)
                            || method.getParameterTypes().length != 1
                            || (event != null && !method.getParameterTypes()[0].isInstance(event))) {
                        continue;
                    }
                    Runnable call = new Runnable() {
                        @Override
                        public void run() {
                            synchronized (EventBus.this) {
                                if (!subscribers.contains(target)) {
                                    return;
                                }
                            }
                            try {
                                method.setAccessible(true);
                                method.invoke(target, event);
                            } catch (ReflectiveOperationException e) {
                                // As in the library: a failing subscriber is reported and the
                                // others still get the event.
                                (e.getCause() != null ? e.getCause() : e).printStackTrace();
                            }
                        }
                    };
                    if (subscriber.mode() == ThreadMode.ASYNC) {
                        new Thread(call).start();
                    } else if (subscriber.mode() == ThreadMode.MAIN && Looper.myLooper() != Looper.getMainLooper()) {
                        mainHandler.post(call);
                    } else {
                        call.run();
                    }
                }
            }
        }
    }
}
