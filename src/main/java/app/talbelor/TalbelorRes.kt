/*
 * Version, location, asset flag and md5 of one resolved bundle resource.
 */
package app.talbelor

import resource2.Resource

data class TalbelorRes(
    val version:String?,
    val path:Resource,
    val isAssets:Boolean,
    val md5:String?,
)
