package dialog

/**
 * One button of a DialogUtils dialog: icon (or none), text colour, text, whether a tap closes the
 * dialog, and what the tap does.
 */
class OptionDialog(
    icon: Int?,
    textColor: Int,
    val textRes: Int,
    val dismiss: Boolean,
    val onClick: () -> Unit,
)
