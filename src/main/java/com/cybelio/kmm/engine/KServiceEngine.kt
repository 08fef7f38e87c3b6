package com.cybelio.kmm.engine

import service.Service
import service.ServiceEntry
import kotlin.reflect.KClass

/**
 * Service engine holding native and KMM implementations per service.
 *
 * Typed API:
 * ```kotlin
 * // Registration
 * KServiceEngine.registerNative<IPayBaseService> { params -> iOSPayService() }
 *
 * // Activation
 * KServiceEngine.activateNative<IPayBaseService>()
 * KServiceEngine.activateKmm<IPayBaseService>()
 *
 * // Resolution
 * KServiceEngine.getService<IPayBaseService>()
 * val service = KServiceEngine.requireService<IPayBaseService>()
 * ```
 *
 * Internals key by `KClass.qualifiedName`; string-key variants are also available.
 */
object KServiceEngine {

    /**
     * Several keys can map to the same ServiceEntry object (aliases and cached interface-name
     * matches), so a change made through one key is seen through all of them.
     */
    private val entries: MutableMap<String, ServiceEntry> = mutableMapOf()

    // ── Key resolution ────────────────────────────────────────────────────────

    /**
     * Extracts an interface-style name (an `I` followed by an uppercase letter and not preceded
     * by one) from [key]:
     * the last dot-separated segment if it matches, otherwise the suffix starting at the
     * last such `I`. Returns null if there is none.
     */
    private fun extractInterfaceName(key: String): String? =
        key.substringAfterLast('.').takeIf { it.startsWith("I") && it.length > 1 && it[1].isUpperCase() }
            ?: key.indices.lastOrNull { it < key.length - 1 && key[it] == 'I' && key[it + 1].isUpperCase() && (it == 0 || !key[it - 1].isUpperCase()) }
                ?.let { key.substring(it) }

    /**
     * Look up the entry for [key]. If not found by exact key, falls back to an entry whose key
     * matches the interface name extracted from [key] and caches it under [key].
     * Returns null if nothing matches.
     */
    private fun findEntry(key: String): ServiceEntry? {
        // An exact key always wins over an interface-name match.
        entries[key]?.let { return it }
        val ifaceName = extractInterfaceName(key) ?: return null
        // mutableMapOf keeps insertion order, so the earliest registered matching entry is chosen.
        val found = entries.values.firstOrNull { entry ->
            entry.key != key &&
            (entry.key.endsWith(".$ifaceName") || entry.key == ifaceName ||
             extractInterfaceName(entry.key) == ifaceName)
        }
        // Caching under key makes later lookups exact hits that skip the scan.
        if (found != null) entries[key] = found
        return found
    }

    /**
     * The string API matches by interface name. The typed API uses getOrCreateEntry and only ever
     * matches the exact qualified name.
     */
    private fun findOrCreateEntry(key: String): ServiceEntry =
        findEntry(key) ?: entries.getOrPut(key) { ServiceEntry(key) }

    private fun getOrCreateEntry(key: String): ServiceEntry =
        entries.getOrPut(key) { ServiceEntry(key) }

    private fun requireKey(clazz: KClass<*>): String =
        clazz.qualifiedName
            ?: throw IllegalArgumentException("KClass ${clazz.simpleName} has no qualifiedName")

    /** Returns [entry] if it has a KMM factory. Otherwise looks for another entry with the
     * same interface name that has one; if found, gives it [entry]'s native provider when it
     * lacks one, registers it under [key] and returns it. */
    private fun resolveWithKmmFactory(entry: ServiceEntry, key: String): ServiceEntry {
        if (entry.kmmFactory != null) return entry
        val ifaceName = extractInterfaceName(key) ?: return entry
        val withFactory = entries.values
            .filter { it !== entry }
            .firstOrNull { e ->
                e.kmmFactory != null && (e.key.endsWith(".$ifaceName") || extractInterfaceName(e.key) == ifaceName)
            }
        if (withFactory == null) return entry
        // Merge nativeProvider if missing
        if (withFactory.nativeProvider == null && entry.nativeProvider != null) {
            // This changes withFactory itself, so every key already pointing at it gains this
            // provider.
            withFactory.nativeProvider = entry.nativeProvider
        }
        // Register the found entry under the original key
        entries[key] = withFactory
        return withFactory
    }

