package tabbar;

/**
 * An activity that hosts the bottom tab bar: it names the view the tab bar is placed in.
 */
public interface TabbarHost {
    int getTabbarContainerId();
}
