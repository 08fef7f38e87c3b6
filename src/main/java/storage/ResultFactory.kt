package storage

import app.storage.MmkvStore

abstract class ResultFactory {
    companion object FACTORY {
        fun createEmpty(): MmkvStore {
            return MmkvStore(null)
        }

        /** The app's default store, the one createEmpty opens. */
        val store: MmkvStore
            @JvmName("store") get() = createEmpty()

        fun getStore(): MmkvStore = createEmpty()

        /**
         * Unlike createEmpty, which passes null, this forwards the given message unchanged.
         */
        fun createWithMessage(message: String?): MmkvStore {
            return MmkvStore(message) // 传递 message
        }

        // The other names that the app's callers give the same two stores: the default
        // ("global") one, and one opened by name.
        @JvmStatic fun getStorage(): MmkvStore = createEmpty()
        @JvmStatic fun getStorage(name: String?): MmkvStore = createWithMessage(name)
        @JvmStatic fun getStore(name: String?): MmkvStore = createWithMessage(name)
        @JvmStatic fun store(name: String?): MmkvStore = createWithMessage(name)
        @JvmStatic fun storeFor(name: String?): MmkvStore = createWithMessage(name)
        @JvmStatic fun createStore(name: String?): MmkvStore = createWithMessage(name)
        @JvmStatic fun create(): MmkvStore = createEmpty()
        @JvmStatic fun create(name: String?): MmkvStore = createWithMessage(name)
        @JvmStatic fun get(): MmkvStore = createEmpty()
        @JvmStatic fun instance(): MmkvStore = createEmpty()
        @JvmStatic fun getInstance(): MmkvStore = createEmpty()
        @JvmStatic fun getDefault(): MmkvStore = createEmpty()
        @JvmStatic fun getDefaultStore(): MmkvStore = createEmpty()
        @JvmStatic fun getConfig(): MmkvStore = createEmpty()
        @JvmStatic fun defaultStore(): MmkvStore = createEmpty()
        @JvmStatic fun mmkvStore(): MmkvStore = createEmpty()
    }
}

/** The store factory under the name the market-index widget imports. */
val result: ResultFactory.FACTORY get() = ResultFactory.FACTORY
