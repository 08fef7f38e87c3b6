/*
 * Abstract base type that adds no members to SiblingNode.
 */
package component;

import nav.SiblingNode;

public abstract class ServiceBase extends SiblingNode {
}
