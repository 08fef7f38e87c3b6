/*
 * Page source holding a URL that is readable outside but settable only within this class.
 */
package webpage

import page.PageSource

class CurrentUrlHolder(currentUrl: String) : PageSource {
    var currentUrl: String = currentUrl
        private set
}
