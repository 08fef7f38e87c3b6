package nativeservice

import com.cybelio.kmm.test.TestDataModel
import testing.ITestService

/**
 * Native self-test service of the KMM channel ("ITestService"): each method hands back the value
 * it got, so a page sees each value type make the round trip; the two crash methods throw, which
 * the channel answers with its error code.
 */
class TestServiceImpl : ITestService {
    override fun methodWithBoolean(a: Boolean) = a
    override fun methodWithInt(a: Int) = a
    override fun methodWithDouble(a: Double) = a
    override fun methodWithUnit() {}
    override fun methodWithArrayString(a: Array<String>) = a
    override fun method1(str: String) {}
    override fun method2(str: String) = str
    override fun methodWithObject(a: TestDataModel): TestDataModel? = a
    override fun testCrash(): Unit = throw IllegalStateException("testCrash")
    override fun testSuspendCrash(): Unit = throw IllegalStateException("testSuspendCrash")
}
