package com.example.yinleme.zhuanzhuandashi.activity.ui.activity

import android.app.AlertDialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt.HomePageFragment
import com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt.MyFragment
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity

/** The start: the Home and My tabs in one container, switched by show and hide. */
class MainActivity : BaseActivity() {
    private val homePageFragment = HomePageFragment()
    private val myFragment = MyFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // commitNow adds both tabs synchronously, so showTab below finds them added. Both share
        // one container and differ only in their hidden state.
        supportFragmentManager.beginTransaction()
            .add(R.id.main_container, homePageFragment)
            .add(R.id.main_container, myFragment)
            .commitNow()
        // Home is shown first and My is hidden, as MainActivityTest expects.
        showTab(homePageFragment, myFragment)
        findViewById<View>(R.id.main_tab_home).setOnClickListener { showTab(homePageFragment, myFragment) }
        findViewById<View>(R.id.main_tab_my).setOnClickListener { showTab(myFragment, homePageFragment) }
    }

    /** The shown tab's button is disabled, which also marks it as the current one. */
    private fun showTab(show: Fragment, hide: Fragment) {
        // Applied at once, so the button states set below match what is on screen.
        supportFragmentManager.beginTransaction().show(show).hide(hide).commitNow()
        findViewById<View>(R.id.main_tab_home).isEnabled = show != homePageFragment
        findViewById<View>(R.id.main_tab_my).isEnabled = show != myFragment
    }

    /** The login prompt; signing in itself belongs to the account service, which this app doesn't hold. */
    fun showloginDialog() {
        // With a null listener the button only closes the prompt.
        AlertDialog.Builder(this).setTitle("登录").setMessage("登录后畅享更多功能")
            .setPositiveButton("确定", null).show()
    }
}
