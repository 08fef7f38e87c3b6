/* Stand-in for the Flutter engine (io.flutter, an engine: plain stand-in, runs no Dart). Called members only. */
package io.flutter.embedding.android;

public enum RenderMode { surface, texture }
