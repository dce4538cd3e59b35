/*
 * Turns each string in the list into a tile whose label and tap action come from the menu entry
 * that FilesImageManager returns for that string. convert does all the work for each row: it
 * resolves the entry, sets the text and a top drawable, then installs a click listener that
 * branches on the entry's name and type. Dialog branches go through the fragment's mActivity, and
 * the other branches start FileListActivity or ImageToPdfActivity from the fragment.
 */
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
 * Same behaviour as HomeMenuAdapter1, but icons come from pdfMaJiaImage2 and the data list
 * may be null.
 */
class HomeMenuAdapter2(
        private val fragment: HomePageFragment, layoutResId: Int, data: List<String>?
) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    /**
     * This runs on every bind, including rebinds of recycled views, so the click listener is
     * replaced each time rather than added.
     */
    override fun convert(helper: BaseViewHolder?, item: String?) {
        //首页的视图适配
        val tv = helper?.getView<TextView>(R.id.item_pdfmajia_text)
        val menuInfor = FilesImageManager.getInstance().getMenuInfor(fragment.activity, item)
        tv?.text = menuInfor.name
        // The icon index is the holder's layout position, so pdfMaJiaImage2 needs an entry for
        // every row shown; a list of 6 items needs indices 0 through 5.
        MyUtils.modifyViewDrawable(tv, ContextCompat.getDrawable(fragment.activity!!, fragment.pdfMaJiaImage2[helper?.layoutPosition!!]), App.DrawableTop)
        helper?.itemView?.setOnClickListener(View.OnClickListener {
            // Both of these labels go to showSelectDialog with the label text, and the dialog
            // decides what happens next.
            if (menuInfor.name == "图片压缩" || menuInfor.name ==
                    "图片格式转换") {
                fragment.mActivity?.showSelectDialog(menuInfor.name)
            } else if (menuInfor.name == "图片转PDF") {
                val intent = Intent(fragment.activity, ImageToPdfActivity::class.java)
                fragment.startActivity(intent)
            } else if (FilesImageManager.getInstance().isMergeFilePower(menuInfor.name)) {
                if (App.VipHeBing == 0) {
                    fragment.mActivity?.showPiLiangHintDialog2(menuInfor.name, null)
                } else {
                    val intent = Intent(fragment.activity, FileListActivity::class.java)
                    intent.putExtra("type", menuInfor.type)
                    intent.putExtra("title", menuInfor.name)
                    intent.putExtra("isFileMerge", true)
                    intent.putExtra("isFrish", true)
                    fragment.startActivity(intent)
                }
            } else if (menuInfor.name == "PDF合并") {
                val intent = Intent(fragment.activity, FileListActivity::class.java)
                intent.putExtra("type", menuInfor.type)
                intent.putExtra("title", menuInfor.name)
                intent.putExtra("isMerge", true)
                intent.putExtra("isFrish", true)
                fragment.startActivity(intent)
            } else if (menuInfor.type != "weizhi") {
                if (menuInfor.name == "PDF解密") {
                    // The list screen opens only after the dialog calls this listener.
                    fragment.mActivity?.showDecodeHintDialog("", View.OnClickListener {
                        val intent = Intent(fragment.activity, FileListActivity::class.java)
                        intent.putExtra("type", menuInfor.type)
                        intent.putExtra("title", menuInfor.name)
                        fragment.startActivity(intent)
                    }, null)
                } else {
                    val intent = Intent(fragment.activity, FileListActivity::class.java)
                    intent.putExtra("type", menuInfor.type)
                    intent.putExtra("title", menuInfor.name)
                    fragment.startActivity(intent)
                }
            }
        })
    }
}
