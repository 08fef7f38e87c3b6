/*
 * Defines the popup query response, a return code, a message and a nullable list of PopupRespItem,
 * and its serializer, which maps them to optional elements 0, 1 and 2. Decoding starts from the
 * constructor's defaults: empty strings and a null list. It then overwrites only the elements the
 * input supplies, read either sequentially or by index until DECODE_DONE. Encoding writes each
 * element only when it differs from its default or when the format asks for defaults. Descriptor
 * order, childSerializers order and the constructor's parameter order all have to line up.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.cybelio.kmm.service.appmanager

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@Serializable(with = QueryPopupRsp.QueryPopupRspSerializer::class)
data class QueryPopupRsp(
    val retcode: String = "",
    val retmsg: String = "",
    val popupResp: List<PopupRespItem>? = null
)
{
    companion object
    @OptIn(InternalSerializationApi::class)
    object QueryPopupRspSerializer : GeneratedSerializer<QueryPopupRsp>
    {
        /**
         * Three optional elements, added in the same order as the constructor parameters, so index
         * 2 is always popupResp.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.cybelio.kmm.service.appmanager.QueryPopupRsp", this, 3)
            .apply {
                addElement("retcode", true)
                addElement("retmsg", true)
                addElement("popupResp", true)
            }

        /**
         * The list serializer itself is non-null. Null is allowed for element 2 by the nullable
         * wrapper in childSerializers and by the nullable decode and encode calls.
         */
        private val popupRespSerializer: KSerializer<List<PopupRespItem>> = ListSerializer(PopupRespItem.serializer())

        /**
         * Wrapping with nullable makes element 2 accept null, matching
         * decodeNullableSerializableElement and encodeNullableSerializableElement below.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), String.serializer(), popupRespSerializer.nullable)

        override fun deserialize(decoder: Decoder): QueryPopupRsp
        {
            // These starting values copy the constructor defaults, so an input with no elements
            // decodes to the same object as QueryPopupRsp().
            var retcode: String = ""
            var retmsg: String = ""
            var popupResp: List<PopupRespItem>? = null
            val desc = descriptor
            val composite = decoder.beginStructure(desc)
            if(composite.decodeSequentially())
            {
                retcode = composite.decodeStringElement(descriptor, 0)
                retmsg = composite.decodeStringElement(descriptor, 1)
                // An explicit null in the input stays null. The current value, null here, is
                // passed as the previous value.
                popupResp = composite.decodeNullableSerializableElement(descriptor, 2, popupRespSerializer, popupResp)
            }
            else
            {
                while (true)
                {
                    // For example, input carrying only retcode "0" and a null popupResp decodes to
                    // retcode "0", retmsg "" and popupResp null. An unknown index throws.
                    val index = composite.decodeElementIndex(desc)
                    if(index == CompositeDecoder.DECODE_DONE)
                        break
                    when(index)
                    {
                        0 -> retcode = composite.decodeStringElement(descriptor, 0)
                        1 -> retmsg = composite.decodeStringElement(desc, 1)
                        2 -> popupResp = composite.decodeNullableSerializableElement(desc, 2, popupRespSerializer, popupResp)
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            composite.endStructure(desc)
            // Unlike the request type, there is no fallback for the list here, so an absent or
            // null popupResp stays null in the result.
            return QueryPopupRsp(retcode, retmsg, popupResp = popupResp)
        }

        override fun serialize(encoder: Encoder, value: QueryPopupRsp) = encode(encoder, value)

        fun encode(encoder:Encoder, value: QueryPopupRsp)
        {
            val desc = descriptor
            val composite : CompositeEncoder = encoder.beginStructure(desc)
            // Default values are only written when the format asks for them
            if(composite.shouldEncodeElementDefault(desc, 0) || value.retcode != "")
            {
                composite.encodeStringElement(desc, 0, value.retcode)
            }
            if(composite.shouldEncodeElementDefault(desc, 1) || value.retmsg != "")
            {
                composite.encodeStringElement(desc, 1, value.retmsg)
            }
            if(composite.shouldEncodeElementDefault(desc, 2) || value.popupResp != null)
            {
                // A non-null empty list is still written, because only null counts as the default.
                // A null list is written as an explicit null only when the format asks for
                // defaults.
                composite.encodeNullableSerializableElement(desc, 2, popupRespSerializer, value.popupResp)
            }
            composite.endStructure(desc)
        }

    }
}
