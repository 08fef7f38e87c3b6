package router

import app.navigation.HttpAction
import app.navigation.NavigateAction
import android.app.Activity
import androidx.fragment.app.FragmentActivity
import handler.ActionHandler
import app.fragment.ActivityHolder
import navigation.NavigatorFactory
import webpage.UrlPageRequest

class SchemeHandlerFactory : NavigatorFactory {

    override fun open(activity: Activity?, scheme: String, holder: ActivityHolder?, tag: String?): ActionHandler? {
        // An activity that is not a FragmentActivity is passed on as null.
        val fragmentActivity = activity as? FragmentActivity
        return if (scheme.startsWith("http://") || scheme.startsWith("https://") ) {
            HttpAction(fragmentActivity, scheme, holder)
        } else if (scheme.startsWith("lct://") && (!scheme.startsWith("lct://action") && !scheme.startsWith("lct://operating")) || scheme.startsWith("/")) {
            NavigateAction(fragmentActivity, scheme, holder as? UrlPageRequest)
        } else null
    }
}
