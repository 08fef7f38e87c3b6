/*
 * Process-wide holder whose lateinit fields throw if they are read before being set.
 */
package app.state

import android.annotation.SuppressLint

@SuppressLint("StaticFieldLeak")
object AppState {
    @SuppressLint("StaticFieldLeak")
    lateinit var context:Any
    lateinit var config: AppStateConfig
}
