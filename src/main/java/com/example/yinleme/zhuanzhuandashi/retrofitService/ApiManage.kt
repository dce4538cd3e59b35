/*
 * Builds one Retrofit client that parses JSON with Gson and returns RxJava 2 Observables, and
 * hands it out as ApiService.
 */
package com.example.yinleme.zhuanzhuandashi.retrofitService

import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.bean.MyInforBean
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiService {
    /**
     * The path is relative to the base URL, and the token goes as a query parameter.
     */
    @GET("api/user/my")
    fun getMy(@Query("token") token: String): Observable<MyInforBean>
}

/** The account server's API; its base URL is the string setting api_base_url. */
object ApiManage {
    /**
     * Built on the first getApi call, which must come after App.onCreate has set the app. Retrofit
     * rejects a base URL that does not end in a slash.
     */
    private val service: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(App.getApp().getString(R.string.api_base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    @JvmStatic
    fun getApi(): ApiService = service
}
