package render

/** A script page reports that it finished its first render; eventName is the page's bundle name. */
class RenderEvent(val eventName: String)
