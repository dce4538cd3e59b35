/*
 * A profile page that shows the user's name, avatar and membership state, with a button to buy or
 * upgrade membership, and links to other screens. Several of those links need a login token and
 * show MainActivity's login dialog without one. Data arrives by two paths: getInfor fetches the
 * profile and writes it into this fragment's fields and the App statics, while updataView reads
 * those statics back when an EventBus MyEvent reports a login or update. The fields then travel as
 * intent extras to the personal-info and order screens. EventBus registration, the Rx
 * subscriptions and the Handler callbacks begin once the view exists and are all released in
 * onDestroyView, so no callback touches a destroyed view.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.TimeUtils
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.AboutActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.CheHuiActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.CustomerServiceActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.LookTextActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OrderRecordActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.PersonalInforActivity
import com.example.yinleme.zhuanzhuandashi.base.BaseFragment
import com.example.yinleme.zhuanzhuandashi.event.MyEvent
import com.example.yinleme.zhuanzhuandashi.manager.AdUtils
import com.example.yinleme.zhuanzhuandashi.retrofitService.ApiManage
import com.example.yinleme.zhuanzhuandashi.utils.ImageLoadUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyToastUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyFragment : BaseFragment() {

    /**
     * Set in onViewCreated by a hard cast, so this fragment must be hosted by MainActivity or that
     * cast throws ClassCastException.
     */
    var mainActivity: MainActivity? = null
    /**
     * These fields cache the last known profile and are forwarded as extras to
     * PersonalInforActivity and OrderRecordActivity. isVip holds "1" for a member and "0"
     * otherwise.
     */
    var name = ""
    var isVip = "0"
    var vipTime = ""
    /**
     * It may hold HTML, such as the red remaining-count markup built in getInfor, so it is shown
     * through Html.fromHtml where it is displayed.
     */
    var vipTimeText = "您尚不是会员"
    var head = ""
    var phone = ""
    /**
     * Written only by checkVipName, so it holds the last name passed there, including the "立即登录"
     * placeholder.
     */
    var packName = ""
    // The pending profile fetches and delayed refresh, dropped with the view in onDestroyView.
    val disposables = CompositeDisposable()
    /**
     * Used only for the delayed refetch after a payment event; its pending callbacks are removed
     * in onDestroyView.
     */
    val handler = Handler()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainActivity = activity as MainActivity
        // Sizes the spacer view to the status bar height so the page content starts below the
        // status bar.
        requireView().findViewById<View>(R.id.layout_status_height).layoutParams.height = MyUtils.getStatusBarHeight(activity)
        // It must stay paired with the unregister in onDestroyView, because EventBus throws if the
        // same subscriber registers twice when the view is recreated.
        EventBus.getDefault().register(this)

        requireView().findViewById<LinearLayout>(R.id.fragment_my_guanyu).setOnClickListener(View.OnClickListener {
            val intent = Intent(activity, AboutActivity::class.java)
            startActivity(intent)
        })
        // Tapping the header row with no token opens the login dialog; otherwise it opens the
        // personal-info screen with the cached fields. The avatar image below has an identical
        // listener.
        requireView().findViewById<LinearLayout>(R.id.fragment_my_head_layout1).setOnClickListener(View.OnClickListener {
            val token = mApp.token
            if (token.isEmpty()) {
                mainActivity?.showloginDialog()
            } else {
                val intent = Intent(
                    activity,
                    PersonalInforActivity::class.java
                )
                if (name.isEmpty()) {
                    name = ""
                }
                intent.putExtra("name", name)
                intent.putExtra("isVip", isVip)
                intent.putExtra("vipTime", vipTime)
                intent.putExtra("vipTimeText", vipTimeText)
                intent.putExtra("head", head)
                intent.putExtra("phone", phone)
                intent.putExtra("packName", packName)

                startActivity(intent)
            }
        })

        val titleName = getString(R.string.title_name)

        requireView().findViewById<TextView>(R.id.fragment_app_name).text = titleName
        // Shows the installed version name with a "V " prefix.
        requireView().findViewById<TextView>(R.id.fragment_my_version).text = "V " + AppUtils.getAppVersionName()

        val map = HashMap<String, String>()
        map["page"] = "我的"
        // Reports a Umeng "page_my" event with the page name; onHiddenChanged sends the same event
        // each time the page is shown again.
        MobclickAgent.onEvent(activity, "page_my", map)

        requireView().findViewById<ImageView>(R.id.fragment_my_head1).setOnClickListener(View.OnClickListener {
            val token = mApp.token
            if (token.isEmpty()) {
                mainActivity?.showloginDialog()
            } else {
                val intent = Intent(
                    activity,
                    PersonalInforActivity::class.java
                )
                if (name.isEmpty()) {
                    name = ""
                }
                intent.putExtra("name", name)
                intent.putExtra("isVip", isVip)
                intent.putExtra("vipTime", vipTime)
                intent.putExtra("vipTimeText", vipTimeText)
                intent.putExtra("head", head)
                intent.putExtra("phone", phone)
                intent.putExtra("packName", packName)

                startActivity(intent)
            }
        })

        // This opens the purchase screen whether or not a token exists, after logging its own
        // analytics event.
        requireView().findViewById<TextView>(R.id.fragment_my_vip1).setOnClickListener(View.OnClickListener {
            val map = HashMap<String, String>()
            map["page"] = "我的进购买会员页"
            MobclickAgent.onEvent(activity, "page_my_vip", map)
            val intent = Intent(
                activity,
                OpenVipActivity::class.java
            )
            startActivity(intent)
        })
        // The privacy-policy and user-agreement rows open the same LookTextActivity and differ
        // only in the "title" extra.
        requireView().findViewById<LinearLayout>(R.id.fragment_my_yinsi).setOnClickListener(View.OnClickListener {
            val intent = Intent(
                activity,
                LookTextActivity::class.java
            )
            intent.putExtra("title", "隐私政策")
            startActivity(intent)
        })
        requireView().findViewById<LinearLayout>(R.id.fragment_my_xieyi).setOnClickListener(View.OnClickListener {
            val intent = Intent(
                activity,
                LookTextActivity::class.java
            )
            intent.putExtra("title", "用户协议")
            startActivity(intent)
        })

        requireView().findViewById<LinearLayout>(R.id.fragment_my_kefu).setOnClickListener(View.OnClickListener {
            val intent = Intent(activity, CustomerServiceActivity::class.java)
            startActivity(intent)
        })
        // Order records need a token. Unlike the profile extras, phone is not passed here.
        requireView().findViewById<LinearLayout>(R.id.fragment_my_dingdan).setOnClickListener(View.OnClickListener {
            val token = mApp.token
            if (token.isNotEmpty()) {
                val intent = Intent(activity, OrderRecordActivity::class.java)
                intent.putExtra("name", name)
                intent.putExtra("isVip", isVip)
                intent.putExtra("vipTime", vipTime)
                intent.putExtra("vipTimeText", vipTimeText)
                intent.putExtra("head", head)
                intent.putExtra("packName", packName)
                startActivity(intent)
            } else {
                mainActivity?.showloginDialog()
            }
        })

        // The first fetch happens only when logged in and shows no progress dialog.
        // onHiddenChanged shows one before each later fetch.
        val token = mApp.token
        if (token.isNotEmpty()) {
            getInfor()
        }
        // The "isVip" value persisted by an earlier getInfor hides the ad container at once,
        // before the network reply arrives.
        if (spUtils.getString("isVip") == "1") {

            requireView().findViewById<LinearLayout>(R.id.fragment_my_ad).visibility = View.GONE

        }

        // The withdrawal entry is made visible here only for the Xiaomi channel, while its click
        // listener below is attached in every case.
        if (AdUtils.isXiaoMiChannel()) {
            requireView().findViewById<LinearLayout>(R.id.fragment_my_chehui).visibility = View.VISIBLE
        }

        requireView().findViewById<LinearLayout>(R.id.fragment_my_chehui)
            .setOnClickListener {
                val intent = Intent(activity, CheHuiActivity::class.java)
                startActivity(intent)
            }
    }

    /**
     * Fetches the profile and pushes it into both this fragment and the App-wide statics and
     * stored "isVip" that other screens read. Under RxJava 2 the null from onErrorReturn is itself
     * an error, so a network error reaches doOnError with the generic failure toast; subscribe's
     * error consumer keeps it from crashing the app.
     */
    fun getInfor() {
        val apiManage = ApiManage.getApi()
        // Adding the subscription to disposables lets onDestroyView cancel it, so doOnNext never
        // calls requireView on a destroyed view, which would throw IllegalStateException.
        disposables.add(apiManage.getMy(mApp.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { null }
            .doOnNext {
                dismissDialog()
                if (it != null) {
                    if (it.code == 1) {
                        if (it.data != null) {
                            App.getApp().setUserId(it.data.user_id)
                            name = it.data.nickname

                            isVip = it.data.isvip
                            requireView().findViewById<TextView>(R.id.fragment_my_name1).text = "$name"
                            head = it.data.avatar
                            phone = it.data.mobile

                            ImageLoadUtils.loadCircleCropImage(
                                it.data.avatar,
                                requireView().findViewById(R.id.fragment_my_head1),
                                R.mipmap.no_login_head
                            )
                            App.isVip = it.data.isvip
                            App.vip_type = it.data.vip_type
                            App.vip_times = it.data.vip_times
                            App.free_times = it.data.free_times
                            App.buySingPack = it.data.have_singleday_package
                            App.name = name
                            App.head = head
                            App.mobile = phone
                            // The membership flag is persisted so onViewCreated and
                            // onHiddenChanged can hide ads before the next reply arrives.
                            spUtils.put("isVip", App.isVip)
                            if (it.data.isvip == "1") {
//                                会员的
                                requireView().findViewById<LinearLayout>(R.id.fragment_my_ad).visibility = View.GONE

                                if (it.data.vip != null) {
                                    if (it.data.vip.package_auth != null) {
                                        // These limits arrive as strings and are parsed with
                                        // toInt. A non-numeric value throws inside doOnNext, which
                                        // RxJava routes to doOnError, so the failure toast appears
                                        // and the fields after the throw are left unset.
                                        App.Viplimit = it.data.vip.package_auth.file_maxsize.toInt()
                                        App.VipDayCiShu = it.data.vip.package_auth.file_limit_num.toInt()
                                        App.VipShuiYin = it.data.vip.package_auth.have_watermark.toInt()
                                        App.VipHeBing = it.data.vip.package_auth.table_merge.toInt()
                                        App.VipPiLiang = it.data.vip.package_auth.batch_process.toInt()
                                    }
                                }

                                // With vip_type "1" the membership is time-based and exptime is in
                                // seconds, so it is multiplied by 1000 for milliseconds. For
                                // example, 100 seconds becomes 100000 ms before being formatted as
                                // yyyy-MM-dd with "到期" appended.
                                if (it.data.vip != null && App.vip_type == "1") {
                                    val formatter = SimpleDateFormat("yyyy-MM-dd")
                                    val dateString = TimeUtils.millis2String(it.data.vip.exptime.toLong() * 1000, formatter)
                                    vipTime = it.data.vip.exptime
                                    vipTimeText = dateString + "到期"
                                    App.vipTime = vipTime
                                    App.vipTimeText = vipTimeText

                                    requireView().findViewById<TextView>(R.id.fragment_my_time1).text = Html.fromHtml(vipTimeText)
                                } else {
                                    // Any other type is count-based. For example, vip_times 5
                                    // yields "会员：剩余5次", with the count part rendered in red by
                                    // Html.fromHtml.
                                    vipTimeText = "会员：<font color=\"#FB4F4B\">剩余" + App.vip_times + "次</font>"
                                    App.vipTimeText = vipTimeText

                                    requireView().findViewById<TextView>(R.id.fragment_my_time1).text = Html.fromHtml(vipTimeText)
                                }
//                                展示购买名称
                                if (it.data.vip != null) {
                                    checkVipName(it.data.vip.name)
                                } else {
//                                    升级按钮
                                    checkVipName("按次购买")
                                }
                            } else {
//                             非会员
                                requireView().findViewById<TextView>(R.id.fragment_my_time1).text = "您尚不是会员"
                                // An empty name reaches checkVipName's last branch, so non-members
                                // still see the button, labelled "升级会员". The vipTimeText field is
                                // not reset on this path.
                                checkVipName("")

                            }
                        } else {
                            MyToastUtils.showToast("获取我的信息失败!")
                        }
                    } else if (it.code == 401) {
                        MyToastUtils.showToast("请重新登录!")
                    } else {
                        MyToastUtils.showToast(it.msg)
                    }
                } else {
                    MyToastUtils.showToast("获取我的信息失败!")
                }
            }
            .doOnError {
                dismissDialog()
                MyToastUtils.showToast("获取我的信息失败!")
            }
            .subscribe({}, {}))
    }

    /**
     * Chooses the button state from keywords in the package name, and the first match wins. "周" or
     * "年" shows "升级会员", "超级" hides the button, "登录" shows "开通会员", and anything else shows "升级会员".
     * For example, "立即登录" matches only "登录", so the button reads "开通会员". A name containing both
     * "年" and "超级" still shows the upgrade button, because "年" is checked first.
     */
    fun checkVipName(name: String) {
        packName = name
        if (name.contains("周")) {
            requireView().findViewById<TextView>(R.id.fragment_my_vip1).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.fragment_my_vip1).text = "升级会员"
        } else if (name.contains("年")) {
            requireView().findViewById<TextView>(R.id.fragment_my_vip1).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.fragment_my_vip1).text = "升级会员"
        } else if (name.contains("超级")) {
            requireView().findViewById<TextView>(R.id.fragment_my_vip1).visibility =  View.GONE
        } else if (name.contains("登录")) {
//            开通会员
            requireView().findViewById<TextView>(R.id.fragment_my_vip1).visibility =  View.VISIBLE

            requireView().findViewById<TextView>(R.id.fragment_my_vip1).text = "开通会员"
        } else {
//            升级按钮
            requireView().findViewById<TextView>(R.id.fragment_my_vip1).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.fragment_my_vip1).text = "升级会员"
        }
    }

    /**
     * Runs when the fragment is shown or hidden through fragment transactions, and only the
     * showing case does any work. With a token it refetches the profile behind a progress dialog;
     * without one it restores the logged-out header and clears most cached fields, while phone
     * keeps its last value.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (spUtils.getString("isVip") == "1") {
                requireView().findViewById<LinearLayout>(R.id.fragment_my_ad).visibility = View.GONE
            }
            val token = mApp.token
            if (token.isNotEmpty()) {
                showDialog()
                getInfor()
            } else {
                requireView().findViewById<TextView>(R.id.fragment_my_name1).text = "立即登录"
                ImageLoadUtils.loadCircleCropImage(
                    R.mipmap.no_login_head,
                    requireView().findViewById(R.id.fragment_my_head1), R.mipmap.no_login_head
                )
                checkVipName("立即登录")
                name = ""
                isVip = "0"
                vipTime = ""
                vipTimeText = "您尚不是会员"
                head = ""
            }
            //友盟上传
            val map = HashMap<String, String>()
            map["page"] = "我的"
            MobclickAgent.onEvent(activity, "page_my", map)
        }

    }

    //登录、更新、支付等事件后刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mainEvent(event: MyEvent) {
        // "login" and "updata" rebuild the page from the App statics via updataView without a
        // network call. "pay" updates the page optimistically and then refetches. Any other type
        // resets the page to the logged-out state.
        if (event.type == "login" || event.type == "updata") {//登录或更新成功
            updataView()
        } else if (event.type == "pay") {//支付
            isVip = "1"
            // Removing the child views as well as hiding the container discards any ad content
            // already placed in it.
            requireView().findViewById<LinearLayout>(R.id.fragment_my_ad).removeAllViews()
            requireView().findViewById<LinearLayout>(R.id.fragment_my_ad).visibility = View.GONE
            // The purchased package name carried by the event sets the button state before the
            // refetch confirms it.
            checkVipName(event.name)
            showDialog()
            // The fetch is delayed by 500 ms, presumably so the server has recorded the payment.
            // The Handler is bound to the main looper because the fragment is made on it.
            handler.postDelayed({
                getInfor()
            }, 500)
        } else {//恢复未登录状态
            requireView().findViewById<TextView>(R.id.fragment_my_time1).text = "登录后畅享更多功能"
            requireView().findViewById<TextView>(R.id.fragment_my_name1).text = "立即登录"
            ImageLoadUtils.loadCircleCropImage(
                R.mipmap.no_login_head, requireView().findViewById(R.id.fragment_my_head1),
                R.mipmap.no_login_head
            )
            checkVipName("立即登录")
            name = ""
            isVip = "0"
            vipTime = ""
            vipTimeText = "您尚不是会员"
            head = ""
        }
    }

    /**
     * Copies the App statics into the fields and the views, so it shows whatever getInfor or other
     * code last stored there. For members the button is chosen from App.goodsName, which is not
     * written in this file.
     */
    fun updataView() {
        name = App.name
        isVip = App.isVip
        requireView().findViewById<TextView>(R.id.fragment_my_name1).text = "$name"
        head = App.head
        phone = App.mobile
        ImageLoadUtils.loadCircleCropImage(head,  requireView().findViewById<ImageView>(R.id.fragment_my_head1),
            R.mipmap.no_login_head)

        if (App.isVip == "1") {
//            会员的
            requireView().findViewById<LinearLayout>(R.id.fragment_my_ad).removeAllViews()
            requireView().findViewById<LinearLayout>(R.id.fragment_my_ad).visibility = View.GONE
            vipTime = App.vipTime
            vipTimeText = App.vipTimeText
            requireView().findViewById<TextView>(R.id.fragment_my_time1).text = Html.fromHtml(App.vipTimeText)
            checkVipName(App.goodsName)
        } else {
//                             非会员
            requireView().findViewById<TextView>(R.id.fragment_my_time1).text = "您尚不是会员"
            checkVipName("")
        }
    }

    /**
     * Each release here stops a different late callback: event delivery, pending Rx replies and
     * the delayed refetch. Each of them would otherwise call requireView after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        disposables.clear()
        handler.removeCallbacksAndMessages(null)
        dismissDialog()
    }

    /**
     * Returns fixed 344×68 dp banner parameters converted to pixels. The activity!! access throws
     * if the fragment is detached.
     */
    private val unifiedBannerLayoutParams: LinearLayout.LayoutParams
        get() {
            val outMetrics = Point()
            activity!!.windowManager.defaultDisplay.getSize(outMetrics)
            return LinearLayout.LayoutParams(ConvertUtils.dp2px(344f), ConvertUtils.dp2px(68f))
        }
    var mHasShowDownloadActive = false

    var isAdShow = false
    var startTime: Long = 0


}
