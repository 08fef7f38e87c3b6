/*
 * Receives navigation bar and toolbar clicks, and inherits invokeCall from CallInvoker.
 */
package page.state;

public interface NaviBarEventListener extends CallInvoker {

    void onMenuIconClick();

    boolean onNaviBarLeftIconClick();

    boolean onNaviBarLeftXIconClick();

    void onToolbarClick();
}
