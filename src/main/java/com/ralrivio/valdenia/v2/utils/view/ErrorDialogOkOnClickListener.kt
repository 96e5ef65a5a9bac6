package com.ralrivio.valdenia.v2.utils.view

interface ErrorDialogOkOnClickListener {
    fun onClick()
}
