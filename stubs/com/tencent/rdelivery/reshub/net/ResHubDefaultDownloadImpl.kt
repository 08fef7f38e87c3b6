/* Stand-in for the remote-resource SDK ResHub's downloader (the maker's); the stand-in handle downloads itself. */
package com.tencent.rdelivery.reshub.net

class ResHubDefaultDownloadImpl
