/*
 * Share entry with a title, a resource type, an optional label icon and a mask color.
 */
package share

import com.cybelio.widget.dialog.share.ShareResType

data class ShareItem(val title:String,val resType: ShareResType, val labelIcon:ShareResType?=null,val maskColor:Int = 0xFFFFFF)
