package app.callback;

/**
 * Called with true when switched to dark and false when switched back.
 */
public interface ToggleListener {

    void onToggle(boolean isDark);

}
