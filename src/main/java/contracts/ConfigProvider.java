package contracts;

/**
 * Slot of the render adapter set that ServiceLocator hands out; nothing in the app fills it yet.
 */
public interface ConfigProvider {
}
