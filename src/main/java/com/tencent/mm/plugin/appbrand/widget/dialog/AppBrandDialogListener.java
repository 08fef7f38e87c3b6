/*
 * Names the DialogManager callback type for use in this package.
 */
package com.tencent.mm.plugin.appbrand.widget.dialog;

public interface AppBrandDialogListener extends com.tencent.luggage.wxa.dialogs.DialogManager.Callback {
}
