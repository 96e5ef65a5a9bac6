/*
 * Keeps a list of jobs and feeds it to a RecyclerView, making a JobPostingViewHolder for each row
 * and binding the job at that position to it. setJobs swaps the whole list and the click listener
 * at once, then redraws every row; tapping a row sends its job and position to the listener.
 */
package com.ralrivio.valdenia.v2.app.features.job_postings.listing

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrivio.valdenia.v2.data.model.job.Job

@SuppressLint("NotifyDataSetChanged")
class JobPostingAdapter : RecyclerView.Adapter<JobPostingViewHolder>() {

    /**
     * Stays null until setJobs is first called, so taps on rows before then do nothing.
     */
    private var listener: OnClickJobListener? = null
    private val items: ArrayList<Job> = arrayListOf()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: JobPostingViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        holder.itemView.setOnClickListener {
            listener?.onClickJob(items[position], position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = JobPostingViewHolder.create(parent)

    fun setJobs(list: List<Job>, listener: OnClickJobListener) {
        this.listener = listener
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    // Every position gets its own view type
    override fun getItemViewType(position: Int): Int = position

    fun interface OnClickJobListener {
        fun onClickJob(job: Job, position: Int)
    }

}
