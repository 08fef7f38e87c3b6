// Stand-in for the Aegis monitoring client's log kinds (the maker's SDK, its KMM bean package):
// the levels and types the app's page reports name.
package com.tencent.aegiskmm.bean

enum class AegisLogLevel { NULL, INFO, ERROR, REPORT }

enum class AegisLogType { LOG, PV, PERFORMANCE }
