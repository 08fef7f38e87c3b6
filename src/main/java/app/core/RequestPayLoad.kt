/*
 * Wraps a topic and its PayloadItem list as a JSON object under topic and data keys, with each
 * item converted by its own toJson in list order.
 */
package app.core

import com.tencent.kuikly.core.nvi.serialization.json.a_2
import json.JsonArray

class RequestPayLoad(private val topic: String, private val data: ArrayList<PayloadItem>) : JsonHolder() {

    fun toJson(): a_2 {
        val arr = JsonArray()
        data.forEach {
            arr.put(it.toJson())
        }
        json.s("topic", topic)
        json.s("data", arr)

        return json
    }

    /**
     * Equality and hash use topic and data; data matches only when it holds equal items in the
     * same order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RequestPayLoad) return false
        if (topic != other.topic) return false
        if (data != other.data) return false
        return true
    }

    override fun hashCode(): Int {
        var result = topic.hashCode()
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String {
        return "RequestPayLoad(topic=$topic, data=$data)"
    }
}