    /** Returns [entry] if it has a native provider. Otherwise looks for another entry with the
     * same interface name that has one; if found, gives it [entry]'s KMM factory when it
     * lacks one, registers it under [key] and returns it. */
    private fun resolveWithNativeFactory(entry: ServiceEntry, key: String): ServiceEntry {
        if (entry.nativeProvider != null) return entry
        val ifaceName = extractInterfaceName(key) ?: return entry
        val withProvider = entries.values
            .filter { it !== entry }
            .firstOrNull { e ->
                e.nativeProvider != null && (e.key.endsWith(".$ifaceName") || extractInterfaceName(e.key) == ifaceName)
            }
        if (withProvider == null) return entry
        // This mirrors resolveWithKmmFactory, so the KMM factory stays reachable after key is
        // redirected.
        if (withProvider.kmmFactory == null && entry.kmmFactory != null) {
            withProvider.kmmFactory = entry.kmmFactory
        }
        entries[key] = withProvider
        return withProvider
    }

    // ── Core registration (string key) ────────────────────────────────────────

    fun registerNative(key: String, provider: (Map<String, Any>?) -> Any) {
        // The provider may land on an existing entry found by interface name, not on a new entry
        // for key.
        findOrCreateEntry(key).nativeProvider = provider
    }

    // ── Core activation (string key) ──────────────────────────────────────────

    fun activateKmm(key: String) {
        val entry = findOrCreateEntry(key)
        // If the resolved entry has no KMM factory but another entry with the same
        // interface name does, that entry is used instead.
        val resolved = resolveWithKmmFactory(entry, key)
        // Listing every key helps spot a name that the interface-name fallback failed to match.
        val factory = resolved.kmmFactory
            ?: error(
                "No KMM factory for key '$key'. " +
                "Ensure @KmpImpl is annotated and initKmpServices() was called. " +
                "Registered keys: ${entries.keys}"
            )
        // If activate throws, mode keeps its previous value.
        resolved.activate(factory)
        resolved.mode = ServiceMode.KMM
    }

    fun activateNative(key: String) {
        val entry = findOrCreateEntry(key)
        // If the resolved entry has no nativeProvider but another entry with the
        // same interface name does, that entry is used instead.
        val resolved = resolveWithNativeFactory(entry, key)
        val provider = resolved.nativeProvider
            ?: error(
                "No native provider for key '$key'. " +
                "Ensure registerNative() was called before activateNative(). " +
                "Registered keys: ${entries.keys}"
            )
        resolved.activate(provider)
        resolved.mode = ServiceMode.NATIVE
    }

    // ── Core resolution (string key) ──────────────────────────────────────────

    fun getService(key: String, parameters: Map<String, Any>? = null): Any? {
        // Lookup uses the interface-name fallback, so a miss here can still cache a match under
        // key.
        val entry = findEntry(key)
        return entry?.create(parameters)
    }

    fun isKMMMode(key: String): Boolean =
        findEntry(key)?.mode == ServiceMode.KMM

    // ── KMM factory registration ──────────────────────────────────────────────

    fun registerKmmFactories(factories: Map<KClass<*>, () -> Service>) {
        for ((clazz, factory) in factories) {
            // The wrapper calls factory() with no arguments, so creation parameters never reach
            // KMM implementations.
            getOrCreateEntry(requireKey(clazz)).kmmFactory = { factory() }
        }
    }

    // ── Typed API (KClass) ────────────────────────────────────────────────────

    fun <T : Any> registerNative(clazz: KClass<T>, provider: (Map<String, Any>?) -> Any) {
        // An exact key only. A provider registered here is not merged into an entry stored under a
        // different name.
        getOrCreateEntry(requireKey(clazz)).nativeProvider = provider
    }

    fun <T : Any> activateNative(clazz: KClass<T>) {
        // Unlike activateNative(String), there is no interface-name fallback, so the provider must
        // be registered under this exact qualified name.
        val entry = getOrCreateEntry(requireKey(clazz))
        val provider = entry.nativeProvider
            ?: error(
                "No native provider for ${clazz.simpleName}. " +
                "Ensure registerNative() was called before activateNative()."
            )
        entry.activate(provider)
        entry.mode = ServiceMode.NATIVE
    }

