/*
 * Changes NumberPicker's private maximum through reflection rather than the public setter. It then
 * calls the private wrap-update method and redraws, so the wheel reflects the new limit.
 */
package com.ralrivio.valdenia.v2.utils.extensions

import android.widget.NumberPicker
import java.lang.reflect.Method
import logging.Logger

@Throws(IllegalAccessException::class, NoSuchFieldException::class)
fun NumberPicker.setCustomMaxValue(value: Int) {
    val mMaxValue = NumberPicker::class.java.getDeclaredField("mMaxValue")
    mMaxValue.setAccessible(true)
    // Returns early when the value is unchanged; a negative value throws IllegalArgumentException
    // before any write.
    if (mMaxValue.getInt(this) == value)
        return
    require(value >= 0) { "maxValue must be >= 0" }

    val mMaxValueField = NumberPicker::class.java.getDeclaredField("mMaxValue")
    mMaxValueField.setAccessible(true)
    mMaxValueField.setInt(this, value)
    // A failure here is only logged; the maximum has already been written.
    try {
        val method: Method = NumberPicker::class.java.getDeclaredMethod("updateWrapSelectorWheel")
        method.isAccessible = true
        method.invoke(this)
        invalidate()
    } catch (e: Exception) {
        Logger.instance.error("Fixed me later $e")
    }
}
