/*
 * Abstract base for Logger2 implementations that adds no members of its own.
 */
package app.log;

public abstract class BaseLogger implements Logger2 {
}
