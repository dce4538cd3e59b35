/*
 * Gives fragments the App instance, the SPUtils store and one loading dialog that is created on
 * first use and reused after that.
 */
package com.example.yinleme.zhuanzhuandashi.base

import android.app.ProgressDialog
import android.support.v4.app.Fragment
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.example.yinleme.zhuanzhuandashi.App

open class BaseFragment : Fragment() {
    val mApp: App
        get() = App.getApp()
    val spUtils: SPUtils
        get() = SPUtils.getInstance()
    private var dialog: ProgressDialog? = null

    /** Support 25's Fragment has no requireView(). */
    fun requireView(): View = view!!

    /** The loading dialog. */
    fun showDialog() {
        if (dialog == null) {
            // Built once, on the activity attached at the first call.
            dialog = ProgressDialog(activity)
            dialog!!.setMessage("加载中...")
        }
        dialog!!.show()
    }

    fun dismissDialog() {
        // Does nothing before the first showDialog.
        dialog?.dismiss()
    }
}
