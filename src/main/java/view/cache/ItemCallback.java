package view.cache;

/**
 * Receives an integer id with an untyped child object, which implementations must cast themselves.
 */
public interface ItemCallback {
    void accept(int id, Object child);
}
