/*
 * Chooses a Task handler for a scheme string by its prefix, and returns null when no known prefix
 * matches.
 */
package app.scheme

import app.provider.ProviderFactory
import app.task2.Task
import page.PageSource
import uri.handler.ActionUriHandler
import uri.handler.HomepageUriHandler
import uri.handler.OperatingSchemeHandler

/**
 * scheme 路由，用于匹配去哪个页面
 */
class SchemeRouter : ProviderFactory {

    override fun create(scheme: String, pageLoader: PageSource?, moduleName: String?): Task? {
        if (scheme.startsWith("lct://operating")) {
            return OperatingSchemeHandler(scheme)
        }
        if (scheme.startsWith("lct://action")) {
            return ActionUriHandler(scheme)
        }
        if(scheme.startsWith("lct://homepage")){
            return HomepageUriHandler(scheme)
        }
        return null
    }
}
