package storage

import app.storage.MmkvStore

abstract class ResultFactory {
    companion object FACTORY {
        fun createEmpty(): MmkvStore {
            return MmkvStore(null)
        }

        /** The app's default store, the one createEmpty opens. */
        val store: MmkvStore
            @JvmName("defaultStore") get() = createEmpty()

        fun getStore(): MmkvStore = createEmpty()

        /**
         * Unlike createEmpty, which passes null, this forwards the given message unchanged.
         */
        fun createWithMessage(message: String?): MmkvStore {
            return MmkvStore(message) // 传递 message
        }
    }
}
