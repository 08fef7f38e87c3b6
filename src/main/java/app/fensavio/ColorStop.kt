package app.fensavio

/** One stop of a linear gradient: the colour and where it sits, 0 at the start and 1 at the end. */
class ColorStop(val color: Color, val stop: Float) {
    override fun toString(): String = "$color $stop"
}
