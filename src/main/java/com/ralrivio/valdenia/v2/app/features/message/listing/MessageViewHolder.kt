/*
 * Inflates one message row and shows its date, content, selection checkbox and read or reply icon.
 * It also turns taps, checkbox clicks and the long-press menu into ItemListener calls. Each call
 * carries the holder's adapterPosition at the moment of the event, and what a tap does depends on
 * the mode that bind last stored.
 */
package com.ralrivio.valdenia.v2.app.features.message.listing

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.data.model.message.Message
import com.ralrivio.valdenia.v2.utils.DateTimeUtils

import timber.log.Timber

class MessageViewHolder(view: View,
                        listener: MessageListAdapter.ItemListener?): RecyclerView.ViewHolder(view) {

    /**
     * Set by each bind; the click handlers read it, so a holder acts according to the mode of its
     * latest bind.
     */
    private var normalMode = true

    init {
        // Listeners are attached once per holder, and positions are read when the event fires, so
        // a reused holder reports the row it currently shows.
        itemView.setOnClickListener { onItemClicked(it, listener) }
        itemView.findViewById<CheckBox>(R.id.cbSelect).setOnClickListener { onCheckClicked(it, listener) }
        itemView.setOnLongClickListener { onItemLongClicked(it, listener) }
    }
    private fun onItemClicked(view: View, listener: MessageListAdapter.ItemListener?) {
        // In normal mode a tap opens the message; in selection mode it toggles the row, just as
        // the checkbox does.
        if (normalMode) {
            listener?.onItemClick(adapterPosition)
        } else {
            listener?.onItemToggle(adapterPosition)
        }
    }

    private fun onCheckClicked(view: View, listener: MessageListAdapter.ItemListener?) {
        listener?.onItemToggle(adapterPosition)
    }

    private fun onItemLongClicked(view: View, listener: MessageListAdapter.ItemListener?): Boolean {
        // In selection mode the long press is consumed without showing the menu.
        if (!normalMode) return true
        val popup = PopupMenu(itemView.context, itemView, Gravity.END)
        popup.apply {
            inflate(R.menu.message_options_menu)
            setOnMenuItemClickListener { menuItem -> onMenuItemClicked(menuItem, listener) }
            show()
        }
        // Returning true consumes the long press, so no click is also delivered for it.
        return true
    }

    private fun onMenuItemClicked(item: MenuItem, listener: MessageListAdapter.ItemListener?): Boolean {
        if (item.itemId == R.id.delete) {
            listener?.onItemDelete(adapterPosition)
        } else {
            Timber.d("Not delete")
        }
        return true
    }

    fun bind(message: Message, normalMode: Boolean, selectedIds: List<String>) {
        // Reformats the stored timestamp into the same layout without seconds.
        itemView.findViewById<TextView>(R.id.tvDate).text = DateTimeUtils.formatDate(message.msgDate, "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm")
        itemView.findViewById<TextView>(R.id.tvContent).text = message.msgContent
        this.normalMode = normalMode
        if (normalMode) {
            itemView.findViewById<CheckBox>(R.id.cbSelect).visibility = View.GONE
        } else {
            itemView.findViewById<CheckBox>(R.id.cbSelect).visibility = View.VISIBLE
            // The checked state is set on every bind because holders are reused, and a stale check
            // would otherwise remain.
            itemView.findViewById<CheckBox>(R.id.cbSelect).isChecked = selectedIds.contains(message.msgId)
        }
        // A read, unreplied message hides the icon but keeps its space; a replied message shows
        // the replied icon whether it is read or not; an unread, unreplied message shows
        // icon_read.
        if (message.read && !message.reply) {
            itemView.findViewById<ImageView>(R.id.ivStatus).visibility = View.INVISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.ivStatus).visibility = View.VISIBLE
            if (message.reply) {
                itemView.findViewById<ImageView>(R.id.ivStatus).setImageResource(R.drawable.icon_replied)
            } else {
                itemView.findViewById<ImageView>(R.id.ivStatus).setImageResource(R.drawable.icon_read)
            }
        }
    }

    companion object {
        fun create(parent: ViewGroup, listener: MessageListAdapter.ItemListener?): MessageViewHolder {
            val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Passing false for attachToRoot leaves attaching the row to the RecyclerView, while
            // the parent still supplies its layout params.
            val view = inflater.inflate(R.layout.item_message, parent, false)
            return MessageViewHolder(view, listener)
        }
    }
}
