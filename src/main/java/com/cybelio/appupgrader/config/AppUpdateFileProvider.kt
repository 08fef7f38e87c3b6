package com.cybelio.appupgrader.config

import androidx.core.content.FileProvider

/**
 * 应用升级程序的文件提供者，继承自FileProvider，用于处理文件共享
 */
class AppUpdateFileProvider : FileProvider()
