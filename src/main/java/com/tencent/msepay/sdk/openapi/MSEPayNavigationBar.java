/*
 * Mutable holder for the optional cashier header: a background string, a top-left icon bitmap and
 * a title. MSEPayAPIImpl.start reads the public fields directly, copies the background and icon
 * into the Intent unchanged and cuts the title to 20 characters; any field may be null.
 */
package com.tencent.msepay.sdk.openapi;

import android.graphics.Bitmap;

public class MSEPayNavigationBar {

    public String background;           // 背景参数

    public Bitmap icon;                 // 左上角icon

    public String title;                // 标题

    public MSEPayNavigationBar() {
    }

    public MSEPayNavigationBar(String background, Bitmap icon, String title) {
        this.background = background;
        this.icon = icon;
        this.title = title;
    }

    public String getBackground() {
        return background;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
