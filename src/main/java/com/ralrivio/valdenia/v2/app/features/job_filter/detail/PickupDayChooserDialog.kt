/*
 * Bottom sheet with a wheel picker for the pickup day: "TODAY", "TOMORROW" or "MORE THAN 2 DAYS".
 * The current choice comes in through the arguments built by newInstance, with "TODAY" used when
 * it is absent. Every wheel change sends the chosen label to the host context, but only if that
 * context implements OnPickupDaySelectedListener.
 */
package com.ralrivio.valdenia.v2.app.features.job_filter.detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import com.ralrivio.valdenia.v2.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class PickupDayChooserDialog : BottomSheetDialogFragment() {
    private var listener: OnPickupDaySelectedListener? = null

    private var selectedPickupDay: String = "TODAY"

    interface OnPickupDaySelectedListener {
        /**
         * Receives the label text itself, such as "MORE THAN 2 DAYS", not an actual date.
         */
        fun onPickupDaySelected(date: String)
    }

    companion object {
        private val ARG_SELECTED_PICKUP_DAY = "selectedPickupDay"

        fun newInstance(selectedPickupDate: String) = PickupDayChooserDialog().apply {
            arguments = Bundle().apply {
                putString(ARG_SELECTED_PICKUP_DAY, selectedPickupDate)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is set only from the attaching context, so a parent fragment that
        // implements the interface gets no callbacks.
        if (context is OnPickupDaySelectedListener) {
            listener = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_pickup_day_chooser, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the host reference when the dialog detaches.
        listener?.run { listener = null }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        selectedPickupDay = arguments?.getString(ARG_SELECTED_PICKUP_DAY) ?: "TODAY"

        val pickupDays = arrayOf("TODAY", "TOMORROW", "MORE THAN 2 DAYS")
        val daysPicker = requireView().findViewById<NumberPicker>(R.id.pickup_day_picker)
        daysPicker.minValue = 0
        // The range 0..2 matches the indices of the three labels in pickupDays.
        daysPicker.maxValue = 2
        daysPicker.displayedValues = pickupDays
        daysPicker.wrapSelectorWheel = true
        // The argument must match one of the labels exactly. For example, "TOMORROW" selects index
        // 1.
        daysPicker.value = pickupDays.indexOf(selectedPickupDay)

        // Each scroll step reports the new label at once, so scrolling from TODAY to MORE THAN 2
        // DAYS sends two callbacks.
        daysPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            listener?.onPickupDaySelected(pickupDays[daysPicker.value])
        }
    }
}
