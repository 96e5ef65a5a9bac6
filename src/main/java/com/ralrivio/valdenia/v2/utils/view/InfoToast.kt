package com.ralrivio.valdenia.v2.utils.view

import android.content.Context
import android.widget.Toast

class InfoToast(private val context: Context) {
    fun show(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
