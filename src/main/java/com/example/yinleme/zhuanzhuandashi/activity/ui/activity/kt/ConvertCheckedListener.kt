package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.blankj.utilcode.util.FileUtils
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.utils.MyToastUtils
import kotlin.jvm.internal.Ref

/**
 * 转换 文件复选框
 */
internal class ConvertCheckedListener(val outer: FileListConvertScope,
                                      val bean: FileInForBean?,
                                      private val chebox: Ref.ObjectRef<*>,
                                      private val textView: Ref.ObjectRef<*>) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, z: Boolean) {
        // Only user taps pass; setting isChecked in code (as the rejections below do) fires this
        // listener again but isPressed is false, so those resets are ignored here.
        if (button.isPressed) {
            if (z) {
                // Hard limit of 100 MiB (104857600 bytes) for everyone; skipped when title_2 is
                // "文档阅读".
                if (FileUtils.getFileLength(bean?.path) > 100 * 1024 * 1024 && outer.outer.outer.title_2 != "文档阅读") {
                    (chebox.element as CheckBox).isChecked = false
                    outer.outer.outer.showDecodeHintDialog("您的文件大小已超过100M,<br />请选择其他文件。",null,null)
                    return
                }
                if (App.isVip == "1") {
                    // For VIP users, Viplimit is in MiB, so a Viplimit of 50 rejects files over
                    // 52428800 bytes.
                    if (FileUtils.getFileLength(bean?.path) > App.Viplimit * 1024 * 1024 && outer.outer.outer.title_2 != "文档阅读") {
                        (chebox.element as CheckBox).isChecked = false
                        outer.outer.outer.showSizeHintDialog2()
                        return
                    }
                }
                val dataNumber = outer.outer.outer.dataNumber
                // When VipPiLiang is 0, only one file may be checked; a second check opens the
                // batch dialog instead.
                if (App.VipPiLiang == 0) {
                    if (dataNumber > 0) {
                        // the last checked file is handed to the batch dialog
                        var fileInForBeans = FileInForBean()
                        outer.list.element.forEachIndexed { _, fileInForBean1 ->
                            if (fileInForBean1.isCheck) {
                                fileInForBeans = fileInForBean1
                            }
                        }
                        var listener = PiLiangClickListener(this,fileInForBeans)

                        (chebox.element as CheckBox).isChecked = false
                        outer.outer.outer.showPiLiangHintDialog2("批量转换",listener)
                        return
                    }
                } else {
                    // Otherwise up to five files; dataNumber is read before this bean is marked,
                    // so a sixth is refused.
                    if (dataNumber >= 5) {
                        (chebox.element as CheckBox).isChecked = false
                        MyToastUtils.showToast("最多可以选择5份文件!")
                        return
                    }
                }
                (textView.element as TextView).isSelected = true
                bean?.isgundong = true
            }
            // Runs for unchecking too, so clearing a box always updates the bean and the count.
            bean?.isCheck = z
            //每一次选择文件后修改选择文件的数量
            outer.outer.outer.modifyNumberText(outer.outer.outer.dataNumber)
        }
    }

}
