package app.player;

import app.fensavio.BaseState;

import callbacks.Action2;
import callbacks.ResultCallback;
import callbacks.ResultCallback2;

/**
 * Holds the top and bottom bar callbacks and their content actions. Every field is null until its
 * setter runs, so readers must allow for null.
 */
public final class PageBarState extends BaseState {
   private ResultCallback topBar;
   private Action2 topContent;
   private ResultCallback2 bottomBar;
   private Action2 bottomContent;

   public final Action2 getTopContent() {
      return this.topContent;
   }

   public final ResultCallback2 getBottomBar() {
      return this.bottomBar;
   }

   public final Action2 getBottomContent() {
      return this.bottomContent;
   }

   public final ResultCallback getTopBar() {
      return this.topBar;
   }

   public final void setTopContent(Action2 topContent) {
      this.topContent = topContent;
   }

   public final void setBottomBar(ResultCallback2 bottomBar) {
      this.bottomBar = bottomBar;
   }

   public final void setBottomContent(Action2 bottomContent) {
      this.bottomContent = bottomContent;
   }

   public final void setTopBar(ResultCallback topBar) {
      this.topBar = topBar;
   }
}
