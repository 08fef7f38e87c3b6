// Stand-in for the Kuikly UI engine's error for a state read or write outside a running pager
// (the maker's SDK): only the message.
package com.tencent.kuikly.core.exception

class ReactiveObserverNotFoundException(message: String) : RuntimeException(message)
