/*
 * Helpers for the status bar height and for a TextView's compound drawable.
 */
package com.example.yinleme.zhuanzhuandashi.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.TextView

object MyUtils {
    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        val resources = context!!.resources
        // getIdentifier gives 0 when the platform has no such dimension, and the height is then 0.
        // A null context throws.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    /** Draws the drawable beside the text: 0 left, 1 top (App.DrawableTop), 2 right, 3 bottom. */
    @JvmStatic
    fun modifyViewDrawable(view: TextView?, drawable: Drawable?, direction: Int) {
        val drawables = arrayOfNulls<Drawable>(4)
        // The other three slots stay null, so any drawable already on those sides is removed. A
        // direction outside 0 to 3 throws.
        drawables[direction] = drawable
        view?.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3])
    }
}
