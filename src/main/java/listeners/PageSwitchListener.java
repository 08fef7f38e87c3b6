/*
 * Callback for tab switches, giving the index, an animation flag and a user-origin flag.
 */
package listeners;

public interface PageSwitchListener {
   void onTabSwitched(int tabIndex, boolean animated, boolean fromUser);
}
