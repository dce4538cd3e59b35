package com.example.yinleme.zhuanzhuandashi

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app (README: mvn test -Dtest=StartApp) and prints the texts of the Home tab and the My
 * tab; -Dtoken=... starts it signed in with that token.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        // Stored before the activity is built, so the app starts signed in.
        System.getProperty("token")?.let { SPUtils.getInstance().put("token", it) }
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        // Runs the work posted during startup before the texts are read.
        shadowOf(Looper.getMainLooper()).idle()
        println("Home tab: " + texts(activity.window.decorView))
        activity.findViewById<View>(R.id.main_tab_my).performClick()
        Thread.sleep(500) // the profile request runs on its own thread
        // Delivers the profile answer on the main thread.
        shadowOf(Looper.getMainLooper()).idle()
        println("My tab: " + texts(activity.window.decorView))
    }

    /**
     * isShown is false under a hidden ancestor, so only the visible tab's texts are collected.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
