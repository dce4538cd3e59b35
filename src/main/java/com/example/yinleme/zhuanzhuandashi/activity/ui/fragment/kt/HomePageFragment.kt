/*
 * Builds the Home tab from a layout with two grids and gives each grid an adapter with the
 * fragment, the item layout and a list of menu keys. The drawable arrays list the icons in the
 * same order as those keys. The fragment must be hosted by MainActivity.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity
import com.example.yinleme.zhuanzhuandashi.base.BaseFragment

/** The Home tab: two menu grids of tools, keyed as FilesImageManager knows them. */
class HomePageFragment : BaseFragment() {
    var mActivity: MainActivity? = null
    val pdfMaJiaImage1 = intArrayOf(R.drawable.menu_pdf_to_word, R.drawable.menu_pdf_merge,
        R.drawable.menu_pdf_decode, R.drawable.menu_excel_merge, R.drawable.menu_doc_read)
    val pdfMaJiaImage2 = intArrayOf(R.drawable.menu_image_compress, R.drawable.menu_image_format,
        R.drawable.menu_image_to_pdf, R.drawable.menu_more)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the host is anything other than MainActivity.
        mActivity = activity as MainActivity
        view.findViewById<GridView>(R.id.fragment_home_grid1).adapter = HomeMenuAdapter1(this, R.layout.item_pdfmajia,
            listOf("pdf_to_word", "pdf_merge", "pdf_decode", "excel_merge", "doc_read"))
        // The last key, 更多功能, is not among FilesImageManager's keys, so getMenuInfor gives it its
        // own text as the name and the type weizhi.
        view.findViewById<GridView>(R.id.fragment_home_grid2).adapter = HomeMenuAdapter2(this, R.layout.item_pdfmajia,
            listOf("image_compress", "image_format", "image_to_pdf", "更多功能"))
    }
}
