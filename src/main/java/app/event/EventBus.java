/*
 * Delivers events synchronously, on the calling thread, to handlers kept in the static
 * SubscriberRegistry and keyed by the event's exact class. post can keep an event for replay.
 * register adds a handler and can replay kept events. unregister removes a handler from every type
 * and drops kept copies of one event.
 */
package app.event;

import android.util.Log;

import java.util.ArrayList;

public final class EventBus  {


    public static void post(PageLifecycle handler, Object event, boolean isSticky) {
        if (isSticky) {
            SubscriberRegistry.stickyEvents.add(event);
        }

        // Lookup uses the exact runtime class, so handlers registered for a superclass or
        // interface are not called. An event type with no registrations reaches nobody.
        ArrayList<PageLifecycle> subscribers = SubscriberRegistry.subscribersByType.get(event.getClass());

        if (subscribers != null) {
            for (int i = 0; i < subscribers.size(); i++) {
                PageLifecycle eventPage = subscribers.get(i);
                eventPage.onEvent2(event);
            }
        }


    }


    public static void register(PageLifecycle eventPage, Class eventType, boolean isSticky) {
        ArrayList<PageLifecycle> subscribers = SubscriberRegistry.subscribersByType.get(eventType);

        if (subscribers == null) {
            subscribers = new ArrayList<>();
            SubscriberRegistry.subscribersByType.put(eventType, subscribers);
        }

        // contains compares with equals, so a handler already listed is neither added again nor
        // sent sticky replays.
        boolean added = !subscribers.contains(eventPage);
        if (added) {
            subscribers.add(eventPage);
        }

        // Replay previously posted sticky events of exactly this type
        if (isSticky && added) {
            // Replay follows posting order and repeats an event as often as it was posted sticky.
            for (int i = 0; i < SubscriberRegistry.stickyEvents.size(); i++) {
                Object event = SubscriberRegistry.stickyEvents.get(i);
                if (eventType == event.getClass()) {
                    eventPage.onEvent2(event);
                    Log.e("EventLog", "event called");
                }
            }
        }
    }



    public static void unregister(PageLifecycle eventPageLifeCycle, Object eventType) {
        for (ArrayList<PageLifecycle> subscribers : SubscriberRegistry.subscribersByType.values()) {
            subscribers.remove(eventPageLifeCycle);
        }
        int stickyEventSize = SubscriberRegistry.stickyEvents.size();
        // Walks backward so removing index i does not shift entries not yet checked. The
        // comparison is by reference, so only that same object is dropped.
        for (int i = stickyEventSize-1; i >= 0; i--) {
            Object event = SubscriberRegistry.stickyEvents.get(i);
            if (event == eventType) {
                SubscriberRegistry.stickyEvents.remove(i);
            }
        }
    }
}
