package logging

import timber.log.Timber

class Logger {
    fun error(message: String) = Timber.e(message)

    companion object {
        val instance = Logger()

        fun log(message: String) = Timber.d(message)
    }
}
