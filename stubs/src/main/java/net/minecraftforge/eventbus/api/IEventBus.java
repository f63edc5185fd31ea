/**
 * Stand-in for Forge's IEventBus, with its one implementation: listeners added as lambdas or
 * as @SubscribeEvent methods, each called only with events of its own type.
 */
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public interface IEventBus {
    /** A listener whose event type is known only from its cast: events of another type are passed over. */
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(Class<T> type, Consumer<T> listener);

    /** Registers the static @SubscribeEvent methods of a class, or the instance ones of an object. */
    void register(Object target);

    /** Posts an event to its listeners; true when it was canceled. */
    boolean post(Event event);

    static IEventBus create() {
        return new IEventBus() {
            private final List<Object[]> listeners = new ArrayList<>(); // {type or null, Consumer}

            @Override public <T extends Event> void addListener(Consumer<T> l) { listeners.add(new Object[] { null, l }); }
            @Override public <T extends Event> void addListener(Class<T> type, Consumer<T> l) { listeners.add(new Object[] { type, l }); }

            @Override
            public void register(Object target) {
                boolean statics = target instanceof Class<?>;
                Class<?> c = statics ? (Class<?>) target : target.getClass();
                for (Method m : c.getMethods()) {
                    if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) continue;
                    Consumer<Event> call = e -> {
                        try { m.invoke(statics ? null : target, e); }
                        catch (IllegalAccessException x) { throw new IllegalStateException(x); }
                        catch (InvocationTargetException x) {
                            if (x.getCause() instanceof RuntimeException r) throw r;
                            throw new IllegalStateException(x.getCause());
                        }
                    };
                    listeners.add(new Object[] { m.getParameterTypes()[0], call });
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public boolean post(Event event) {
                for (Object[] l : new ArrayList<>(listeners)) {
                    Consumer<Event> call = (Consumer<Event>) l[1];
                    if (l[0] != null) {
                        if (((Class<?>) l[0]).isInstance(event)) call.accept(event);
                        continue;
                    }
                    try {
                        call.accept(event);
                    } catch (ClassCastException x) {
                        // thrown by the lambda's own cast (its frame is hidden, so ours is on top): not its event type
                        if (!x.getStackTrace()[0].getMethodName().equals("post")) throw x;
                    }
                }
                return event.isCanceled();
            }
        };
    }
}
