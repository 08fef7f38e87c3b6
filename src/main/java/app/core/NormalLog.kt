/*
 * Represents one log entry with a message, level, type, extra fields and a throttle flag, and
 * turns it into JsonHolder's json object. toJsonObject fills that object, and toPayloadString
 * builds on it by copying every key except type into a new object. equals and hashCode use the
 * same five fields, so logs that are equal also hash alike.
 */
package app.core

import com.tencent.aegiskmm.bean.AegisLogLevel
import com.tencent.aegiskmm.bean.AegisLogType
import com.tencent.kuikly.core.nvi.serialization.json.a_2

class NormalLog(private val msg: String, level: AegisLogLevel, val type: AegisLogType, private var extInfo: a_2 = a_2(), needThrottle: Boolean = true) :
    JsonHolder() {

    /**
     * Level and needThrottle can be read from anywhere but changed only inside the class.
     */
    var level = level
        private set
        get
    var needThrottle = needThrottle
        private set
        get

    fun toJsonObject(): a_2 {
        json.s("msg", msg)
        // A NULL level leaves the key out; any other level is written as its lowercased name, so a
        // constant named WARN is written as warn.
        if (level != AegisLogLevel.NULL) json.s("level", level.name.lowercase())
        json.s("type", type)

        // Extra fields are written after the fixed msg, level and type keys.
        for (key in extInfo.b()) {
            json.s(key, extInfo.c(key))
        }

        return json
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NormalLog) return false

        if (msg != other.msg) return false
        if (level != other.level) return false
        if (type != other.type) return false
        if (extInfo != other.extInfo) return false
        if (needThrottle != other.needThrottle) return false

        return true
    }

    /** Serialized log content without the "type" field. */
    fun toPayloadString(): String {
        // Builds the full object first, then copies everything except the type key.
        val msg = toJsonObject()
        val ext = a_2()
        msg.b().forEach {
            if (it != "type") ext.s(it, msg.c(it))
        }
        return ext.toString()
    }

    override fun hashCode(): Int {
        var result = msg.hashCode()
        result = 31 * result + level.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + extInfo.hashCode()
        result = 31 * result + if (needThrottle) 1 else 0
        return result
    }

    override fun toString(): String {
        return "NormalLog(msg=$msg, level=$level, type=$type, extInfo=$extInfo, needThrottle=$needThrottle)"
    }

    companion object {
        /** The form the page reports (app.tracking) build a log in: the method name is the message, json its extra fields. */
        operator fun invoke(methodName: String, level: AegisLogLevel, type: AegisLogType, json: a_2, enabled: Boolean = true) =
            NormalLog(methodName, level, type, json, needThrottle = enabled)
    }
}
