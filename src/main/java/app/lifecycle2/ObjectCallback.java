package app.lifecycle2;

/**
 * c is each registered observer; callers cast it to the type they expect.
 */
public interface ObjectCallback {
    public void call(Object c);
}
