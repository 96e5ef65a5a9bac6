/*
 * Fills a list row with a job's pickup time and location. Tapping the row posts a
 * ConfirmedCloseJobEvent on RxBus, and whatever subscribes to that event handles it.
 */
package com.ralrivio.valdenia.v2.app.features.job.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.app.base.BaseViewHolder
import com.ralrivio.valdenia.v2.data.model.event.ConfirmedCloseJobEvent
import com.ralrivio.valdenia.v2.data.model.job.Job
import com.ralrivio.valdenia.v2.utils.DateTimeUtils
import com.ralrivio.valdenia.v2.utils.RxBus

class JobViewHolder(
        itemView: View
) : BaseViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): RecyclerView.ViewHolder {
            // Passing the parent with attachToRoot false applies the parent's layout params while
            // leaving RecyclerView to attach the view itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.confirmed_job_close_list_item, parent, false)
            return JobViewHolder(view)
        }
    }

    private fun onCloseJobClick(job: Job, view: View) {
        RxBus.get().post(ConfirmedCloseJobEvent(job))
    }

    fun bind(job: Job) {
        itemView.findViewById<TextView>(R.id.pickupTimeText).text = DateTimeUtils.formatDate(job.pickupTime, "dd/MM/yyy HH:mm:ss", "HH:mm")
        itemView.findViewById<TextView>(R.id.pickupLocationText).text = job.pickupLocation
        // The listener is replaced on every bind, so a recycled row posts the job it currently
        // shows rather than the job it showed before.
        itemView.setOnClickListener {
            onCloseJobClick(job, it)
        }
    }
}
