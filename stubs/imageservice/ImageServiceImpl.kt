// Stand-in for the short-video app's open SDK: its default image service, handed in at start (the stand-in uses none).
package imageservice

class ImageServiceImpl
