package app.fontsetting

import app.fensavio.FensaVioExtension
import observable.observable
import reactive.ReactiveContext

class SettingsPageState: FensaVioExtension() {
    var title by observable(ReactiveContext.current(), "")
    /**
     * The default false means the back icon is shown.
     */
    var backDisable by observable(ReactiveContext.current(), false)
}
