/*
 * Defines the popup report request, a scene key and a unique key, and its serializer, which maps
 * the two strings to optional elements 0 and 1. The scene key's default is
 * "app_version_update_remind", not empty, and both deserialize and encode hard-code that same
 * literal. Changing the constructor default therefore means changing it in all three places.
 * Decoding starts from the defaults and overwrites only the elements that are present. Encoding
 * skips each value that equals its default unless the format requests defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.cybelio.kmm.service.appmanager

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@Serializable(with = ReportPopupReq.ReportPopupReqSerializer::class)
data class ReportPopupReq(
    val sceneKey: String = "app_version_update_remind",
    val uniqueKey: String = ""
) {
    companion object
    @OptIn(InternalSerializationApi::class)
    object ReportPopupReqSerializer : GeneratedSerializer<ReportPopupReq>
    {
        /**
         * Two optional elements. Index 0 is sceneKey and index 1 is uniqueKey, in constructor
         * order.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.cybelio.kmm.service.appmanager.ReportPopupReq", this, 2)
            .apply {
                addElement("sceneKey", true)
                addElement("uniqueKey", true)
            }

        /**
         * One string serializer per element, in descriptor index order.
         */
        override fun childSerializers():Array<KSerializer<*>> = arrayOf(String.serializer(), String.serializer())

        override fun deserialize(decoder: Decoder): ReportPopupReq
        {
            // These match the constructor defaults, so a missing sceneKey decodes to
            // "app_version_update_remind" rather than to an empty string.
            var sceneKey = "app_version_update_remind"
            var uniqueKey = ""

            val desc = descriptor
            val composite = decoder.beginStructure(desc)
            if(composite.decodeSequentially())
            {
                // The sequential path reads both strings in index order with no index lookups.
                sceneKey = composite.decodeStringElement(desc, 0)
                uniqueKey = composite.decodeStringElement(desc, 1)
            }else
            {
                while (true)
                {
                    // The loop reads elements in whatever order the format reports them. A
                    // duplicate index overwrites the earlier value, and an index other than 0 or 1
                    // throws UnknownFieldException.
                    val index = composite.decodeElementIndex(desc)
                    if(index == CompositeDecoder.DECODE_DONE)
                        break
                    when(index)
                    {
                        0 -> sceneKey = composite.decodeStringElement(desc, 0)
                        1 -> uniqueKey = composite.decodeStringElement(desc, 1)
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            composite.endStructure(desc)
            // Positional arguments follow constructor order, sceneKey then uniqueKey.
            return ReportPopupReq(sceneKey, uniqueKey)
        }

        override fun serialize(encoder: Encoder, value: ReportPopupReq) = encode(encoder, value)

        fun encode(encoder: Encoder, value: ReportPopupReq)
        {
            val desc = descriptor
            val composite : CompositeEncoder = encoder.beginStructure(desc)
            // Default values are only written when the format asks for them
            if(composite.shouldEncodeElementDefault(desc, 0) || value.sceneKey != "app_version_update_remind")
            {
                // For example, ReportPopupReq(uniqueKey = "abc") with defaults off writes only
                // uniqueKey, and decoding restores the scene key default. ReportPopupReq(sceneKey
                // = "") writes the empty string, because it differs from the default.
                composite.encodeStringElement(desc, 0, value.sceneKey)
            }
            if(composite.shouldEncodeElementDefault(desc, 1) || value.uniqueKey != "")
            {
                // An empty uniqueKey is omitted unless the format asks for defaults, and it
                // decodes back to "" from the initial value above.
                composite.encodeStringElement(desc, 1, value.uniqueKey)
            }
            composite.endStructure(desc)
        }
    }
}
