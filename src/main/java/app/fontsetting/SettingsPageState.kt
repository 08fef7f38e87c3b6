/*
 * Header state: title defaults to empty, and backDisable defaults to false, so back shows.
 */
package app.fontsetting

import app.fensavio.FensaVioExtension
import app.observable.observable
import reactive.ReactiveNoopHandler

class SettingsPageState: FensaVioExtension() {
    var title by observable(ReactiveNoopHandler.NO_OP, "")
    var backDisable by observable(ReactiveNoopHandler.NO_OP, false)
}
