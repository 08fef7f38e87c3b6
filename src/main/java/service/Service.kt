package service

/**
 * A KMM-side service implementation, as handed to KServiceEngine.registerKmmFactories.
 */
interface Service
