/*
 * Builds and fills one vehicle row: create inflates the row layout, and bindVehicle shows the id
 * with a checked or unchecked radio icon taken from isSelected.
 */
package com.ralrivio.valdenia.v2.app.features.vehicle_selection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.app.base.BaseViewHolder
import com.ralrivio.valdenia.v2.data.model.auth.Vehicle
import kotlinx.android.synthetic.main.item_vehicle.view.*

class VehicleViewHolder(itemView: View) : BaseViewHolder(itemView) {

    fun bindVehicle(item: Vehicle) {
        itemView.vehicleIdText.text = item.id
        // Both branches set the icon, so a reused row never keeps a stale mark.
        if(item.isSelected){
            itemView.selectionIcon.setImageResource(R.drawable.ic_radio_button_checked)
        } else {
            itemView.selectionIcon.setImageResource(R.drawable.ic_radio_button_unchecked)
        }
    }

    companion object {
        fun create(parent: ViewGroup): VehicleViewHolder {
            // The row is not attached to parent here, because RecyclerView adds it itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_vehicle, parent, false)
            return VehicleViewHolder(view)
        }
    }
}
