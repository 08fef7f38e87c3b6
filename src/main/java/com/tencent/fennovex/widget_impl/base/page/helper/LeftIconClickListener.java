/*
 * Handles taps on the navigation bar's left icon: the page host may consume the tap, otherwise the
 * host activity is closed.
 */
package com.tencent.fennovex.widget_impl.base.page.helper;

import android.view.View;

class LeftIconClickListener implements View.OnClickListener {

  final WidgetAttachHelper helper;

  @Override
  public void onClick(View v) {
    if (WidgetAttachHelper.getPageHost(helper).onNaviBarLeftIconClick()) {
      return;
    }
    // Skips finish() if the activity is already finishing.
    if (!WidgetAttachHelper.getPageHost(helper).getPageActivity().isFinishing()) {
      WidgetAttachHelper.getPageHost(helper).getPageActivity().finish();
    }

  }

  LeftIconClickListener(WidgetAttachHelper helper) {
    this.helper = helper;
  }
}