    fun <T : Any> activateKmm(clazz: KClass<T>) {
        // An exact key only. The factory must have been registered for this same KClass.
        val entry = getOrCreateEntry(requireKey(clazz))
        val factory = entry.kmmFactory
            ?: error(
                "No KMM factory for ${clazz.simpleName}. " +
                "Ensure @KmpImpl is annotated and initKmpServices() was called."
            )
        entry.activate(factory)
        entry.mode = ServiceMode.KMM
    }

    fun <T : Any> getService(clazz: KClass<T>, parameters: Map<String, Any>? = null): T? {
        // T is erased here, so the cast does not check the type. The result is null only when no
        // entry matches or create returns null.
        @Suppress("UNCHECKED_CAST")
        return getService(requireKey(clazz), parameters) as? T
    }

    fun <T : Any> requireService(clazz: KClass<T>, parameters: Map<String, Any>? = null): T =
        getService(clazz, parameters)
            ?: error(
                "Service ${clazz.simpleName} not found in KServiceEngine. " +
                "Ensure registerNative() + activateNative() or activateKmm() was called."
            )

    /**
     * An exact key only, unlike isKMMMode(String), which also matches by interface name.
     */
    fun <T : Any> isKMMMode(clazz: KClass<T>): Boolean =
        entries[requireKey(clazz)]?.mode == ServiceMode.KMM

    fun <T : Any> hasService(clazz: KClass<T>): Boolean =
        entries[requireKey(clazz)]?.let { it.isAvailable() } ?: false

    /**
     * This also drops aliases and cached fallback keys, so registration and activation must be
     * redone.
     */
    fun clearAll() { entries.clear() }

    // ── Inline typed API (no explicit KClass argument) ────────────────────────

    /**
     * Register a native (platform-side) service provider.
     * ```kotlin
     * KServiceEngine.registerNative<IPayBaseService> { params ->
     *     iOSPayService()
     * }
     * ```
     */
    inline fun <reified T : Any> registerNative(noinline provider: (Map<String, Any>?) -> Any) =
        registerNative(T::class, provider)

    /**
     * Activate the KMM-backed implementation for [T].
     * ```kotlin
     * KServiceEngine.activateKmm<IPayBaseService>()
     * ```
     */
    inline fun <reified T : Any> activateKmm() = activateKmm(T::class)

    /**
     * Activate the native-backed implementation for [T].
     * ```kotlin
     * KServiceEngine.activateNative<IPayBaseService>()
     * ```
     */
    inline fun <reified T : Any> activateNative() = activateNative(T::class)

    /**
     * Resolve a service instance of type [T] from the engine.
     * ```kotlin
     * val service = KServiceEngine.getService<IPayBaseService>()
     * ```
     */
    inline fun <reified T : Any> getService(parameters: Map<String, Any>? = null): T? =
        getService(T::class, parameters)

    /**
     * Require a service instance of type [T] — throws if not found.
     * ```kotlin
     * val service = KServiceEngine.requireService<IPayBaseService>()
     * ```
     */
    inline fun <reified T : Any> requireService(parameters: Map<String, Any>? = null): T =
        requireService(T::class, parameters)

    /**
     * Check if the KMM-backed implementation is active for [T].
     * ```kotlin
     * if (KServiceEngine.isKMMMode<IPayBaseService>()) { ... }
     * ```
     */
    inline fun <reified T : Any> isKMMMode(): Boolean = isKMMMode(T::class)

    /**
     * Check if a service is available for [T].
     * ```kotlin
     * if (KServiceEngine.hasService<ISettingService>()) { ... }
     * ```
     */
    inline fun <reified T : Any> hasService(): Boolean = hasService(T::class)

    // ── Alias support ─────────────────────────────────────────────────────────

    /**
     * Alias two qualified-name keys so any lookup by [aliasKey] resolves to the same entry as [originalKey].
     */
    fun registerAlias(aliasKey: String, originalKey: String) {
        // The original key must already exist. An alias registered earlier under aliasKey is
        // overwritten.
        val entry = entries[originalKey]
            ?: error("Cannot alias '$aliasKey' → '$originalKey': original key not found.")
        // The same object is stored, so the alias follows every later registration or activation
        // made through either key.
        entries[aliasKey] = entry
    }
}
