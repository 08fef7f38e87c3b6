// Stand-in for the android-startup library (io.github.idisfkj:android-startup, not on Maven
// Central): only the members the app calls.
package com.rousetime.android_startup.model

enum class LoggerLevel { NONE, ERROR, DEBUG }
