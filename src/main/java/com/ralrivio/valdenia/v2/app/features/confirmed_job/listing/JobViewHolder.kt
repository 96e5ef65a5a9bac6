/*
 * Inflates one job row, fills it from a Job and reports clicks by adapter position to the listener
 * it was created with. The listener may be null, and then clicks do nothing.
 */
package com.ralrivio.valdenia.v2.app.features.confirmed_job.listing

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.app.base.BaseViewHolder
import com.ralrivio.valdenia.v2.data.model.job.Job
import com.ralrivio.valdenia.v2.utils.DateTimeUtils.formatDate

import kotlinx.android.synthetic.main.item_confirmed_job.view.*

class JobViewHolder(view: View, listener: ItemSelectListener?) :
        BaseViewHolder(view) {
    init {
        view.setOnClickListener { onItemClicked(listener, this, it) }
    }

    private fun onItemClicked(listener: ItemSelectListener?, holder: JobViewHolder, v: View) {
        // Reports the position at click time. RecyclerView gives -1 (NO_POSITION) while a layout
        // change is pending.
        listener?.onItemSelected(holder.adapterPosition)
    }

    fun bind(data : Job) = with(itemView) {
        tvName.text = data.vehicleId
        tvDestination.text = tvDestination.context.getString(R.string.confirmed_job_list_destination, data.destination)
        // Reformats pickupTime from dd/MM/yyyy HH:mm:ss to just the hour and minute.
        val time = formatDate(data.pickupTime, "dd/MM/yyyy HH:mm:ss","HH:mm")
        // Appends jobNo from its sixth character on. For example, time "14:30" with jobNo
        // "ABCDE123" gives "14:30(123)".
        tvTime.text = "$time(${data.jobNo.substring(5)})"
        tvLocation.text = data.pickupLocation
    }

    companion object Factory {
        fun create(parent: ViewGroup,
                   listener: ItemSelectListener?): JobViewHolder {
            val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // attachToRoot is false because RecyclerView attaches the row itself, while parent
            // still supplies the layout params.
            val view = inflater.inflate(R.layout.item_confirmed_job, parent, false)
            return JobViewHolder(view, listener)
        }
    }
}
