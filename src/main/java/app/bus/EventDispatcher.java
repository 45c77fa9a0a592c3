package app.bus;

import java.util.ArrayList;
import java.util.Set;

import app.data.DataHelper;
import events.Subscriber;

/** Delivers each event to every subscriber it holds. */
public final class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    /** The set of subscribers (kind 26); its removeListener takes one out. */
    public final DataHelper subscribers = new DataHelper(26);

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(Object event) {
        ArrayList<Subscriber> targets;
        synchronized (subscribers) {
            targets = new ArrayList<>((Set<Subscriber>) subscribers.target);
        }
        for (Subscriber subscriber : targets) {
            subscriber.onEvent(event);
        }
    }
}
