// Stand-in for Forge 47 (the event bus): delivers each event to the listeners that take its type.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class EventBus implements IEventBus {
    private final List<Consumer<Event>> listeners = new ArrayList<>();
    private final List<Method> handlers = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add((Consumer<Event>) listener);
    }

    @Override
    public void register(Object target) {
        if (!(target instanceof Class<?> type)) {
            throw new IllegalArgumentException("The stand-in registers static handlers of a class only");
        }
        for (Method method : type.getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class)) {
                if (!Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1
                        || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                    throw new IllegalArgumentException("Not a static one-event handler: " + method);
                }
                method.setAccessible(true);
                handlers.add(method);
            }
        }
    }

    @Override
    public boolean post(Event event) {
        for (Method handler : List.copyOf(handlers)) {
            if (handler.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.invoke(null, event);
                } catch (InvocationTargetException exception) {
                    throw new RuntimeException(exception.getCause());
                } catch (IllegalAccessException exception) {
                    throw new IllegalStateException(exception);
                }
            }
        }
        for (Consumer<Event> listener : List.copyOf(listeners)) {
            deliver(listener, event);
        }
        return false;
    }

    /**
     * A listener added as a lambda names its event type only in its own cast, so an event of another type fails
     * that cast before the listener runs: such a failure is raised right here and is skipped.
     */
    private void deliver(Consumer<Event> listener, Event event) {
        try {
            listener.accept(event);
        } catch (ClassCastException exception) {
            StackTraceElement[] trace = exception.getStackTrace();
            if (trace.length == 0 || !trace[0].getClassName().equals(EventBus.class.getName())) {
                throw exception;
            }
        }
    }
}
