// Stand-in for the Kuikly UI engine's gradient direction (the maker's SDK): the values the pages name.
package com.tencent.kuikly.core.base

enum class Direction { TO_TOP, TO_BOTTOM, TO_LEFT, TO_RIGHT }
