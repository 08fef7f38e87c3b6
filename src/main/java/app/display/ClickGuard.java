/*
 * Flags a call as a fast click when it follows the previous call by 500 ms or less; every call,
 * fast or not, records its own time.
 */
package app.display;

public class ClickGuard {
    private static long lastClickTime;

    public synchronized static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isFastClick = (currentTime - lastClickTime) <= 500;
        lastClickTime = currentTime;
        return isFastClick;
    }
}
