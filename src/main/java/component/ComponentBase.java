/*
 * Abstract base type that adds no members to ComponentRoot.
 */
package component;

import pay.hotfix.ComponentRoot;

public abstract class ComponentBase extends ComponentRoot {
}
