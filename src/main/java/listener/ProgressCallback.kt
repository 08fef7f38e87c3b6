/*
 * A single-method callback that receives an integer progress value.
 */
package listener

interface ProgressCallback {

    fun onProgress(progress: Int)
}
