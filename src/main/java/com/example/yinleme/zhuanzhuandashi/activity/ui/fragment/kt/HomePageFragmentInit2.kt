package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FileListActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageToPdfActivity
import com.example.yinleme.zhuanzhuandashi.manager.FilesImageManager
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils

/**
 * Same behaviour as HomePageFragmentInit1, but icons come from pdfMaJiaImage2 and the data list
 * may be null.
 */
class HomePageFragmentInit2(
        private val instance2: HomePageFragment, layoutResId: Int, data: List<String>?
) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: String?) {
        //首页的视图适配
        val tv = helper?.getView<TextView>(R.id.item_pdfmajia_text)
        val menuInfor = FilesImageManager.getInstance().getMenuInfor(instance2.activity, item)
        tv?.text = menuInfor.name
        // Position indexes pdfMaJiaImage2, which needs an entry per visible item; activity must be
        // attached or the !! throws.
        MyUtils.modifyViewDrawable(tv, ContextCompat.getDrawable(instance2.activity!!, instance2.pdfMaJiaImage2[helper?.layoutPosition!!]), App.DrawableTop)
        helper?.itemView?.setOnClickListener(View.OnClickListener {
            // Earlier name checks take priority, so a name matching both a special case and
            // isMergeFilePower gets the special case.
            if (menuInfor.name == "图片压缩" || menuInfor.name ==
                    "图片格式转换") {
                instance2.mActivity?.showSelectDialog(menuInfor.name)
            } else if (menuInfor.name == "图片转PDF") {
                val intent = Intent(instance2.activity, ImageToPdfActivity::class.java)
                instance2.startActivity(intent)
            } else if (FilesImageManager.getInstance().isMergeFilePower(menuInfor.name)) {
                // A VipHeBing of 0 shows the batch hint dialog in place of opening the merge file
                // list.
                if (App.VipHeBing == 0) {
                    instance2.mActivity?.showPiLiangHintDialog2(menuInfor.name, null)
                } else {
                    val intent = Intent(instance2.activity, FileListActivity::class.java)
                    intent.putExtra("type", menuInfor.type)
                    intent.putExtra("title", menuInfor.name)
                    intent.putExtra("isFileMerge", true)
                    // isFileMerge here versus isMerge in the "PDF合并" branch tells FileListActivity
                    // which merge mode to use.
                    intent.putExtra("isFrish", true)
                    instance2.startActivity(intent)
                }
            } else if (menuInfor.name == "PDF合并") {
                val intent = Intent(instance2.activity, FileListActivity::class.java)
                intent.putExtra("type", menuInfor.type)
                intent.putExtra("title", menuInfor.name)
                intent.putExtra("isMerge", true)
                intent.putExtra("isFrish", true)
                instance2.startActivity(intent)
            } else if (menuInfor.type != "weizhi") {
                if (menuInfor.name == "PDF解密") {
                    // Navigation runs inside the confirm listener, so cancelling the hint opens
                    // nothing.
                    instance2.mActivity?.showDecodeHintDialog("", View.OnClickListener {
                        val intent = Intent(instance2.activity, FileListActivity::class.java)
                        intent.putExtra("type", menuInfor.type)
                        intent.putExtra("title", menuInfor.name)
                        instance2.startActivity(intent)
                    }, null)
                } else {
                    val intent = Intent(instance2.activity, FileListActivity::class.java)
                    intent.putExtra("type", menuInfor.type)
                    intent.putExtra("title", menuInfor.name)
                    instance2.startActivity(intent)
                }
            }
        })
    }
}
