/*
 * Interface with no methods; only its type carries any meaning.
 */
package contracts;

public interface Marker {
}
