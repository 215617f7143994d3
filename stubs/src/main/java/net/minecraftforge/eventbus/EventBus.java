// Stand-in for Forge's EventBus: listeners get the events of their parameter's type.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Consumer<Event>> listeners = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        // A lambda's event type can't be read back: one that can't take the event fails its cast before its body runs
        this.listeners.add(event -> {
            try {
                ((Consumer<Event>) listener).accept(event);
            } catch (ClassCastException exception) {
                if (!exception.getStackTrace()[0].getClassName().equals(EventBus.class.getName())) {
                    throw exception;
                }
            }
        });
    }

    @Override
    public void register(Object target) {
        // Takes only a class and calls its static methods; Forge also accepts an object and calls
        // its instance methods, where this cast fails.
        for (Method method : ((Class<?>) target).getMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class)) {
                Class<?> eventType = method.getParameterTypes()[0];
                this.listeners.add(event -> {
                    if (eventType.isInstance(event)) {
                        try {
                            method.invoke(null, event);
                        } catch (ReflectiveOperationException exception) {
                            throw new IllegalStateException(exception);
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean post(Event event) {
        for (Consumer<Event> listener : this.listeners) {
            listener.accept(event);
        }
        // Always false, as nothing here can be cancelled; Forge returns true for a cancelled
        // event.
        return false;
    }
}
