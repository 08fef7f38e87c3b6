package com.cybelio.kmm.engine

import com.cybelio.kmm.business.security.SecurityLevelService
import com.cybelio.kmm.kcos.FileCOSServiceImpl
import kmmsession.KmmSessionModule
import loginservice.LoginService

/**
 * Hands KServiceEngine the KMM implementations of the shared module's services, so that
 * activateKmm finds a factory for each.
 */
fun initKmpServices() {
    KServiceEngine.registerKmmFactories(
        mapOf(
            LoginService::class to { SecurityLevelService() },
            KmmSessionModule::class to { FileCOSServiceImpl() },
        )
    )
}
