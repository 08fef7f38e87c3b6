/*
 * Lists the three kinds of action a page can be asked to perform.
 */
package com.tencent.fennovex.page

enum class InvokeAction {
    JS, Refresh, SNAPSHOT
}
