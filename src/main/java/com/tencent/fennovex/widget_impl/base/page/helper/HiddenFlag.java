/*
 * Reports the inverse of the always-shown check: 1 for "hidden", "fullscreen" or an unrecognized
 * style, 0 otherwise.
 */
package com.tencent.fennovex.widget_impl.base.page.helper;

class HiddenFlag implements WidgetAttachHelper.FlagProvider {

  final WidgetAttachHelper helper;

  HiddenFlag(WidgetAttachHelper helper) {
    this.helper = helper;
  }

  @Override
  public int get() {
    return !helper.pageModel.navState.isNavBarAlwaysShown() ? 1 : 0;
  }
}
