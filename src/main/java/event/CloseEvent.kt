package event

/** Posted on the event bus to close every attached float window. */
class CloseEvent
