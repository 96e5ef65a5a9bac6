/*
 * Open RecyclerView view holder that only wraps the given item view.
 */
package com.ralrivio.valdenia.v2.app.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
