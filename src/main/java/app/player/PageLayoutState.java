package app.player;

import app.fensavio.BaseState;

import callbacks.Action2;
import callbacks.ResultCallback;

/**
 * Holds the left, center and right bar callbacks plus the left and center content actions. All
 * start null. centerBar has a setter but no getter in this class.
 */
public final class PageLayoutState extends BaseState {
   private ResultCallback leftBar;
   private ResultCallback rightBar;
   private Action2 leftContent;
   private ResultCallback centerBar;
   private Action2 centerContent;

   public final Action2 getCenterContent() {
      return this.centerContent;
   }

   public final Action2 getLeftContent() {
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

   public final void setCenterContent(Action2 centerContent) {
      this.centerContent = centerContent;
   }

   public final void setLeftContent(Action2 leftContent) {
      this.leftContent = leftContent;
   }

   public final void setLeftBar(ResultCallback leftBar) {
      this.leftBar = leftBar;
   }

   public final void setRightBar(ResultCallback rightBar) {
      this.rightBar = rightBar;
   }
}
