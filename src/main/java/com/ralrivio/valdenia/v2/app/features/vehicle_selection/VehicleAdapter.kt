/*
 * Shows vehicles in a list with one row marked selected and reports taps to a listener.
 * setVehicles must run first, because it fills the list and sets that listener. A tap on an
 * unmarked row hands the listener a selected copy, then selectItem clears every mark, marks that
 * row and redraws all rows.
 */
package com.ralrivio.valdenia.v2.app.features.vehicle_selection

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrivio.valdenia.v2.data.model.auth.Vehicle

class VehicleAdapter() : RecyclerView.Adapter<VehicleViewHolder>() {
    private val items = ArrayList<Vehicle>()
    private var listener: OnVehicleSelectedListener? = null

    fun setVehicles(list: List<Vehicle>, listener: OnVehicleSelectedListener) {
        this.listener = listener
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun selectItem(position: Int) {
        for (item in items) {
            item.isSelected = false
        }
        // The marked row becomes a new copy in the list; position must be in range or this throws.
        items[position] = items[position].copy(isSelected = true)
        notifyDataSetChanged()
    }

    interface OnVehicleSelectedListener {
        fun onVehicleSelected(vehicle: Vehicle, position: Int)
    }

    /**
     * Each position is its own view type, so a holder is reused only for the same row.
     */
    override fun getItemViewType(position: Int): Int = position
    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VehicleViewHolder, position: Int) {
        holder.bindVehicle(items[position])
        holder.itemView.setOnClickListener {
            if (!items[position].isSelected) {
                listener?.onVehicleSelected(
                    items[position].copy(isSelected = true),
                    position
                ).apply {
                    selectItem(position)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleViewHolder {
        return VehicleViewHolder.create(parent)
    }
}
