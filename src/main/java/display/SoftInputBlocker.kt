package display

import android.widget.EditText

/** Keeps the system keyboard away from this field: the app's own keypad types into it. */
fun EditText.SoftInputBlocker() {
    showSoftInputOnFocus = false
}
