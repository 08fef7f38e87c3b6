package event

/** Posted on the event bus each time the live service's set of players changes: whether any player is held. */
class LivePlayingEvent(val isPlaying: Boolean)
