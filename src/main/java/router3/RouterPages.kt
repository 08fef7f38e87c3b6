package router3

/**
 * The page lists that RouterGate checks: pages open to guests, and pages that need the account's
 * safety mode. The gate reads them under its own names.
 */
interface RouterPages {
    fun getPages(): MutableList<String>

    fun getBlackList(): MutableList<String>

    fun getWhitePages(): List<String> = getPages()

    fun getLimitPages(): List<String> = getBlackList()
}
