package event

/** Posted on the event bus when a floated player starts or pauses, so the float redraws its play icon. */
class PlayStateEvent
