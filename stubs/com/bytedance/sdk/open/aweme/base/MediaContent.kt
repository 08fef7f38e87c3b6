// Stand-in for the short-video app's open SDK (share content types); the app and its SDK are not on this machine.
package com.bytedance.sdk.open.aweme.base

/** What a share carries: one media object (images or a video). */
class MediaContent {
    var mMediaObject: MediaObject? = null
}

open class MediaObject

/** Images by content URI, in order. */
class ImageObject : MediaObject() {
    var mImagePaths: ArrayList<String>? = null
}

/** Videos by content URI. */
class VideoObject : MediaObject() {
    var mVideoPaths: ArrayList<String>? = null
}

/** The share's text. */
class ShareParam {
    var titleObject: TitleObject? = null
}

class TitleObject {
    var title: String? = null
    var shortTitle: String? = null
}
