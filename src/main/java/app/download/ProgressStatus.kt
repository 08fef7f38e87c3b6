/*
 * Holds one mutable top-level integer, status, starting at zero.
 */
package app.download

var status = 0
