/*
 * Stores up to ten ints by index, with bit i of flags recording that slot i was set. The getters
 * test that bit before reading the slot and return a fixed fallback when it is clear.
 */
package app.bits

class SparseValues {
    private var flags: Int = 0
    private val values = IntArray(10)

    fun setValue(index: Int, value: Int): SparseValues {
        // Out-of-range indexes are dropped silently, so flag bits above 9 are never set.
        if (index in values.indices) {
            flags = flags or (1 shl index)
            values[index] = value
        }
        return this
    }

    fun hasValue(index: Int): Boolean {
        return ((1 shl index) and flags) != 0
    }

    fun getValueAt(index: Int): Int {
        return values[index]
    }

    fun size(): Int {
        return flags.countOneBits()
    }

    fun getSecond(): Int {
        // Masks 2, 128, 16 and 32 are bits 1, 7, 4 and 5, matching the slot each getter reads.
        return if ((flags and 2) != 0) getValueAt(1) else -1
    }

    fun getEighth(): Int {
        return if ((flags and 128) != 0) getValueAt(7) else 65535
    }

    fun getFifth(): Int {
        return if ((flags and 16) != 0) getValueAt(4) else Int.MAX_VALUE
    }

    fun getSixthOrDefault(default: Int): Int {
        return if ((flags and 32) != 0) getValueAt(5) else default
    }

    fun copyFrom(other: SparseValues) {
        // Only slots set in other are copied, and slots set here but unset in other keep their
        // values.
        for (index in 0..9) {
            if (!other.hasValue(index)) {
                continue
            }
            setValue(index, other.getValueAt(index))
        }
    }

    companion object
}
