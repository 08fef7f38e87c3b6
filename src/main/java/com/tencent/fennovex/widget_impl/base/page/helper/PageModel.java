/*
 * Holds a page's view state as LiveData: the app style, the navigation bar state and the toolbar
 * style. Navigation bar visibility answers are worked out on each call from the style's navigation
 * bar string. Changing that string goes through the shared style LiveData so its observers hear of
 * it.
 */
package com.tencent.fennovex.widget_impl.base.page.helper;

import androidx.lifecycle.MutableLiveData;

import com.tencent.fennovex.config_impl.model.App;

import java.util.List;
import java.util.Map;

import app.resources.Drawables;

/**
 * 视图数据模型
 */
public class PageModel {

  /**
   * These methods read and write the bar style through the owning model's style LiveData and never
   * consult the visible or alwaysShown fields here.
   */
  public static class NavBarState {

    PageModel owner;
    public MutableLiveData<Boolean> visible = new MutableLiveData<>(true);
    public MutableLiveData<Boolean> alwaysShown = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> overlay = new MutableLiveData<>(false);
    public MutableLiveData<Integer> backgroundColor = new MutableLiveData<>(
        Drawables.menuIcon);
    public MutableLiveData<List<Map<String, Object>>> menuItems = new MutableLiveData<>(null);
    /**
     * The menu icon, the close (X) icon and the share entry start hidden, as the toolbar does.
     */
    public MutableLiveData<Boolean> menuIconVisible = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> closeIconVisible = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> shareVisible = new MutableLiveData<>(false);

    public String getNavigationBarStyle() {
      return owner.style.getValue().app_navigationBarStyle;
    }

    public boolean isNavBarVisible() {
      String style = owner.style.getValue().app_navigationBarStyle;
      switch (style) {
        case "auto":
        case "always":
          return true;
        case "hidden":
        case "fullscreen":
          return false;
        default:
          return true;
      }
    }

    /**
     * Unlike isNavBarVisible, an unrecognized style gives false, so "custom" is visible but not
     * always shown.
     */
    public boolean isNavBarAlwaysShown() {
      String style = owner.style.getValue().app_navigationBarStyle;
      switch (style) {
        case "auto":
        case "always":
          return true;
        case "hidden":
        case "fullscreen":
          return false;
        default:
          return false;
      }
    }

    public NavBarState(PageModel owner) {
      this.owner = owner;
    }

    /**
     * Changes the current style object in place, then sets it back so observers of style are
     * notified.
     */
    public void setNavigationBarStyle(String style) {
      App.Style appStyle = owner.style.getValue();
      appStyle.app_navigationBarStyle = style;
      owner.style.setValue(appStyle);
    }
  }

  public static class ToolbarStyle {

    public MutableLiveData<String> title = new MutableLiveData<>(null);
    public MutableLiveData<String> backgroundImage = new MutableLiveData<>(null);
    public MutableLiveData<Boolean> translucent = new MutableLiveData<>(false);
    public MutableLiveData<Float> alpha = new MutableLiveData<>(0.8f);
  }

  public static class EmptyExtras {

  }

  /**
   * Passing this before style is assigned works because NavBarState only stores the reference and
   * reads style later.
   */
  public final NavBarState navState = new NavBarState(this);
  public final ToolbarStyle toolbarStyle = new ToolbarStyle();
  public final MutableLiveData<App.Style> style;
  public final EmptyExtras extras = new EmptyExtras();

  public PageModel(App.Style style) {
    this.style = new MutableLiveData<>(style);
    applyStyle(style);
  }

  /**
   * Merges into the held style object through overwriteStyle and never calls setValue, so this
   * call does not notify style observers.
   */
  public void applyStyle(App.Style style) {
    this.style.getValue().overwriteStyle(style);
  }
}
