/*
 * Lets a page fetch the host's widget and bind or read its page context.
 */
package page;

import com.tencent.fennovex.page.PageContext;
import com.tencent.fennovex.widget.base.page.helper.Widget;

public interface WidgetHost {
    Widget getWidget();
    void bindPageContext(PageContext pageContext);
    PageContext getCurrentPageContext();

}
