/*
 * Callback receiving a batch count together with a mutable list of CostTimesModel entries.
 */
package app.module

import app.startup.CostTimesModel

interface BatchListener {
    fun onBatch(batchCount: Long, models: MutableList<CostTimesModel>)
}
