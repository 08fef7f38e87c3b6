package com.tencent.fennovex.widget_impl.base.page.helper;

import android.view.View;

class LeftIconClickListener implements View.OnClickListener {

  final WidgetAttachHelper helper;

  @Override
  public void onClick(View v) {
    // Same as the back button: the host first, then finish unless the activity is already
    // finishing.
    if (helper.getHost(helper).onNaviBarLeftIconClick()) {
      return;
    }
    if (!helper.getHost(helper).getPageActivity().isFinishing()) {
      helper.getHost(helper).getPageActivity().finish();
    }

  }

  LeftIconClickListener(WidgetAttachHelper helper) {
    this.helper = helper;
  }
}
