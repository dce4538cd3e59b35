package com.example.yinleme.zhuanzhuandashi.bean

/** A file of the file list: isCheck while its box is checked, isgundong while its name scrolls. */
class FileInForBean(var path: String = "", var name: String = "") {
    /**
     * Starts false, so a new list has nothing checked.
     */
    var isCheck = false
    var isgundong = false
}
