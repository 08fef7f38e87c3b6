/*
 * A dialog with a transparent full-screen window that shows a view supplied by the caller. Builder
 * attaches the view before the dialog is first shown.
 */
package com.tencent.fennovex.widget.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window

open class FullscreenDialog(context: Context) :
  Dialog(context, android.R.style.ThemeOverlay) {

  private var view: View? = null

  init {
    // The no-title feature has to be requested before content is set, so it is done here, ahead of
    // setContentView in onCreate.
    window?.requestFeature(Window.FEATURE_NO_TITLE)
  }

  fun attachView(view: View?) {
    this.view = view
  }

  /**
   * The attached view is installed only here, so attachView has to come before the first show; a
   * null view leaves the dialog empty.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    view?.let {
      setContentView(it)
    }
  }

  /**
   * Runs on every start, so each time the dialog is shown its window is transparent and fills the
   * screen.
   */
  override fun onStart() {
    super.onStart()

    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

  }

  class Builder(private val view: View) {


    fun build(): FullscreenDialog {
      // The dialog is built with the view's own context.
      val dialog = FullscreenDialog(view.context)
      dialog.attachView(view)
      return dialog
    }

  }


}
