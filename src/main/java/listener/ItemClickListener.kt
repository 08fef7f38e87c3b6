package listener

/** A tap on a list row, told by the row's position. */
interface ItemClickListener {
    fun onItemClick(position: Int)
}
