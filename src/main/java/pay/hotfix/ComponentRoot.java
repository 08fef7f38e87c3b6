package pay.hotfix;

/**
 * The base of component.ComponentBase; the tree gives it no members.
 */
public abstract class ComponentRoot {
}
