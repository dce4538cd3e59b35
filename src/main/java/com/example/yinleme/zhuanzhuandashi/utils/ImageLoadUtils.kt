package com.example.yinleme.zhuanzhuandashi.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.widget.ImageView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URL

object ImageLoadUtils {
    /**
     * Shows the image (a resource id or a URL) cropped round; the placeholder shows while it loads
     * and stays when there is none or loading fails.
     */
    @JvmStatic
    fun loadCircleCropImage(image: Any?, view: ImageView, placeholder: Int) {
        // Set synchronously so the view never keeps an earlier image while this one loads.
        view.setImageResource(placeholder)
        Observable.fromCallable {
            // Anything that is not an Int is cast to String. A null image, a failed cast or a null
            // decode ends in the error handler, since RxJava 2 allows no null values.
            if (image is Int) BitmapFactory.decodeResource(view.resources, image)
            else URL(image as String).openStream().use { BitmapFactory.decodeStream(it) }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bitmap: Bitmap ->
                val drawable = RoundedBitmapDrawableFactory.create(view.resources, bitmap)
                drawable.isCircular = true
                view.setImageDrawable(drawable)
            }, {})
    }
}
