package com.example.yinleme.zhuanzhuandashi

import android.app.Application
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils

/**
 * The application: the signed-in token and user id are stored in SPUtils; the statics hold the
 * last profile and membership limits, with a non-member's values until the profile says otherwise.
 */
class App : Application() {

    /** Empty while signed out. */
    val token: String
        get() = SPUtils.getInstance().getString("token")

    override fun onCreate() {
        super.onCreate()
        // Set before anything calls getApp(); because app is lateinit, a getApp() call before
        // onCreate throws.
        app = this
        // Utils.init must run before the first SPUtils call, such as the token getter.
        Utils.init(this)
    }

    fun setUserId(userId: String) {
        SPUtils.getInstance().put("userId", userId)
    }

    companion object {
        private lateinit var app: App

        fun getApp(): App = app

        /** Direction for MyUtils.modifyViewDrawable: the drawable goes above the text. */
        const val DrawableTop = 1

        var isVip = "0"
        var vip_type = ""
        var vip_times = ""
        var free_times = ""
        var buySingPack = ""
        var name = ""
        var head = ""
        var mobile = ""
        var vipTime = ""
        var vipTimeText = "您尚不是会员"
        var goodsName = ""
        /**
         * Viplimit is shown as megabytes in the file list's size hint. A VipHeBing of 0 sends the
         * merge tools to the members' hint.
         */
        var Viplimit = 0
        var VipDayCiShu = 0
        var VipShuiYin = 0
        var VipHeBing = 0
        var VipPiLiang = 0
    }
}
