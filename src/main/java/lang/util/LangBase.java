package lang.util;

/**
 * The base of extension.ExtensionBase; the tree gives it no members.
 */
public abstract class LangBase {
}
