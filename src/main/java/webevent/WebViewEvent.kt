package webevent

/**
 * A bridge call that concerns one web view (e.g. "enablePageBackHook"), posted on the EventBus;
 * viewHash is the identity hash of the web view it is meant for.
 */
class WebViewEvent(val viewHash: Int, val method: String, val params: Map<*, *>, val callback: Any?)
