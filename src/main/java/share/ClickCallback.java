package share;

/**
 * Told which share-panel entry was clicked: the scene name, or the "callback" value of the
 * shared item's config.
 */
public interface ClickCallback {
    void onClick(String name);
}
