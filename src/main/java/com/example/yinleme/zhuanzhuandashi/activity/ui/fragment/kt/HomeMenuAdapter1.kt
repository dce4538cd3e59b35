/*
 * Binds each home-menu string to a tile with a label and a top icon, and routes a tap on the tile
 * to a dialog or a screen. convert resolves the string through FilesImageManager into a menu
 * entry. The entry's name and type set the label and choose the click branch, while the icon comes
 * from the fragment's pdfMaJiaImage1 at the same position. Taps either open a dialog through the
 * fragment's mActivity or start FileListActivity or ImageToPdfActivity with extras that describe
 * the entry.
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
 * The fragment supplies the activity, the icon array and the mActivity dialogs, and each data item
 * is a key passed to getMenuInfor.
 */
class HomeMenuAdapter1(
        private val fragment: HomePageFragment, layoutResId: Int, data: List<String>
) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: String?) {
        //首页的视图适配
        val tv = helper?.getView<TextView>(R.id.item_pdfmajia_text)
        // The entry is looked up on every bind and the listener below captures it, so a recycled
        // view acts on the item it was last bound to.
        val menuInfor = FilesImageManager.getInstance().getMenuInfor(fragment.activity, item)
        tv?.text = menuInfor.name
        // The icon is picked by layout position, so pdfMaJiaImage1 must have an entry for every
        // row, in the same order; row 3 shows pdfMaJiaImage1[3].
        MyUtils.modifyViewDrawable(tv, ContextCompat.getDrawable(fragment.activity!!, fragment.pdfMaJiaImage1[helper?.layoutPosition!!]), App.DrawableTop)
        helper?.itemView?.setOnClickListener(View.OnClickListener {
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
                    // FileListActivity starts only from the listener handed to the dialog, not
                    // directly.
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
