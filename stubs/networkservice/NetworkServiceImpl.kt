// Stand-in for the short-video app's open SDK: its default network service, handed in at start (the stand-in uses none).
package networkservice

class NetworkServiceImpl
