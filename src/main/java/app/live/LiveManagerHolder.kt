/*
 * Keeps the most recently created manager, registered under the handle that the JNI interface
 * returns for an app id. dispatch forwards a listener to that manager's session, so createManager
 * must run first. release hands the given manager's handle back to the JNI interface and
 * unregisters it. The stored manager field is left set.
 */
package app.live

import com.tencent.ilinklive.interfaces.IlinkLiveJniInterface

object LiveManagerHolder {

    lateinit var ilinkliveInterfaceManager: ILinkLiveManager

    fun createManager(ilinkAppid: String): ILinkLiveManager {
        val handle = IlinkLiveJniInterface.a.aa(ilinkAppid)
        ilinkliveInterfaceManager = ILinkLiveManager(handle)

        LiveInstanceRegistry.register(handle, ilinkliveInterfaceManager)

        return ilinkliveInterfaceManager
    }

    fun dispatch(listener: com.tencent.luggage.wxa.aw.a_2.a_3) {
        ilinkliveInterfaceManager.session.a(listener)
    }

    fun release(ilinkliveInterfaceManager: ILinkLiveManager) {
        IlinkLiveJniInterface.a.ab(ilinkliveInterfaceManager.handle)
        LiveInstanceRegistry.unregister(ilinkliveInterfaceManager.handle)
    }
}
