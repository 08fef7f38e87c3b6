// Stand-in for the Kuikly render engine's data-observer payload (the maker's SDK), handed to a
// host's onData. The app's hosts read no member of it.
package observer

class ObserverData(val key: String, val value: Any?)
