package app.lifecycle2;

/**
 * observer is each registered observer; callers cast it to the type they expect.
 */
public interface ObjectCallback {
    public void call(Object observer);
}
