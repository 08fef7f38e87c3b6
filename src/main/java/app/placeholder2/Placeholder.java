/*
 * Empty final class that declares no members or behaviour.
 */
package app.placeholder2;

public final class Placeholder {
}
