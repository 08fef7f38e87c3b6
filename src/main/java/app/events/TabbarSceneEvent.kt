/*
 * Pairs a scene string with tabbar metadata, compared by identity.
 */
package app.events

import com.cybelio.kmm.business.api.tabbar.TabbarMeta

class TabbarSceneEvent(val scene: String, val tabbarMeta: TabbarMeta)
