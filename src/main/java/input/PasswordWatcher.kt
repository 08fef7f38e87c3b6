package input

/** Told the whole text of a keypad field each time it changes (InputLayout.setListener). */
interface PasswordWatcher {
    fun onInputChange(pwd: String)
}
