// Stand-in for Forge 1.20.1's event bus implementation, written from this mod's calls; not the real thing.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final String name;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private long order;

    public EventBus(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        int found = 0;
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null || m.isBridge() || Modifier.isStatic(m.getModifiers()) != statics) {
                    continue;
                }
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take one Event");
                }
                m.setAccessible(true);
                Object receiver = statics ? null : target;
                add(new Listener(m.getParameterTypes()[0], sub.priority(), sub.receiveCanceled(), target, event -> {
                    try {
                        m.invoke(receiver, event);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException re) {
                            throw re;
                        }
                        if (cause instanceof Error er) {
                            throw er;
                        }
                        throw new RuntimeException(cause);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }));
                found++;
            }
        }
        if (found == 0) {
            throw new IllegalArgumentException(type.getName() + " has no " + (statics ? "static" : "instance")
                    + " @SubscribeEvent methods");
        }
    }

    @Override
    public void unregister(Object target) {
        listeners.removeIf(l -> l.owner == target);
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, consumer);
    }

    /**
     * Forge reads a lambda listener's event type at registration and rejects one it cannot
     * resolve; this stub accepts any consumer with no type and settles its type only when events
     * are posted.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Consumer<T> consumer) {
        // The event type of a lambda or method reference is not readable at run time; the listener
        // is offered each event and its own parameter cast decides (see Listener.accepts).
        add(new Listener(null, priority, receiveCanceled, consumer, (Consumer<Event>) consumer));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
            Consumer<T> consumer) {
        add(new Listener(eventType, priority, receiveCanceled, consumer, (Consumer<Event>) consumer));
    }

    private synchronized void add(Listener listener) {
        listener.order = order++;
        listeners.add(listener);
    }

    @Override
    public boolean post(Event event) {
        List<Listener> sorted = new ArrayList<>(listeners);
        sorted.sort(Comparator.comparing((Listener l) -> l.priority).thenComparingLong(l -> l.order));
        for (Listener l : sorted) {
            if (event.isCanceled() && !l.receiveCanceled) {
                continue;
            }
            l.offer(event);
        }
        return event.isCanceled();
    }

    private static final class Listener {
        final EventPriority priority;
        final boolean receiveCanceled;
        final Object owner;
        final Consumer<Event> body;
        final Class<?> eventType;
        final Map<Class<?>, Boolean> probed = new ConcurrentHashMap<>();
        long order;

        Listener(Class<?> eventType, EventPriority priority, boolean receiveCanceled, Object owner, Consumer<Event> body) {
            this.eventType = eventType;
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.owner = owner;
            this.body = body;
        }

        void offer(Event event) {
            if (eventType != null) {
                if (eventType.isInstance(event)) {
                    body.accept(event);
                }
                return;
            }
            // Each concrete event class is tried once against an untyped listener and the answer
            // is cached, so a mismatched listener is still invoked once per class before it is
            // skipped, where Forge would never call it.
            Boolean known = probed.get(event.getClass());
            if (Boolean.FALSE.equals(known)) {
                return;
            }
            try {
                body.accept(event);
                probed.put(event.getClass(), Boolean.TRUE);
            } catch (ClassCastException e) {
                // A cast failing in the lambda's own bridge (whose frame is hidden) leaves this
                // method as the top frame: the listener takes another event type. A cast failing
                // inside the listener's body is the listener's own fault and is rethrown.
                StackTraceElement[] trace = e.getStackTrace();
                if (known == null && trace.length > 0 && Listener.class.getName().equals(trace[0].getClassName())
                        && "offer".equals(trace[0].getMethodName())) {
                    probed.put(event.getClass(), Boolean.FALSE);
                    return;
                }
                throw e;
            }
        }
    }
}
