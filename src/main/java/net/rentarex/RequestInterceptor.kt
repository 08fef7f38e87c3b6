package net.rentarex

/**
 * Marks a service that the app's HTTP layer may consult before a request (the URL service is
 * one); it declares no member of its own.
 */
interface RequestInterceptor
