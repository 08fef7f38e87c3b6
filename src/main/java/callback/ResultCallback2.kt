package callback

/** A result told as (code, message); 0 is success. */
typealias ResultCallback2 = (Int, String) -> Unit
