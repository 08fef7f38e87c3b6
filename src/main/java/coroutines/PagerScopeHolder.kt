/*
 * Holds a ViewIdProvider as pagerScope, and is a ConsoleLogger.
 */
package coroutines

import app.fensavio.ViewIdProvider

class PagerScopeHolder(val pagerScope: ViewIdProvider) : ConsoleLogger
