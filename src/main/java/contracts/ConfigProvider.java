package contracts;

/**
 * Empty interface, and ServiceLocator.getConfigProvider always returns null.
 */
public interface ConfigProvider {
}
