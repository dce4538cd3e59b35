/*
 * Shows a short toast through the application, so no activity is needed.
 */
package com.example.yinleme.zhuanzhuandashi.utils

import android.widget.Toast
import com.example.yinleme.zhuanzhuandashi.App

object MyToastUtils {
    @JvmStatic
    fun showToast(msg: String?) {
        Toast.makeText(App.getApp(), msg, Toast.LENGTH_SHORT).show()
    }
}
