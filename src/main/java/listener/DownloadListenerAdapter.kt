/*
 * Leaves onCancel empty; subclasses still implement the other four callbacks.
 */
package listener

abstract class DownloadListenerAdapter:DownloadListener{


    override fun onCancel() {

    }
}
