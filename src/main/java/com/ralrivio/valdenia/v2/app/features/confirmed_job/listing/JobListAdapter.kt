/*
 * Shows the job list it was given as JobViewHolder rows and passes the current click listener to
 * each holder it creates.
 */
package com.ralrivio.valdenia.v2.app.features.confirmed_job.listing

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralrivio.valdenia.v2.data.model.job.Job

import java.util.ArrayList

class JobListAdapter(private val dataList : ArrayList<Job>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var listener: ItemSelectListener? = null

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left unbound.
        if (holder is JobViewHolder)
            holder.bind(dataList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return JobViewHolder.create(parent, listener)
    }

    /**
     * The listener is read only in onCreateViewHolder, so it must be set before rows are created.
     * setupViews does this before attaching the adapter.
     */
    fun setListener(listener : ItemSelectListener?){
        this.listener = listener
    }
}
