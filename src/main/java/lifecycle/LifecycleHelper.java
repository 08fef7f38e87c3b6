package lifecycle;

/** Told when a web page's fragment becomes visible again, and released with its view. */
public interface LifecycleHelper {
    void onVisible();

    void release();
}
