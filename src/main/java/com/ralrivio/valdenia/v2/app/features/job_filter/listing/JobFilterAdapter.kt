/*
 * Lists saved job filters in a RecyclerView and hands row taps and context-menu deletions to
 * callbacks set through setData. setData replaces the whole list, stores both listeners and a
 * vehicle flag, then redraws all rows. The flag is only read when a row view is inflated, where it
 * decides whether part of the row is hidden.
 */
package com.ralrivio.valdenia.v2.app.features.job_filter.listing

import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import com.ralrivio.valdenia.v2.data.model.job.JobFilter

class JobFilterAdapter : RecyclerView.Adapter<JobFilterViewHolder>() {

    private val itemList = mutableListOf<JobFilter>()
    /**
     * Passed to JobFilterViewHolder.create as hideGroup, so true hides the row's group.
     */
    private var isNormalVehicle: Boolean = true

    /**
     * An instance of a class that implements the OnJobFilterClickListener that will notify
     * when a job filter is selected.
     *
     * null if there is no click listener needed.
     */
    private var listener: OnJobFilterClickListener? = null
    private var deleteListener: OnJobFilterDeleteListener? = null

    /**
     * Implement a listener so the click action can be handled outside of the adapter.
     */
    interface OnJobFilterClickListener {
        fun onJobFilterClick(jobFilter: JobFilter, adapterPosition: Int)
    }

    interface OnJobFilterDeleteListener {
        fun onJobFilterDelete(jobFilter: JobFilter, adapterPosition: Int)
    }

    /**
     * Returning the position gives each row its own view type, so a holder is only reused for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: JobFilterViewHolder, position: Int) {
        holder.bind(itemList[position])
        holder.itemView.setOnClickListener {
            listener?.onJobFilterClick(itemList[position], position)
        }

        // Long-pressing the row builds a context menu with a single Delete entry, and returning
        // true marks the menu click as handled.
        holder.itemView.setOnCreateContextMenuListener { menu, _, _ ->
            menu.add("Delete")
                .setOnMenuItemClickListener {
                    deleteListener?.onJobFilterDelete(itemList[position], position)
                    true
                }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JobFilterViewHolder {
        return JobFilterViewHolder.create(
            parent,
            isNormalVehicle
        )
    }

    fun setData(
        list: List<JobFilter>,
        onClickJobFilterListener: OnJobFilterClickListener,
        onDeleteJobFilterListener: OnJobFilterDeleteListener,
        isNormalVehicle: Boolean
    ) {
        listener = onClickJobFilterListener
        deleteListener = onDeleteJobFilterListener

        this.isNormalVehicle = isNormalVehicle

        itemList.clear()
        itemList.addAll(list)
        notifyDataSetChanged()
    }
}
