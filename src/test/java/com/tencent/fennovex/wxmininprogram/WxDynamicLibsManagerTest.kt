package com.tencent.fennovex.wxmininprogram

import dl.ResourceProvider
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WxDynamicLibsManagerTest {

    /** The runtime package is taken only with the expected MD5: a package reported with another
     * one is refused and nothing lands in the package folder. */
    @Test
    fun packageWithOtherMd5IsRefused() = runBlocking {
        val zip = File.createTempFile("pkg", ".zip")
        ZipOutputStream(zip.outputStream()).use { it.putNextEntry(ZipEntry("lib.so")); it.write(1) }
        WxDynamicLibsManager.setProvider(object : ResourceProvider {
            override suspend fun provide(): Pair<File, String> = zip to "0123456789abcdef0123456789abcdef"
        })

        val loaded = WxDynamicLibsManager.loadWxDynamicPkgFromResource()
        assertFalse(loaded.first)
        assertEquals("资源文件md5不匹配", loaded.third)
        assertEquals(false to "资源文件加载失败", WxDynamicLibsManager.downloadWxDynamicPkgAndUnzip())
        assertFalse(WxDynamicLibsManager.getLibDir().resolve("lib.so").exists())
    }
}
