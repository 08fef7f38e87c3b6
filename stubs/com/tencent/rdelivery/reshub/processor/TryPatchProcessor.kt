/* Stand-in for the remote-resource SDK ResHub's patch processor (the maker's); the stand-in fetches whole resources. */
package com.tencent.rdelivery.reshub.processor

class TryPatchProcessor
