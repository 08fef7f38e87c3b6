package com.tencent.fennovex.i18l

import com.tencent.fennovex.api.ILanguageService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import router2.ServiceLocator
import testutil.initRouter

/** The language service found by its interface loads its listed modules at start: a listed module's text falls back to the given one, an unlisted module is an error. */
@RunWith(RobolectricTestRunner::class)
class LanguageServiceTest {
    @Test
    fun listedModuleAnswersAndAnUnlistedOneIsRefused() {
        initRouter(RuntimeEnvironment.getApplication())
        val language = ServiceLocator.getService(ILanguageService::class.java)
        assertEquals("开启通知权限", language.getString("inAppGuideTips", "pushGuideTip", "开启通知权限"))
        assertThrows(IllegalStateException::class.java) { language.getString("noSuchModule", "k", "d") }
    }
}
