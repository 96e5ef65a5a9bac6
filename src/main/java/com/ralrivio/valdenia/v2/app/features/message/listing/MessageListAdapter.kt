/*
 * Renders the activity's messageList as rows, passing each holder the shared selectedIds and the
 * current mode. It reads the caller's lists by reference and never changes them, so the caller
 * refills them and then calls notifyDataSetChanged.
 */
package com.ralrivio.valdenia.v2.app.features.message.listing

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralrivio.valdenia.v2.data.model.message.Message

import timber.log.Timber

class MessageListAdapter(private val messageList: List<Message>, private val selectedIds: List<String>):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ItemListener {
        fun onItemDelete(position: Int)
        fun onItemClick(position: Int)
        fun onItemToggle(position: Int)
    }

    private var itemListener: ItemListener? = null
    /**
     * Copied into each holder on bind, so a change through setNormalMode only reaches rows that
     * are bound again.
     */
    private var normalMode = true

    override fun getItemCount(): Int {
        return messageList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MessageViewHolder) {
            val message = messageList[position]
            holder.bind(message, normalMode, selectedIds)
        } else {
            Timber.d("Not valid view holder")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The listener is captured when a holder is created, so setItemListener has to run before
        // holders are created for every row to get it.
        return MessageViewHolder.create(parent, itemListener)
    }

    fun setItemListener(listener: ItemListener?) {
        itemListener = listener
    }

    fun setNormalMode(normalMode: Boolean) {
        this.normalMode = normalMode
    }
}
