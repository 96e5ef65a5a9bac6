/*
 * Base for dialog fragments shown frameless in the app theme, which stay registered on RxBus for
 * their lifetime and dispose the Rx subscriptions they collect when destroyed.
 */
package com.ralrivio.valdenia.v2.app.base

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.utils.RxBus
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseFragment : DialogFragment() {
    private val disposables = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect if it is called before the dialog is created, which is why it
        // is called in onCreate.
        setStyle(STYLE_NO_FRAME, R.style.AppTheme)
        RxBus.get().register(this)
    }

    override fun onDestroy() {
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        RxBus.get().unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
