package tabs

import cos.model.TabService

/** The tab service that the gray switch picks (TabServiceProvider). */
fun getTabService(): TabService = TabServiceProvider.getTabService()
