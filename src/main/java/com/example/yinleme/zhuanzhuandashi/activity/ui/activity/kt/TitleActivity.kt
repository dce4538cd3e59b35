package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Bundle
import android.widget.TextView
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity

/**
 * The screens that the tabs open. Their own content (texts, service chat, purchase, orders,
 * profile, recall, image tools) belongs to services that this app doesn't hold; each one shows
 * its title, the "title" extra where it is given.
 */
open class TitleActivity(private val label: String) : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The whole screen is this one TextView, with no layout.
        val text = TextView(this)
        // An empty label (LookTextActivity) shows nothing unless the title extra is given.
        text.text = intent.getStringExtra("title") ?: label
        setContentView(text)
    }
}

class AboutActivity : TitleActivity("关于我们")
class CheHuiActivity : TitleActivity("撤回授权")
class CustomerServiceActivity : TitleActivity("联系客服")
class LookTextActivity : TitleActivity("")
class OpenVipActivity : TitleActivity("开通会员")
class OrderRecordActivity : TitleActivity("订单记录")
class PersonalInforActivity : TitleActivity("个人信息")
class ImageToPdfActivity : TitleActivity("图片转PDF")
