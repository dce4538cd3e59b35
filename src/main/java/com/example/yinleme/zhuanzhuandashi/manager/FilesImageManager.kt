package com.example.yinleme.zhuanzhuandashi.manager

import android.content.Context

/** The home menu: each key's shown name and the type of file that its tool takes. */
class FilesImageManager private constructor() {

    class MenuInfor(val name: String, val type: String)

    /**
     * The adapters compare these names as literal strings, so renaming one here means changing
     * them too.
     */
    private val menu = mapOf(
        "pdf_to_word" to MenuInfor("PDF转Word", "pdf"),
        "pdf_merge" to MenuInfor("PDF合并", "pdf"),
        "pdf_decode" to MenuInfor("PDF解密", "pdf"),
        "excel_merge" to MenuInfor("Excel合并", "excel"),
        "doc_read" to MenuInfor("文档阅读", "word"),
        "image_compress" to MenuInfor("图片压缩", "image"),
        "image_format" to MenuInfor("图片格式转换", "image"),
        "image_to_pdf" to MenuInfor("图片转PDF", "image")
    )

    /** A key that the menu does not know keeps its own text as name and gets the type weizhi. */
    fun getMenuInfor(context: Context?, key: String?): MenuInfor =
        menu[key] ?: MenuInfor(key ?: "", "weizhi")

    /** The merge tools that App.VipHeBing gates. */
    fun isMergeFilePower(name: String): Boolean = name == "Excel合并"

    /** The file extensions of a type. */
    fun getSuffixes(type: String?): List<String> = when (type) {
        "image" -> listOf("jpg", "jpeg", "png")
        "word" -> listOf("doc", "docx")
        "excel" -> listOf("xls", "xlsx")
        else -> listOf(type ?: "")
    }

    companion object {
        /**
         * Built once, eagerly, when the companion is first used.
         */
        private val instance = FilesImageManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
