package splash.type

import origin.OriginType

/** The origin type that the default splash entry carries: a splash shows no marker. */
object SplashTypeConfig {
    fun getType(): Int = OriginType.Default
}
