/*
 * Checks that MainActivity opens on the Home tab and that each tab button shows its own fragment
 * and hides the other.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui

import android.view.View
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startShowsHomeThenMyTab() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // grid1 lies in the Home tab and fragment_my_name1 in the My tab, so true, false means
        // Home is the tab shown.
        val shown = { listOf(R.id.fragment_home_grid1, R.id.fragment_my_name1).map { activity.findViewById<View>(it).isShown } }
        assertEquals(listOf(true, false), shown())
        activity.findViewById<View>(R.id.main_tab_my).performClick()
        assertEquals(listOf(false, true), shown())
        activity.findViewById<View>(R.id.main_tab_home).performClick()
        assertEquals(listOf(true, false), shown())
        // Destroying the controller ends the activity's lifecycle before the next test.
        controller.destroy()
    }
}
