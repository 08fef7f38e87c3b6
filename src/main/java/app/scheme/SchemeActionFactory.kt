package app.scheme

import android.app.Activity
import app.action.ActionLinkHandler
import app.action.HomepageLinkHandler
import app.action.OperationLinkHandler
import app.fragment.ActivityHolder
import com.tencent.fennovex.operating_impl.srouter.actions.ThirdAppAction
import handler.ActionHandler
import navigation.NavigatorFactory

/**
 * 按 lct:// scheme 的前缀创建对应的处理器, 其余返回 null
 *
 */
class SchemeActionFactory : NavigatorFactory {
    override fun open(
        callerActivity: Activity?,
        scheme: String,
        getPageFloatingInterface: ActivityHolder?,
        from: String?
    ): ActionHandler? {
        // Prefixes are checked in order with startsWith. Any other scheme returns null, and the
        // holder and from arguments are not used.
        return when {
            scheme.startsWith("lct://operating") -> {
                OperationLinkHandler(callerActivity, scheme)
            }

            scheme.startsWith("lct://action") -> {
                ActionLinkHandler(callerActivity, scheme)
            }

            scheme.startsWith("lct://homepage") -> {
                HomepageLinkHandler(callerActivity, scheme)
            }

            scheme.startsWith("lct://thirdApp") -> {
                ThirdAppAction(callerActivity, scheme)
            }

            else -> {
                null
            }
        }
    }
}
