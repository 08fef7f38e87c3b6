package share

/**
 * Told the position, in the dialog's items, of the share tile that was clicked.
 */
interface OnItemClickListener {
    fun onItemClick(pos: Int)
}
