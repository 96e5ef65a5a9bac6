/*
 * Opens a web address in a Custom Tab that has a white toolbar and shows the page title.
 */
package com.ralrivio.valdenia.v2.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.browser.customtabs.CustomTabsIntent
import com.ralrivio.valdenia.v2.R

object URLViewUtils {
    /**
     * 跳转网址
     */
    fun showURL(context: Context, url: String) {
        val builder = CustomTabsIntent.Builder()
        //设置Action Bar标题栏背景色
        builder.setToolbarColor(ContextCompat.getColor(context, R.color.white))
        val options = BitmapFactory.Options()
        options.outWidth = 24
        options.outHeight = 24
        options.inScaled = true
        builder.setShowTitle(true)
        val customTabsIntent = builder.build()
        // Uri.parse does not check the url; launchUrl starts the activity from the given context,
        // and no exception is caught here.
        customTabsIntent.launchUrl(context, Uri.parse(url))
    }
}
