/*
 * Base64 helpers over UTF-8 bytes; DEFAULT output wraps lines and ends with a newline, which
 * decode accepts.
 */
package com.ralrivio.valdenia.v2.utils.extensions

import android.util.Base64
import java.nio.charset.Charset

fun String.encode(): String {
    val byte = this.toByteArray(Charset.forName("UTF-8"))
    return Base64.encodeToString(byte, Base64.DEFAULT)
}

fun String.decode(): String {
    val byteArray: ByteArray = Base64.decode(this, Base64.DEFAULT)
    return String(byteArray, Charset.forName("UTF-8"))
}
