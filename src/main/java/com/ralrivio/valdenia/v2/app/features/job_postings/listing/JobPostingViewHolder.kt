/*
 * Inflates and fills one job-posting row. bind colours the pickup date and fee black when the
 * pickup is today and blue otherwise. It blanks the fee for invoice or complimentary payment, and
 * shows the product label unless the product is standard. It also wires the bid button so that
 * lifting a touch on it posts a JobBidEvent on the RxBus with the job and the touch coordinates.
 */
package com.ralrivio.valdenia.v2.app.features.job_postings.listing

import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.app.base.BaseViewHolder
import com.ralrivio.valdenia.v2.data.model.event.JobBidEvent
import com.ralrivio.valdenia.v2.data.model.job.Job
import com.ralrivio.valdenia.v2.utils.DateTimeUtils
import com.ralrivio.valdenia.v2.utils.RxBus
import java.util.Locale

class JobPostingViewHolder(itemView: View) : BaseViewHolder(itemView) {

    companion object Factory {
        fun create(parent: ViewGroup): JobPostingViewHolder {

            // Inflating with attachToRoot false leaves adding the row to the RecyclerView, while
            // parent still supplies the layout params.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_job_posting, parent, false)

            return JobPostingViewHolder(view)
        }
    }

    fun bind(item: Job) {

        itemView.findViewById<ImageView>(R.id.ivFlash).setColorFilter(ContextCompat.getColor(itemView.context, R.color.light_grey))

        if (DateTimeUtils.isToday(item.pickupTime)) {
            itemView.findViewById<TextView>(R.id.tvPickupDate).setTextColor(Color.BLACK)
            itemView.findViewById<TextView>(R.id.tvBidAmount).setTextColor(Color.BLACK)
        } else {
            itemView.findViewById<TextView>(R.id.tvPickupDate).setTextColor(Color.BLUE)
            itemView.findViewById<TextView>(R.id.tvBidAmount).setTextColor(Color.BLUE)
        }

        itemView.findViewById<TextView>(R.id.tvPickupDate).text = DateTimeUtils.getJobPostingDateTime(item.pickupTime)
        // The payment mode is upper-cased with Locale.ROOT, so "invoice" or "Complimentary" also
        // blank the fee, whatever the device locale.
        if (item.paymentMode.toUpperCase(Locale.ROOT) == "INVOICE" || item.paymentMode.toUpperCase(Locale.ROOT) == "COMPLIMENTARY") {
            itemView.findViewById<TextView>(R.id.tvBidAmount).text = ""
        } else {
            itemView.findViewById<TextView>(R.id.tvBidAmount).text = String.format(itemView.context.getString(R.string.dollar_sign), item.bookingFee)
        }
        // This comparison is exact and case-sensitive, so a value such as "standard" still shows
        // the product label.
        if (item.product == "STANDARD") {
            itemView.findViewById<Group>(R.id.groupTaper).visibility = View.INVISIBLE
        } else {
            itemView.findViewById<Group>(R.id.groupTaper).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.actionTitle).text = item.product
        }
        itemView.findViewById<TextView>(R.id.tvPickup).text = item.pickupLocation
        itemView.findViewById<TextView>(R.id.tvDestination).text = item.destination

        itemView.findViewById<Button>(R.id.btnBid).setOnClickListener {
            onBidClick(it)
        }
        // Returning false leaves the touch unconsumed, so the click listener still fires; event x
        // and y are relative to the button.
        itemView.findViewById<Button>(R.id.btnBid).setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                val rxBus = RxBus.get()
                rxBus.post(JobBidEvent(item, event.x, event.y))
            }
            false
        }

    }

    private fun onBidClick(it: View) {

    }
}
