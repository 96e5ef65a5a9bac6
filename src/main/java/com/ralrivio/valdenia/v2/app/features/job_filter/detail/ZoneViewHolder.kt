/*
 * Shows one zone row: the name from desc and a checked or unchecked icon from isSelected, with
 * create inflating item_zone for the adapter.
 */
package com.ralrivio.valdenia.v2.app.features.job_filter.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.app.base.BaseViewHolder
import com.ralrivio.valdenia.v2.data.model.zone.Zone

class ZoneViewHolder(itemView: View) : BaseViewHolder(itemView) {

    fun bind(item: Zone) {
        itemView.run {
            findViewById<TextView>(R.id.textName).text = item.desc

            // Both branches set the icon, so a reused view never keeps the previous zone's check
            // state.
            if (item.isSelected)
                findViewById<ImageView>(R.id.select).setImageResource(R.drawable.ic_checked)
            else
                findViewById<ImageView>(R.id.select).setImageResource(R.drawable.ic_unchecked)
        }
    }

    companion object {

        fun create(parent: ViewGroup): ZoneViewHolder {
            // attachToRoot is false because RecyclerView adds the row to its parent itself.
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_zone,
                parent,
                false
            )

            return ZoneViewHolder(view)
        }
    }
}
