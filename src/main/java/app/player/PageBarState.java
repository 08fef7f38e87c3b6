/*
 * Holds the pieces of a page's bars: the top bar as a ResultCallback, the bottom bar as a
 * two-argument Kotlin function, and the top and bottom contents as no-argument Kotlin functions.
 * Each field starts null and has a plain getter and setter. Setters store whatever is passed,
 * including null, with no checks, so a caller reading a getter must handle null.
 */
package app.player;

import app.fensavio.BaseState;

import kotlin.jvm.functions.Function0;
import callback.ResultCallback;
import kotlin.jvm.functions.Function2;

public final class PageBarState extends BaseState {
   private ResultCallback topBar;
   private Function0 topContent;
   private Function2 bottomBar;
   private Function0 bottomContent;

   public final Function0 getTopContent() {
      return this.topContent;
   }

   public final Function2 getBottomBar() {
      return this.bottomBar;
   }

   public final Function0 getBottomContent() {
      return this.bottomContent;
   }

   public final ResultCallback getTopBar() {
      return this.topBar;
   }

   public final void setTopContent(Function0 topContent) {
      this.topContent = topContent;
   }

   public final void setBottomBar(Function2 bottomBar) {
      this.bottomBar = bottomBar;
   }

   public final void setBottomContent(Function0 bottomContent) {
      this.bottomContent = bottomContent;
   }

   public final void setTopBar(ResultCallback topBar) {
      this.topBar = topBar;
   }
}
