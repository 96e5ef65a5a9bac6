/*
 * Bottom sheet that lets the user pick a job type ("ALL", "NORMAL" or "PREMIER") on a wheel
 * picker. newInstance passes the current choice through the fragment arguments, and onViewCreated
 * uses it to set the starting wheel position. Each wheel change is reported straight away to the
 * host, but only if the host context implements the listener interface.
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

class JobTypeChooserDialog : BottomSheetDialogFragment() {
    private var listener: OnJobTypeSelectedListener? = null

    /**
     * Holds the default until onViewCreated reads the argument.
     */
    private var selectedJobType: String = "ALL"

    interface OnJobTypeSelectedListener {
        fun onJobTypeSelected(jobType: String)
    }

    companion object {
        private val ARG_SELECTED_JOB_TYPE = "selectedJobType"

        fun newInstance(selectedJobType: String) = JobTypeChooserDialog().apply {
            arguments = Bundle().apply {
                putString(ARG_SELECTED_JOB_TYPE, selectedJobType)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When the host does not implement the interface, listener stays null and selections are
        // not reported to anyone.
        if (context is OnJobTypeSelectedListener) {
            listener = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_job_type_chooser, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        // Clears the reference so the dialog no longer points at the detached host.
        listener?.run { listener = null }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        selectedJobType = arguments?.getString(ARG_SELECTED_JOB_TYPE) ?: "ALL"

        val pickupDays = arrayOf(
            "ALL",
            "NORMAL",
            "PREMIER"
        )
        val jobTypePicker = requireView().findViewById<NumberPicker>(R.id.job_type_picker)
        jobTypePicker.minValue = 0
        // 0..2 covers exactly the three labels, and displayedValues needs at least maxValue -
        // minValue + 1 entries.
        jobTypePicker.maxValue = 2
        jobTypePicker.displayedValues = pickupDays
        jobTypePicker.wrapSelectorWheel = true
        // Maps the label to its wheel index, so "PREMIER" gives 2.
        jobTypePicker.value = pickupDays.indexOf(selectedJobType)

        // Fires on every wheel step, not on a confirm action. By this point the picker's value
        // already equals newVal.
        jobTypePicker.setOnValueChangedListener { picker, oldVal, newVal ->
            listener?.onJobTypeSelected(pickupDays[jobTypePicker.value])
        }
    }
}
