package com.ralrivio.valdenia.v2.app.features.job_filter.detail

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrivio.valdenia.v2.data.model.zone.Zone

class ZoneAdapter : RecyclerView.Adapter<ZoneViewHolder>() {

    private val itemList = mutableListOf<Zone>()

    /**
     * An instance of a class that implements the OnClickZoneListener that will notify
     * when a zone is selected.
     *
     * null if there is no click listener needed.
     */
    private var listener: OnClickZoneListener? = null

    /**
     * Implement a listener so the click action can be handled outside of the adapter.
     */
    interface OnClickZoneListener {
        fun onZoneClick(zone: Zone, adapterPosition: Int)
    }

    /**
     * Each position is its own view type, so holders are never shared between positions.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: ZoneViewHolder, position: Int) {
        holder.bind(itemList[position])
        holder.itemView.setOnClickListener {
            // The listener gets a copy with the selection already flipped, which is the state
            // after this click, before the list itself is toggled.
            listener?.onZoneClick(
                itemList[position].copy(isSelected = !itemList[position].isSelected),
                position
            )
            toggleSelection(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZoneViewHolder {
        return ZoneViewHolder.create(
            parent
        )
    }

    /**
     * Replaces the listener and the whole list, so earlier selection toggles are discarded.
     */
    fun setData(list: List<Zone>, onClickZoneListener: OnClickZoneListener) {
        listener = onClickZoneListener

        itemList.clear()
        itemList.addAll(list)
        notifyDataSetChanged()
    }

    private fun toggleSelection(position: Int) {
        itemList[position] = itemList[position].copy(isSelected = !itemList[position].isSelected)
        notifyDataSetChanged()
    }
}
