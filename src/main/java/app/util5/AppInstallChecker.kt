package app.util5

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/** Hands text and files to other apps through the system share sheet. */
object AppInstallChecker {

    /** Offers the text (a page link) to the apps that take plain text. */
    @JvmStatic
    fun installFromPath(context: Context, text: String) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        start(context, send)
    }

    /** Offers the file at [path] through the app's file provider named [authority]. */
    @JvmStatic
    fun shareFile(context: Context, authority: String, path: String) {
        shareFile(context, FileProvider.getUriForFile(context, authority, File(path)))
    }

    /** Offers the file behind a content [uri] of one of the app's file providers. */
    @JvmStatic
    fun shareFile(context: Context, uri: android.net.Uri) {
        val send = Intent(Intent.ACTION_SEND).setType(context.contentResolver.getType(uri) ?: "image/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        start(context, send)
    }

    private fun start(context: Context, send: Intent) {
        val chooser = Intent.createChooser(send, null)
        if (context !is Activity) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(chooser)
    }
}
