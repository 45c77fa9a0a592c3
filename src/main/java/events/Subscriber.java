package events;

/** Receives the events that app.bus.EventDispatcher dispatches. */
public interface Subscriber {
    void onEvent(Object event);
}
