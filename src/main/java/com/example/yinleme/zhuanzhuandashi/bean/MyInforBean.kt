/*
 * Holds the getMy answer as Gson reads it: code and msg, then the profile with its membership and
 * limits, all as strings that callers must parse.
 */
package com.example.yinleme.zhuanzhuandashi.bean

/** The answer of ApiService.getMy. */
class MyInforBean(val code: Int, val msg: String?, val data: Data?) {

    class Data(
        val user_id: String, val nickname: String, val isvip: String, val avatar: String,
        val mobile: String, val vip_type: String, val vip_times: String, val free_times: String,
        val have_singleday_package: String, val vip: Vip?
    )

    /** exptime is in seconds. */
    class Vip(val name: String, val exptime: String, val package_auth: PackageAuth?)

    /**
     * Membership limits, with the numbers sent as strings.
     */
    class PackageAuth(
        val file_maxsize: String, val file_limit_num: String, val have_watermark: String,
        val table_merge: String, val batch_process: String
    )
}
