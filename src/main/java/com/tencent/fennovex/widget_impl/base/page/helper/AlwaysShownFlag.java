/*
 * Reports 1 when the page's navigation bar style is "auto" or "always", and 0 for every other
 * style.
 */
package com.tencent.fennovex.widget_impl.base.page.helper;

class AlwaysShownFlag implements
    WidgetAttachHelper.FlagProvider {

  final WidgetAttachHelper helper;

  AlwaysShownFlag(WidgetAttachHelper helper) {
    this.helper = helper;
  }

  @Override
  public int get() {
    return helper.pageModel.navState.isNavBarAlwaysShown() ? 1 : 0;
  }
}
