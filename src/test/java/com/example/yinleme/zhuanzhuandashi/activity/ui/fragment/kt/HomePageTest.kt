/*
 * Checks the Home tab's two grids in MainActivity: each tile's label and top icon, and what
 * tapping each tile does. tap() clicks a tile, optionally answers the dialog it raised, and
 * returns the intent the activity started. assertFileList then checks that intent against
 * FileListActivity with the expected type, title and flags. The branch test runs every tile in
 * turn on one activity, so App.VipHeBing and the latest dialog carry over between its steps.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.GridView
import android.widget.TextView
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FileListActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageToPdfActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

/** The Home tab's two menu grids in MainActivity. */
@RunWith(RobolectricTestRunner::class)
class HomePageTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // Static and set to 1 by eachTapDoesItsBranch; at 0 the Excel merge tile shows a dialog
        // instead of opening the file list.
        App.VipHeBing = 0
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        idle()
    }

    @After
    fun tearDown() {
        controller.destroy()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Each grid item is a single TextView whose icon is its top compound drawable.
     */
    private fun item(grid: Int, position: Int) = activity.findViewById<GridView>(grid).getChildAt(position) as TextView

    /** Taps the item and answers its dialog with the given button, if any; gives the screen it opened. */
    private fun tap(grid: Int, position: Int, button: Int? = null): Intent? {
        item(grid, position).performClick()
        if (button != null) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
            idle()
        }
        // nextStartedActivity removes the intent it returns, so each call sees only what this tap
        // started, or null if nothing started.
        return shadowOf(activity).nextStartedActivity
    }

    private fun assertFileList(intent: Intent?, type: String, title: String, vararg flags: String) {
        assertEquals(FileListActivity::class.java.name, intent!!.component!!.className)
        assertEquals(listOf(type, title), listOf(intent.getStringExtra("type"), intent.getStringExtra("title")))
        // Compares the set of these three flags that are true with the expected set, so an extra
        // true flag fails just like a missing one.
        assertEquals(flags.toSet(), setOf("isFileMerge", "isMerge", "isFrish").filter { intent.getBooleanExtra(it, false) }.toSet())
    }

    @Test
    fun gridsShowEachNameWithItsIconAbove() {
        // The first fragment is the home page; pdfMaJiaImage1 and pdfMaJiaImage2 hold icon
        // resource ids in the same order as the names.
        val fragment = activity.supportFragmentManager.fragments[0] as HomePageFragment
        val grids = listOf(
            Triple(R.id.fragment_home_grid1, fragment.pdfMaJiaImage1, listOf("PDF转Word", "PDF合并", "PDF解密", "Excel合并", "文档阅读")),
            Triple(R.id.fragment_home_grid2, fragment.pdfMaJiaImage2, listOf("图片压缩", "图片格式转换", "图片转PDF", "更多功能")))
        for ((grid, icons, names) in grids) {
            assertEquals(names.size, activity.findViewById<GridView>(grid).childCount)
            for (i in names.indices) {
                assertEquals(names[i], item(grid, i).text)
                // compoundDrawables[1] is the top drawable, and createdFromResId gives the
                // resource it was loaded from.
                assertEquals(icons[i], shadowOf(item(grid, i).compoundDrawables[1]).createdFromResId)
            }
        }
    }

    @Test
    fun eachTapDoesItsBranch() {
        val grid1 = R.id.fragment_home_grid1
        val grid2 = R.id.fragment_home_grid2
        assertFileList(tap(grid2, 0, DialogInterface.BUTTON_POSITIVE), "image", "图片压缩")
        assertFileList(tap(grid2, 1, DialogInterface.BUTTON_POSITIVE), "image", "图片格式转换")
        assertEquals(ImageToPdfActivity::class.java.name, tap(grid2, 2)!!.component!!.className)

        // With VipHeBing 0 the Excel merge tile asks first, and its positive button leads to the
        // membership screen.
        assertEquals(OpenVipActivity::class.java.name, tap(grid1, 3, DialogInterface.BUTTON_POSITIVE)!!.component!!.className)
        assertEquals("Excel合并", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        App.VipHeBing = 1
        assertFileList(tap(grid1, 3), "excel", "Excel合并", "isFileMerge", "isFrish")
        assertFileList(tap(grid1, 1), "pdf", "PDF合并", "isMerge", "isFrish")

        // The negative button on the decrypt dialog starts nothing; the positive one opens the
        // file list.
        assertNull(tap(grid1, 2, DialogInterface.BUTTON_NEGATIVE))
        assertFileList(tap(grid1, 2, DialogInterface.BUTTON_POSITIVE), "pdf", "PDF解密")
        assertFileList(tap(grid1, 0), "pdf", "PDF转Word")

        val lastDialog = ShadowAlertDialog.getLatestAlertDialog()
        // The last tile starts nothing and raises no new dialog, since the latest dialog is still
        // the one from before the tap.
        assertNull(tap(grid2, 3))
        assertSame(lastDialog, ShadowAlertDialog.getLatestAlertDialog())
    }
}
