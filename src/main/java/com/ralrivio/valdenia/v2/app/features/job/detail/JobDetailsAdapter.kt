/*
 * Shows a fixed list of jobs in a RecyclerView, one JobViewHolder per row.
 */
package com.ralrivio.valdenia.v2.app.features.job.detail

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrivio.valdenia.v2.data.model.job.Job

class JobDetailsAdapter(
        private val jobs: List<Job>

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return jobs.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder ignores viewType and only ever creates JobViewHolder, so in practice
        // this branch handles every position.
        when (holder) {
            is JobViewHolder -> holder.bind(jobs[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return JobViewHolder.create(parent)
    }
}
