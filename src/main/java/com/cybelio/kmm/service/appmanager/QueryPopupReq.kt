/*
 * Defines the popup query request, a list of PopupReqItem values, and the serializer that converts
 * it to and from any kotlinx.serialization format as one optional element, "popupReq", at index 0.
 * The descriptor, the shared list serializer and childSerializers must agree on that index.
 * Decoding reads the element either in one sequential step or through an index loop. A missing
 * element becomes an empty list. Encoding leaves out an empty list unless the format asks for
 * defaults. The file-level suppression lets the code reference library declarations whose
 * visibility would otherwise block it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.cybelio.kmm.service.appmanager

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@Serializable(with = QueryPopupReq.QueryPopupReqSerializer::class)
data class QueryPopupReq(
    val popupReq: List<PopupReqItem> = emptyList()
)
{
    companion object
    @OptIn(InternalSerializationApi::class)
    object QueryPopupReqSerializer : GeneratedSerializer<QueryPopupReq>
    {
        /**
         * The element count passed here must equal the number of addElement calls. The `true` flag
         * marks "popupReq" as optional, so input without it is accepted rather than rejected.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.cybelio.kmm.service.appmanager.QueryPopupReq", this, 1)
            .apply {
                addElement("popupReq",true)
            }

        /**
         * This one instance is used by childSerializers, deserialize and encode, so all three
         * describe and handle element 0 the same way.
         */
        private val popupReqSerializer : KSerializer<List<PopupReqItem>> = ListSerializer(PopupReqItem.serializer())

        /**
         * Array position matches descriptor index, so position 0 must stay the list serializer.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(popupReqSerializer)

        override fun deserialize(decoder: Decoder): QueryPopupReq
        {
            var popupReq :List<PopupReqItem>? = null
            val desc = descriptor
            val composite = decoder.beginStructure(desc)
            // When the format promises all elements in declaration order, element 0 is read
            // directly without asking for indices.
            if(composite.decodeSequentially())
            {
                popupReq = composite.decodeSerializableElement(desc, 0, popupReqSerializer, popupReq)
            }
            else
            {
                while (true)
                {
                    // In the general path the format names each element it finds. DECODE_DONE ends
                    // the loop, and any index other than 0 raises UnknownFieldException.
                    val index = composite.decodeElementIndex(desc)
                    if(index == CompositeDecoder.DECODE_DONE)
                        break
                    when(index)
                    {
                        0 -> popupReq = composite.decodeSerializableElement(desc, 0, popupReqSerializer, popupReq)
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            // This closes the structure opened by beginStructure and must come after every element
            // has been read.
            composite.endStructure(desc)
            // A missing element falls back to the default value
            return QueryPopupReq(popupReq = popupReq ?: emptyList())
        }

        override fun serialize(encoder: Encoder, value: QueryPopupReq) = encode(encoder, value)

        fun encode(encoder : Encoder, value : QueryPopupReq)
        {
            val desc = descriptor
            val composite: CompositeEncoder = encoder.beginStructure(desc)
            // Default values are only written when the format asks for them
            if(composite.shouldEncodeElementDefault(desc, 0) || value.popupReq != emptyList<PopupReqItem>())
            {
                // For example, QueryPopupReq() with defaults off writes no element, and decoding
                // that output yields an empty list again through the fallback above.
                composite.encodeSerializableElement(desc, 0, popupReqSerializer, value.popupReq)
            }
            composite.endStructure(desc)

        }
    }
}
