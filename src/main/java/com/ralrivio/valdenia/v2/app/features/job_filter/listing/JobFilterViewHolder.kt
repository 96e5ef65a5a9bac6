/*
 * Fills one job filter row with date, time, zones and product type, and colours it by isActive.
 * create inflates item_job_filter and shows or hides its group once, at inflation.
 */
package com.ralrivio.valdenia.v2.app.features.job_filter.listing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.app.base.BaseViewHolder
import com.ralrivio.valdenia.v2.data.model.job.JobFilter

class JobFilterViewHolder(itemView: View) : BaseViewHolder(itemView) {

    fun bind(item: JobFilter) {
        itemView.run {
            findViewById<TextView>(R.id.textDate).text = item.pickupDate
            findViewById<TextView>(R.id.textTime).text = item.pickupTime

            // A single zone with id ALL shows as ALL. Otherwise descriptions are comma-joined and
            // a count is added when there is more than one: A, B, C gives "A, B, C (3)", one zone
            // A gives "A", and an empty list gives an empty text.
            findViewById<TextView>(R.id.textZone).text =
                if (item.pickupZone.size == 1 && item.pickupZone[0].id == "ALL")
                    "ALL"
                else
                    item.pickupZone.map {
                        it.desc
                    }.joinToString(", ") + if (item.pickupZone.size > 1) " (${item.pickupZone.size})" else ""

            findViewById<TextView>(R.id.textType).text = item.productType

            if (item.isActive)
                background = context.getDrawable(R.drawable.bg_selected_item)
            else
                background = context.getDrawable(R.drawable.list_item_background)
        }
    }

    companion object {

        fun create(parent: ViewGroup, hideGroup: Boolean): JobFilterViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_job_filter,
                parent,
                false
            )

            // GONE also removes the group's space from the layout.
            if (hideGroup) view.findViewById<Group>(R.id.group).visibility = View.GONE
            else view.findViewById<Group>(R.id.group).visibility = View.VISIBLE

            return JobFilterViewHolder(view)
        }
    }
}
