// Stand-in for the Kuikly render engine's launch-data event (the maker's SDK), handed to a host's
// onLaunchData; the app's hosts only log it.
package event

data class ViewEvent(val name: String, val data: Map<String, Any?>)
