/*
 * Keeps the attribution result both in memory and in persistent storage, and reads the memory copy
 * first.
 */
package attribution

import storage.ResultFactory

class AttributionStore {

    private var cached: String? = null

    private val resultKey = "attibution_result"
    private val writeTimeKey = "attibution_result_writetime"

    fun getResult(): String? {
        if (cached != null) return cached
        // Returns null when nothing is cached and nothing is stored.
        return ResultFactory.FACTORY.getStorage().getString(resultKey, null)
    }


    fun saveResult(value: String): Boolean {
        cached = value
        ResultFactory.FACTORY.getStorage()
            .putString(resultKey, value)
        // Returns true whatever the storage write did.
        return true
    }
}
