package testing

import com.cybelio.kmm.test.TestDataModel
import service.Service

/**
 * KMM self-test service ("ITestService" on the JS channel): round trips of each value type.
 */
interface ITestService : Service {
    fun methodWithBoolean(a: Boolean): Boolean
    fun methodWithInt(a: Int): Int
    fun methodWithDouble(a: Double): Double
    fun methodWithUnit()
    fun methodWithArrayString(a: Array<String>): Array<String>
    fun method1(str: String)
    fun method2(str: String): String
    fun methodWithObject(a: TestDataModel): TestDataModel?
    fun testCrash()
    fun testSuspendCrash()
}
