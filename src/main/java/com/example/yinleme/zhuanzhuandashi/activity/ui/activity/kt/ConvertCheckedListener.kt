/*
 * Handles user taps on a file's check box in the conversion list and applies size and
 * selection-count limits before the file's bean is marked checked. It reaches the activity through
 * scope.adapter and the file list through scope.list. When a tap is rejected, it unchecks the
 * shared CheckBox reference, shows a dialog or toast, and returns. Accepted changes update
 * bean.isCheck and refresh the activity's count text.
 */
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
internal class ConvertCheckedListener(val scope: FileListConvertScope,
                                      val bean: FileInForBean?,
                                      private val checkBox: Ref.ObjectRef<CheckBox>,
                                      private val textView: Ref.ObjectRef<TextView>) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Only presses by the user get through, so the programmatic isChecked = false calls below
        // re-enter this listener but are skipped here.
        if (button.isPressed) {
            if (isChecked) {
                // The hard limit is 100 * 1024 * 1024 = 104,857,600 bytes, and it is waived when
                // title_2 is "文档阅读".
                if (FileUtils.getFileLength(bean?.path) > 100 * 1024 * 1024 && scope.adapter.activity.title_2 != "文档阅读") {
                    checkBox.element.isChecked = false
                    scope.adapter.activity.showDecodeHintDialog("您的文件大小已超过100M,<br />请选择其他文件。",null,null)
                    return
                }
                if (App.isVip == "1") {
                    // App.Viplimit is scaled as megabytes; for example, 50 gives 52,428,800 bytes.
                    if (FileUtils.getFileLength(bean?.path) > App.Viplimit * 1024 * 1024 && scope.adapter.activity.title_2 != "文档阅读") {
                        checkBox.element.isChecked = false
                        scope.adapter.activity.showSizeHintDialog2()
                        return
                    }
                }
                val dataNumber = scope.adapter.activity.dataNumber
                // When VipPiLiang is 0, only one file may be selected, and a second tap opens the
                // batch dialog instead.
                if (App.VipPiLiang == 0) {
                    if (dataNumber > 0) {
                        // the last checked file is handed to the batch dialog
                        var earlierFile = FileInForBean()
                        scope.list.element.forEachIndexed { _, fileInForBean ->
                            if (fileInForBean.isCheck) {
                                earlierFile = fileInForBean
                            }
                        }
                        var listener = PiLiangClickListener(this,earlierFile)

                        checkBox.element.isChecked = false
                        scope.adapter.activity.showPiLiangHintDialog2("批量转换",listener)
                        return
                    }
                } else {
                    // Otherwise up to five files are allowed, so a dataNumber of 5 rejects a sixth
                    // pick.
                    if (dataNumber >= 5) {
                        checkBox.element.isChecked = false
                        MyToastUtils.showToast("最多可以选择5份文件!")
                        return
                    }
                }
                textView.element.isSelected = true
                bean?.isgundong = true
            }
            // Unchecking skips every limit above and comes straight here.
            bean?.isCheck = isChecked
            //每一次选择文件后修改选择文件的数量
            scope.adapter.activity.modifyNumberText(scope.adapter.activity.dataNumber)
        }
    }

}
