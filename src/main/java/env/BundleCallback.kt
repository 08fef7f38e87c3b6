package env

import com.tencent.fennovex.hippymanager.MapJson

/** Outcome of a bundle lookup: the map that holds the bundle and the bundle's path, or why none. */
interface BundleCallback {
    fun onSuccess(mapJson: MapJson, jsPath: String)
    fun onFailure(msg: String)
}
