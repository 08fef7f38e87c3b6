/*
 * Single-method callback that receives a NavigationParams value through onRouted.
 */
package router2;

import router.NavigationParams;

public interface RouterCallback {

    void onRouted(NavigationParams event);
}
