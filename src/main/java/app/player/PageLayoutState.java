/*
 * Holds the left, right and center bars as ResultCallback values and the left and center contents
 * as no-argument Kotlin functions, on top of BaseState. Each field starts null. Setters store
 * whatever they are given, null included, without checks, so readers of these getters must handle
 * a missing value.
 */
package app.player;

import app.fensavio.BaseState;

import kotlin.jvm.functions.Function0;
import callback.ResultCallback;

public final class PageLayoutState extends BaseState {
   private ResultCallback leftBar;
   private ResultCallback rightBar;
   private Function0 leftContent;
   private ResultCallback centerBar;
   private Function0 centerContent;

   public final Function0 getCenterContent() {
      return this.centerContent;
   }

   public final Function0 getLeftContent() {
      return this.leftContent;
   }

   public final ResultCallback getLeftBar() {
      return this.leftBar;
   }

   public final ResultCallback getRightBar() {
      return this.rightBar;
   }

   public final void setCenterBar(ResultCallback centerBar) {
      this.centerBar = centerBar;
   }

   public final void setCenterContent(Function0 centerContent) {
      this.centerContent = centerContent;
   }

   public final void setLeftContent(Function0 leftContent) {
      this.leftContent = leftContent;
   }

   public final void setLeftBar(ResultCallback leftBar) {
      this.leftBar = leftBar;
   }

   public final void setRightBar(ResultCallback rightBar) {
      this.rightBar = rightBar;
   }
}
