/*
 * Lazily creates one shared Bus; the synchronized getter makes concurrent first calls get the same
 * instance.
 */
package com.ralrivio.valdenia.v2.utils

import com.hwangjr.rxbus.Bus

object RxBus {
    private var sBus: Bus? = null
    @Synchronized
    fun get(): Bus {
        if (sBus == null) {
            sBus = Bus()
        }
        return sBus as Bus
    }
}
