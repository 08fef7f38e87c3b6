/*
 * Declares an empty abstract type with no fields or methods.
 */
package render;

public abstract class RenderPlaceholder {
}
