/*
 * Drives the My tab inside MainActivity against a local HttpServer that plays the account server.
 * Each test stores a token, opens the tab and checks texts, visibility, App's statics, toasts,
 * dialogs and started screens. The companion's answer decides what getMy returns, and hits counts
 * the requests, so a test can tell when a fetch happens. setUp and tearDown reset these, the
 * RxJava io scheduler and SPUtils, so no state carries over between tests.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui

import android.os.Looper
import android.support.v4.graphics.drawable.RoundedBitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.*
import com.example.yinleme.zhuanzhuandashi.event.MyEvent
import com.sun.net.httpserver.HttpServer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration

/** The My tab in MainActivity, with the account server's answers from a server on this machine. */
@RunWith(RobolectricTestRunner::class)
class MyFragmentTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // the request runs at once; its answer still comes through the main looper
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // App's statics outlive each test, so the member flag is reset here.
        App.isVip = "0"
        hits = 0
    }

    @After
    fun tearDown() {
        // eventsRedrawTheTab destroys its own activity, so this only destroys one that is still
        // alive. Clearing SPUtils drops the stored token and isVip.
        if (!activity.isDestroyed) controller.destroy()
        RxJavaPlugins.reset()
        SPUtils.getInstance().clear()
    }

    /**
     * The token is stored before the activity is built, so the My tab reads it when first shown.
     * Idling then delivers the answer.
     */
    private fun start(token: String) {
        SPUtils.getInstance().put("token", token)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        view(R.id.main_tab_my).performClick()
        idle()
    }

    /**
     * Going to Home and back to My shows the tab again, which fetches the profile again.
     */
    private fun reshow() {
        view(R.id.main_tab_home).performClick()
        view(R.id.main_tab_my).performClick()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun view(id: Int): View = activity.findViewById(id)
    private fun head() = view(R.id.fragment_my_head1) as ImageView
    private fun text(id: Int) = (view(id) as TextView).text.toString()
    /**
     * Clicks the view and checks that the next started activity is the given screen, then returns
     * that intent.
     */
    private fun opened(id: Int, screen: Class<*>) = shadowOf(activity).run {
        view(id).performClick()
        nextStartedActivity.also { assertEquals(screen.name, it.component!!.className) }
    }

    /**
     * Signed out, each of the three rows shows the login prompt and none of them starts a screen.
     */
    private fun assertSignedOut() {
        assertEquals("立即登录", text(R.id.fragment_my_name1))
        assertEquals("开通会员", text(R.id.fragment_my_vip1))
        for (id in intArrayOf(R.id.fragment_my_head_layout1, R.id.fragment_my_head1, R.id.fragment_my_dingdan)) {
            view(id).performClick()
            val prompt = ShadowAlertDialog.getLatestAlertDialog()
            assertTrue(prompt.isShowing)
            assertEquals("登录", shadowOf(prompt).title)
            prompt.dismiss()
        }
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun signedOutRowsOpenTheLoginPrompt() {
        start("")
        assertSignedOut()
        // An empty token sends no request.
        assertEquals(0, hits)
    }

    @Test
    fun signedInShowsTheProfile() {
        answer = member("1", "年卡会员")
        start("t1")
        assertEquals("小明", text(R.id.fragment_my_name1))
        assertTrue((head().drawable as RoundedBitmapDrawable).isCircular)
        // The expiry comes from exptime in seconds, shown as a day followed by 到期.
        assertEquals("2023-11-14到期", text(R.id.fragment_my_time1))
        assertEquals("升级会员", text(R.id.fragment_my_vip1))
        assertEquals(View.GONE, view(R.id.fragment_my_ad).visibility)
        assertEquals("1", SPUtils.getInstance().getString("isVip"))
        // The limits come from package_auth, in order: file_maxsize 50, file_limit_num 10,
        // have_watermark 0, table_merge 1 and batch_process 2.
        assertEquals(listOf(50, 10, 0, 1, 2), listOf(App.Viplimit, App.VipDayCiShu, App.VipShuiYin, App.VipHeBing, App.VipPiLiang))

        // With vip_type 2 the tab shows the remaining count from vip_times 5 instead of the
        // expiry, and it hides the vip button.
        answer = member("2", "超级会员")
        reshow()
        assertEquals("会员：剩余5次", text(R.id.fragment_my_time1))
        assertEquals(View.GONE, view(R.id.fragment_my_vip1).visibility)
    }

    @Test
    fun failedAnswersToastWithoutCrash() {
        var crash: Throwable? = null
        val handler = Thread.currentThread().uncaughtExceptionHandler
        // Catches any exception that reaches this thread, so that a crash fails the assertion at
        // the end rather than the test runner.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crash = e }
        // Code 401 asks the user to sign in again.
        answer = """{"code":401,"msg":"x"}"""
        start("t1")
        assertEquals("请重新登录!", ShadowToast.getTextOfLatestToast())
        // Code 0 toasts the server's msg. Code 1 without data, or an empty answer (served as a
        // 500, see startServer), toasts the generic failure. Each time the loading dialog must be
        // gone.
        for ((body, toast) in listOf("""{"code":0,"msg":"服务繁忙"}""" to "服务繁忙",
                """{"code":1,"msg":"ok"}""" to "获取我的信息失败!", "" to "获取我的信息失败!")) {
            answer = body
            reshow()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }
        // The handler is restored before asserting, so a failure here does not leave the capture
        // in place.
        Thread.currentThread().uncaughtExceptionHandler = handler
        assertNull(crash)
    }

    @Test
    fun linksOpenTheirScreens() {
        val app = RuntimeEnvironment.getApplication()
        // Setting the CHANNEL meta-data to xiaomi makes AdUtils.isXiaoMiChannel true, which is
        // what shows the chehui row at the end of this test.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData.putString("CHANNEL", "xiaomi")
        answer = member("1", "年卡会员")
        start("t1")
        assertEquals("转换工具", text(R.id.fragment_app_name))
        assertEquals("V 1.0", text(R.id.fragment_my_version))
        for (id in intArrayOf(R.id.fragment_my_head_layout1, R.id.fragment_my_head1)) {
            val profile = opened(id, PersonalInforActivity::class.java)
            assertEquals(listOf("小明", "1", "139", "年卡会员"),
                listOf("name", "isVip", "phone", "packName").map { profile.getStringExtra(it) })
        }
        val orders = opened(R.id.fragment_my_dingdan, OrderRecordActivity::class.java)
        assertEquals("2023-11-14到期", orders.getStringExtra("vipTimeText"))
        // The order screen gets the expiry text but no phone.
        assertNull(orders.getStringExtra("phone"))
        opened(R.id.fragment_my_vip1, OpenVipActivity::class.java)
        assertEquals("隐私政策", opened(R.id.fragment_my_yinsi, LookTextActivity::class.java).getStringExtra("title"))
        assertEquals("用户协议", opened(R.id.fragment_my_xieyi, LookTextActivity::class.java).getStringExtra("title"))
        opened(R.id.fragment_my_kefu, CustomerServiceActivity::class.java)
        opened(R.id.fragment_my_guanyu, AboutActivity::class.java)
        assertEquals(View.VISIBLE, view(R.id.fragment_my_chehui).visibility)
        opened(R.id.fragment_my_chehui, CheHuiActivity::class.java)
    }

    @Test
    fun shownAgainRefetchesOrShowsSignedOut() {
        answer = member("1", "年卡会员")
        start("t1")
        // Without the xiaomi channel the chehui row stays hidden.
        assertEquals(View.GONE, view(R.id.fragment_my_chehui).visibility)
        val before = hits
        view(R.id.main_tab_home).performClick()
        view(R.id.main_tab_my).performClick()
        // The loading dialog shows while the answer waits on the main looper, and it closes once
        // the looper is idled.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(before + 1, hits)

        // With the token cleared, showing the tab again draws the signed-out state and sends
        // nothing.
        SPUtils.getInstance().put("token", "")
        reshow()
        assertSignedOut()
        assertEquals(before + 1, hits)
    }

    @Test
    fun eventsRedrawTheTab() {
        // Code 1 without data leaves the user a non-member, so the ad shows.
        answer = """{"code":1,"msg":"ok"}"""
        start("t1")
        assertEquals(View.VISIBLE, view(R.id.fragment_my_ad).visibility)
        val before = hits
        // A pay event hides the ad and changes the vip button at once, then refetches after 500
        // ms: 499 ms gives no request and 1 more gives one.
        EventBus.getDefault().post(MyEvent("pay", "周卡会员"))
        assertEquals(View.GONE, view(R.id.fragment_my_ad).visibility)
        assertEquals("升级会员", text(R.id.fragment_my_vip1))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499))
        assertEquals(before, hits)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(before + 1, hits)

        App.name = "小红"
        App.isVip = "1"
        App.vipTimeText = "会员：<font color=\"#FB4F4B\">剩余2次</font>"
        App.goodsName = "超级会员"
        App.head = "http://127.0.0.1:8866/missing.png"
        // An updata event redraws from App's statics without a request. The head URL has no
        // context on the server, so loading fails and the placeholder stays. The font tag is
        // dropped from the shown text.
        EventBus.getDefault().post(MyEvent("updata"))
        assertEquals("小红", text(R.id.fragment_my_name1))
        assertEquals(R.mipmap.no_login_head, shadowOf(head().drawable).createdFromResId)
        assertEquals("会员：剩余2次", text(R.id.fragment_my_time1))
        assertEquals(View.GONE, view(R.id.fragment_my_vip1).visibility)

        EventBus.getDefault().post(MyEvent("logout"))
        assertEquals(listOf("立即登录", "登录后畅享更多功能", "开通会员"),
            listOf(R.id.fragment_my_name1, R.id.fragment_my_time1, R.id.fragment_my_vip1).map { text(it) })

        // a fetch and a refresh still pending when the view goes are dropped with it
        answer = member("1", "年卡会员")
        // This refetch sends at once on the trampoline and makes the second extra hit. Its answer
        // and the pay event's delayed refresh are dropped with the view, so no further hit, toast
        // or dialog follows.
        view(R.id.main_tab_home).performClick()
        view(R.id.main_tab_my).performClick()
        EventBus.getDefault().post(MyEvent("pay", "周卡会员"))
        ShadowToast.reset()
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(before + 2, hits)
        assertNull(ShadowToast.getLatestToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    companion object {
        /** The answer to getMy; an empty one is a server error. */
        @Volatile var answer = ""
        @Volatile var hits = 0
        /**
         * Shared by all tests; answer and hits are volatile because the server's handler runs on
         * its own threads.
         */
        private lateinit var server: HttpServer

        /**
         * A member profile whose vip_type and package name vary, with every limit sent as a
         * string.
         */
        fun member(vipType: String, vipName: String) = """{"code":1,"msg":"ok","data":{"user_id":"7",
            "nickname":"小明","isvip":"1","avatar":"http://127.0.0.1:8866/a.png","mobile":"139","vip_type":"$vipType","vip_times":"5",
            "free_times":"0","have_singleday_package":"0","vip":{"name":"$vipName","exptime":"1699963200",
            "package_auth":{"file_maxsize":"50","file_limit_num":"10","have_watermark":"0","table_merge":"1",
            "batch_process":"2"}}}}"""

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Binds to the loopback port for the whole class; requests reach it only if
            // api_base_url points here.
            server = HttpServer.create(InetSocketAddress("127.0.0.1", 8866), 0)
            server.createContext("/api/user/my") { exchange ->
                hits++
                val body = answer.toByteArray()
                // An empty answer gets status 500, and -1 sends no body at all.
                exchange.sendResponseHeaders(if (body.isEmpty()) 500 else 200, if (body.isEmpty()) -1 else body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            // Serves the real placeholder image as the avatar, read relative to the working
            // directory, so the head decodes to a true bitmap.
            server.createContext("/a.png") { exchange ->
                val png = File("src/main/res/mipmap/no_login_head.png").readBytes()
                exchange.sendResponseHeaders(200, png.size.toLong())
                exchange.responseBody.use { it.write(png) }
            }
            server.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop(0)
    }
}
