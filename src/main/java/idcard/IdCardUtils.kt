package idcard

/**
 * Checks the last character of an 18-character resident ID number: the first 17 digits, weighted
 * and summed mod 11, pick the check character from "10X98765432".
 */
object IdCardUtils {
    private val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    private const val checks = "10X98765432"

    @JvmStatic
    fun isValid(id: String): Boolean {
        if (id.length != 18 || !id.substring(0, 17).all { it in '0'..'9' }) return false
        val sum = (0 until 17).sumOf { (id[it] - '0') * weights[it] }
        return checks[sum % 11] == id[17]
    }
}
