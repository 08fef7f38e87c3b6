/*
 * Page event listener that PageGroup gives each page host, holding a reference back to that group.
 */
package pagegroup;

import com.tencent.fennovex.page.IPageService;

public final class PageGroupCallback implements IPageService.PageEventListener {
   public final PageGroup pageGroup;

   public PageGroupCallback(PageGroup pageGroup) {
      this.pageGroup = pageGroup;
   }
}
