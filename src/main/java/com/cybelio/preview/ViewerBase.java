/*
 * Declares ViewerBase, an abstract class with no fields or methods.
 */
package com.cybelio.preview;

abstract public class ViewerBase {}
