package com.example.yinleme.zhuanzhuandashi.base

import android.app.AlertDialog
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.text.Html
import android.view.View
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FileListActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity

/** The dialogs that the home menu and the file list share. */
open class BaseActivity : FragmentActivity() {

    /** The image tools: leads on to choosing the images that the tool takes. */
    fun showSelectDialog(name: String) {
        // The list is fixed to type image, so it shows jpg, jpeg and png files under the tool's
        // name.
        AlertDialog.Builder(this).setTitle(name).setMessage("请选择要处理的图片")
            .setPositiveButton("选择图片") { _, _ ->
                val intent = Intent(this, FileListActivity::class.java)
                intent.putExtra("type", "image")
                intent.putExtra("title", name)
                startActivity(intent)
            }
            .setNegativeButton("取消", null).show()
    }

    /** A members' feature: one button opens membership, a second one runs the listener if given. */
    fun showPiLiangHintDialog2(title: String, listener: View.OnClickListener?) {
        // Either button closes the dialog. Opening membership starts OpenVipActivity with no
        // extras.
        val builder = AlertDialog.Builder(this).setTitle(title).setMessage("该功能为会员功能，开通会员后即可使用")
            .setPositiveButton("开通会员") { _, _ -> startActivity(Intent(this, OpenVipActivity::class.java)) }
        if (listener != null) {
            // The listener is called with a null view.
            builder.setNegativeButton("确定") { _, _ -> listener.onClick(null) }
        }
        builder.show()
    }

    /** Shows the text as HTML, or the decryption hint when it is empty. */
    fun showDecodeHintDialog(text: String, confirm: View.OnClickListener?, cancel: View.OnClickListener?) {
        // The text is read as HTML, so markup renders and literal angle brackets need escaping.
        // Both listeners may be null and are called with a null view.
        AlertDialog.Builder(this)
            .setMessage(Html.fromHtml(if (text.isEmpty()) getString(R.string.decode_hint) else text))
            .setPositiveButton("确定") { _, _ -> confirm?.onClick(null) }
            .setNegativeButton("取消") { _, _ -> cancel?.onClick(null) }
            .show()
    }
}
