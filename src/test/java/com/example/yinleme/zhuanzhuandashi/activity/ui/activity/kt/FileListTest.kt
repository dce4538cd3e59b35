/*
 * Drives FileListActivity under Robolectric against files written into the emulated external
 * storage directory, checking which files it lists and whether a tapped checkbox stays checked.
 * Each test sets the static App membership fields, writes files, then opens the activity with type
 * and title extras, or with the intent the home grid's first tile starts. Results are read from
 * the row checkboxes, the selected-count label, the latest alert dialog or the latest toast.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.RandomAccessFile

/** Checking files on FileListActivity, with files put into shared storage. */
@RunWith(RobolectricTestRunner::class)
class FileListTest {
    private lateinit var activity: FileListActivity

    @Before
    fun setUp() {
        // These App fields are static and tests change them, so each test starts as a non-member
        // with both limits at 0.
        App.isVip = "0"
        App.Viplimit = 0
        App.VipPiLiang = 0
    }

    private fun files(vararg names: String, size: Long = 1024) {
        // Mode "rw" creates the file if it is absent, and setLength gives it the requested byte
        // size without writing any data.
        for (name in names) RandomAccessFile(File(Environment.getExternalStorageDirectory(), name), "rw").use { it.setLength(size) }
    }

    private fun open(type: String, title: String) {
        val intent = Intent(RuntimeEnvironment.getApplication(), FileListActivity::class.java)
        open(intent.putExtra("type", type).putExtra("title", title))
    }

    private fun open(intent: Intent) {
        // setup() takes the activity through create, start, resume and visible; idle() then runs
        // what was posted to the main looper, so the list is filled before any assertion.
        activity = Robolectric.buildActivity(FileListActivity::class.java, intent).setup().get()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Only rows the ListView has laid out as children are returned, so box() throws
     * NoSuchElementException for a name with no such row.
     */
    private fun rows(): List<View> = activity.findViewById<ListView>(R.id.file_list_view).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
    private fun box(name: String) = rows().first { it.findViewById<TextView>(R.id.item_file_name).text == name }.findViewById<CheckBox>(R.id.item_file_check)
    private fun count() = activity.findViewById<TextView>(R.id.file_list_number).text.toString()
    private fun message() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    /** A user's tap: the listener only takes pressed boxes. */
    private fun tap(name: String): CheckBox {
        val box = box(name)
        box.isPressed = true
        box.performClick()
        box.isPressed = false
        return box
    }

    @Test
    fun listShowsTheToolsFilesAndCountsChecks() {
        files("a.pdf", "b.PDF", "c.txt")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        main.get().findViewById<GridView>(R.id.fragment_home_grid1).getChildAt(0).performClick()
        // Opening the activity with the intent the home tile started tests the extras that tile
        // really sends.
        open(shadowOf(main.get()).nextStartedActivity)
        main.destroy()
        assertEquals("PDF转Word", activity.findViewById<TextView>(R.id.file_list_title).text)
        // c.txt is left out and b.PDF is kept, so the pdf filter is expected to match the
        // extension regardless of case.
        assertEquals(setOf("a.pdf", "b.PDF"), rows().map { it.findViewById<TextView>(R.id.item_file_name).text.toString() }.toSet())
        assertTrue(tap("a.pdf").isChecked)
        assertEquals("已选择1个文件", count())
        assertFalse(tap("a.pdf").isChecked)
        assertEquals("已选择0个文件", count())
    }

    @Test
    fun filesOver100MiBAreRefusedButForReading() {
        files("big.pdf", "big.doc", size = 100L * 1024 * 1024 + 1)
        open("pdf", "PDF转Word")
        assertFalse(tap("big.pdf").isChecked)
        assertEquals("您的文件大小已超过100M,\n请选择其他文件。", message())
        assertEquals("已选择0个文件", count())
        open("word", "文档阅读")
        assertTrue(tap("big.doc").isChecked)
    }

    @Test
    fun membersLimitRefusesLargerFiles() {
        // 2L * 1024 * 1024 = 2,097,152 bytes, twice the 1M named in the refusal message checked
        // below.
        files("two.pdf", size = 2L * 1024 * 1024)
        App.Viplimit = 1
        open("pdf", "PDF转Word")
        // With isVip "0" the file is taken even though Viplimit is 1; the next tap unchecks it, so
        // the member case starts with nothing selected.
        assertTrue(tap("two.pdf").isChecked)
        tap("two.pdf")
        // Set after the activity has opened, so the test expects the size check to read App.isVip
        // at tap time.
        App.isVip = "1"
        assertFalse(tap("two.pdf").isChecked)
        assertTrue(message().contains("1M"))
    }

    @Test
    fun singleFileModeSwapsTheSelectionFromTheBatchDialog() {
        files("a.pdf", "b.pdf")
        open("pdf", "PDF转Word")
        tap("a.pdf")
        assertFalse(tap("b.pdf").isChecked)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("批量转换", shadowOf(dialog).title)
        // The negative button keeps single-file mode and, as asserted below, moves the selection
        // from a.pdf to b.pdf; idle() lets the list update first.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(listOf(false, true), listOf(box("a.pdf").isChecked, box("b.pdf").isChecked))
        assertEquals("已选择1个文件", count())
    }

    @Test
    fun batchModeTakesFiveFiles() {
        App.VipPiLiang = 1
        files("1.pdf", "2.pdf", "3.pdf", "4.pdf", "5.pdf", "6.pdf")
        open("pdf", "PDF转Word")
        for (i in 1..5) assertTrue(tap("$i.pdf").isChecked)
        // With VipPiLiang 1 the sixth file is refused with a toast rather than a dialog, and the
        // count stays at 5.
        assertFalse(tap("6.pdf").isChecked)
        assertEquals("最多可以选择5份文件!", ShadowToast.getTextOfLatestToast())
        assertEquals("已选择5个文件", count())
    }
}
