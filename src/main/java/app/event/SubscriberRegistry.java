package app.event;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * EventBus's state: the pages subscribed to each event class, and the sticky events posted so far
 * (replayed to later sticky subscribers).
 */
final class SubscriberRegistry {
    static final HashMap<Class, ArrayList<PageLifecycle>> subscribersByType = new HashMap<>();
    static final ArrayList<Object> stickyEvents = new ArrayList<>();

    private SubscriberRegistry() {
    }
}
