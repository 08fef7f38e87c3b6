/* Stand-in for EasyFloat's missing classes (com.github.princekin-f:EasyFloat, not on Maven Central): called members only. */
package com.lzf.easyfloat.enums

enum class SidePattern { DEFAULT, RESULT_HORIZONTAL }
