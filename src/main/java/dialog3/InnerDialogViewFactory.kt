/*
 * Creates a dialog view for the requested class, building a new instance bound to the given
 * context on every call.
 */
package dialog3

import android.content.Context

import com.tencent.fennovex.widgetframework_impl.dialogv2.factory.InnerDialogView
import com.tencent.fennovex.widgetframework_impl.dialogv2.factory.product.BottomAlert
import com.tencent.fennovex.widgetframework_impl.dialogv2.factory.product.BottomLoadingAlert
import com.tencent.fennovex.widgetframework_impl.dialogv2.factory.product.GuideView

/**
 * DialogView 工厂, 根据 Class 生成具体的 View 实体
 *
 **/
object InnerDialogViewFactory {

    /**
     * Matches by exact class equality, so a subclass or any unlisted class yields null instead of
     * a view.
     */
    fun createDialogView(clazz: Class<*>, context: Context): InnerDialogView? {
        return if (clazz == BottomAlert::class.java) {
            BottomAlert(context)
        } else if (clazz == GuideView::class.java) {
            GuideView(context)
        } else if (clazz == BottomLoadingAlert::class.java) {
            BottomLoadingAlert(context)
        } else null
    }
}
