package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.AlertDialog
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import com.blankj.utilcode.util.FileUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.manager.FilesImageManager
import kotlin.jvm.internal.Ref

/**
 * Lists the files of the "type" extra found on shared storage, each with a check box; the
 * "title" extra names the tool.
 */
class FileListActivity : BaseActivity() {
    var title_2 = ""
    /**
     * One holder is handed to the adapter and to every row's scope, so all of them read the list
     * that onCreate sets.
     */
    private val list = Ref.ObjectRef<List<FileInForBean>>()

    /** How many files are checked now. */
    val dataNumber: Int
        get() = list.element.count { it.isCheck }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_list)
        title_2 = intent.getStringExtra("title") ?: ""
        findViewById<TextView>(R.id.file_list_title).text = title_2
        // A missing type gives the suffix list [""], which matches only files without an
        // extension. The type "pdf" has no entry of its own and passes through as itself.
        val suffixes = FilesImageManager.getInstance().getSuffixes(intent.getStringExtra("type"))
        // Searches all of shared storage recursively. Extensions are lowercased first, so "JPG"
        // matches "jpg".
        list.element = FileUtils.listFilesInDirWithFilter(Environment.getExternalStorageDirectory(),
            { it.extension.lowercase() in suffixes }, true).map { FileInForBean(it.path, it.name) }
        findViewById<ListView>(R.id.file_list_view).adapter = FileListAdapter(this, list)
        // Every bean starts unchecked, so the count starts at 0.
        modifyNumberText(0)
    }

    fun modifyNumberText(number: Int) {
        findViewById<TextView>(R.id.file_list_number).text = "已选择${number}个文件"
    }

    /** The file is over the member's size limit. */
    fun showSizeHintDialog2() {
        // Viplimit is read as megabytes; at its default of 0 the text says 0M.
        AlertDialog.Builder(this).setMessage("您的文件超过了会员${App.Viplimit}M的大小限制,请选择其他文件。")
            .setPositiveButton("确定", null).show()
    }
}

/** The file rows: each check box gets a ConvertCheckedListener with its row's bean and views. */
class FileListAdapter(val activity: FileListActivity, private val list: Ref.ObjectRef<List<FileInForBean>>) :
    BaseQuickAdapter<FileInForBean, BaseViewHolder>(R.layout.item_file, list.element) {

    override fun convert(helper: BaseViewHolder?, item: FileInForBean?) {
        val checkBox = Ref.ObjectRef<CheckBox>()
        checkBox.element = helper!!.getView(R.id.item_file_check)
        val textView = Ref.ObjectRef<TextView>()
        textView.element = helper.getView(R.id.item_file_name)
        textView.element.text = item!!.name
        textView.element.isSelected = item.isgundong
        // The old listener comes off before isChecked is set, so rebinding a recycled row cannot
        // fire the previous row's listener with this row's state.
        checkBox.element.setOnCheckedChangeListener(null)
        checkBox.element.isChecked = item.isCheck
        // Each bind makes a new scope and listener for this row's bean.
        checkBox.element.setOnCheckedChangeListener(
            ConvertCheckedListener(FileListConvertScope(this, list), item, checkBox, textView))
    }
}

/** What a row's listener reaches: the adapter (and through it the screen) and the shown files. */
class FileListConvertScope(val adapter: FileListAdapter, val list: Ref.ObjectRef<List<FileInForBean>>)

/** The batch dialog's action: moves the selection from the earlier file to the one just tapped. */
internal class PiLiangClickListener(private val listener: ConvertCheckedListener,
                                    private val earlierFile: FileInForBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Unchecking comes first, so when the tapped file is the earlier one it still ends
        // checked. A null bean leaves nothing checked after this.
        earlierFile.isCheck = false
        listener.bean?.isCheck = true
        // Rebinding re-reads each bean's isCheck, and the count is then taken from the beans.
        listener.scope.adapter.notifyDataSetChanged()
        listener.scope.adapter.activity.modifyNumberText(listener.scope.adapter.activity.dataNumber)
    }
}
