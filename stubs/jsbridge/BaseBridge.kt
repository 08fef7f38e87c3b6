// Stand-in for the Kuikly render engine's external-module base class (outside code, not rebuilt).
package jsbridge

/**
 * A module the Kuikly page calls by name: [call] receives the method name, the JSON parameters and
 * the reply callback, and may also answer synchronously through its return value.
 */
abstract class BaseBridge {
    open fun call(method: String, params: String?, callback: ((Any?) -> Unit)?): Any? = null
}
