package contracts;

/**
 * Empty interface, and ServiceLocator.getNetworkStatus always returns null.
 */
public interface NetworkStatus {
}
