// Stand-in for the short-video app's open SDK: its default log service, handed in at start (the stand-in uses none).
package services

class LogServiceImpl
