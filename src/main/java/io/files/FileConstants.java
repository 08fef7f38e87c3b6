/*
 * Declares an empty final class that defines no members or behavior.
 */
package io.files;

public final class FileConstants {
}
