/* Stand-in for EasyFloat's missing classes (com.github.princekin-f:EasyFloat, not on Maven Central): called members only. */
package com.lzf.easyfloat.enums

enum class ShowPattern { CURRENT_ACTIVITY, ALL_TIME }
