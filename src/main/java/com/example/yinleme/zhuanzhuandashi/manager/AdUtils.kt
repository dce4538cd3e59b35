package com.example.yinleme.zhuanzhuandashi.manager

import android.content.pm.PackageManager
import com.example.yinleme.zhuanzhuandashi.App

object AdUtils {
    /** The channel is the CHANNEL meta-data of the manifest. */
    @JvmStatic
    fun isXiaoMiChannel(): Boolean {
        val app = App.getApp()
        val info = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
        // A manifest with no meta-data gives false. The match is exact and case-sensitive.
        return info.metaData?.getString("CHANNEL") == "xiaomi"
    }
}
