/*
 * Result of a dialog: a click with a button number and an optional link, a cancel, or a failure
 * with a message, each printed in short form.
 */
package app.dialog4

sealed class DialogResult {
    /**
     * 点击结果
     * @param what 什么按钮
     * @param msg 链接信息
     */
    data class DialogResultClick(val what: Int,val msg: String? = "") : DialogResult() {
        override fun toString(): String = "Click(what=$what, msg=$msg)"
    }

    /** 取消操作 */
    data object DialogResultCancel : DialogResult() {
        override fun toString(): String = "Cancel"
    }

    /** 展示失败 */
    data class DialogResultFail(private val msg: String) : DialogResult() {
        override fun toString(): String = "Fail(msg=$msg)"
    }

    companion object DialogResultCompanion

}
