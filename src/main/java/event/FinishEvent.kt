package event

/** Posted on the event bus to close the open live rooms. */
class FinishEvent
