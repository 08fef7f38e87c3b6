package app.lifecycle2;

/** Hands a root-activity change (old and new class names) to each root observer. */
public class EventCallback implements ObjectCallback {
    private final String oldValue;
    private final String newValue;

    public EventCallback(String oldValue, String newValue) {
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    @Override
    public void call(Object observer) {
        ActivityTracker2.notifyPair(oldValue, newValue, (ActivityTracker2.StringPairCallback) observer);
    }
}
