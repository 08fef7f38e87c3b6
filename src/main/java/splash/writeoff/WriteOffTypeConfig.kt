package splash.writeoff

import whatsnew3.WnConstants

/** The write-off type of the default splash entry: the first one, as for every new entry. */
object WriteOffTypeConfig {
    fun getWriteOffType(): Int = WnConstants.firstValue
}
