/*
 * Supplies the router with two string lists, a tourist page whitelist and a security blacklist,
 * each filled from a JSON array in a file fetched from the config service. Each getter loads its
 * list only while the list is empty and returns the same mutable instance, so all callers share
 * the cached contents.
 */
package com.tencent.fennovex.kmmclient.impl

import com.tencent.fennovex.config_impl.IConfigService
import router2.ServiceLocator
import router3.RouterPages

class RouterPagesImpl : RouterPages {

    override fun getPages(): MutableList<String> {
        // A missing or empty array leaves the list empty, so the config is read again on the next
        // call.
        if (touristList.isEmpty()) {
            ServiceLocator.getService(IConfigService::class.java).apply {
                getFile("touristPageWhitelist").getJsonArray("touristPageWhitelist.json")?.let { json->
                    val len = json.length()
                    for (i in 0 until len) {
                        touristList.add(json.get(i) as String)
                    }
                }
            }
        }
        return touristList
    }

    override fun getBlackList(): MutableList<String> {
        if (securityBlackList.isEmpty()) {
            ServiceLocator.getService(IConfigService::class.java).apply {
                getFile("securityBlackList").getJsonArray("securityBlackList.json")?.let { json->
                    val len = json.length()
                    for (i in 0 until len) {
                        securityBlackList.add(json.get(i) as String)
                    }
                }
            }
        }
        return securityBlackList
    }

    private val touristList: ArrayList<String> by lazy {
        arrayListOf()
    }
    private val securityBlackList: ArrayList<String> by lazy {
        arrayListOf()
    }
}
