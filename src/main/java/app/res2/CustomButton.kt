/*
 * Pairs a ButtonType with its ButtonConfig; both can be read from outside but reassigned only
 * inside this class.
 */
package app.res2

import com.tencent.fennovex.custom_camera.ButtonType

class CustomButton(type: ButtonType, config: ButtonConfig) {
    var type: ButtonType = type
        private set
    var config: ButtonConfig = config
        private set
}
