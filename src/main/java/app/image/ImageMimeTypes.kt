/*
 * Holds a private companion list of the PNG, JPEG and GIF MIME types.
 */
package app.image

class ImageMimeTypes {

    companion object{
        private var imageMimeTypes: ArrayList<String?>? = arrayListOf(
            "image/png",
            "image/jpeg",
            "image/gif"
        )
    }
}
