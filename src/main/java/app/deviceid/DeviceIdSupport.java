/*
 * Declares an empty final class with no fields or methods.
 */
package app.deviceid;

public final class DeviceIdSupport {}
