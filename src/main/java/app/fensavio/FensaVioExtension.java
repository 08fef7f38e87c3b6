/*
 * Node builder subclass that adds no members of its own.
 */
package app.fensavio;

public class FensaVioExtension extends NodeBuilder {
}
