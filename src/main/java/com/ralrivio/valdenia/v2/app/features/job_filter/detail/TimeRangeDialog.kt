/*
 * Shows a bottom sheet with four number pickers for a start and end time of day, and reports every
 * change of that range to the hosting context. The starting range comes from the arguments as
 * "HH:MM-HH:MM" and is split into four two-digit strings kept in fields. Those fields are the
 * shared state that each picker reads when it rebuilds its labels. A change to a start picker
 * first pushes the end time forward through adjustEndTime. It then rebuilds the pickers that
 * depend on it, in the order start minute, end hour, end minute, so each later picker sees the
 * values the earlier step settled. After each change the listener gets the four fields, formatted
 * through a string resource.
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
import timber.log.Timber

class TimeRangeDialog : BottomSheetDialogFragment() {
    private var listener: TimeRangeListener? = null
    /**
     * Raw argument string; the 00:00-23:00 default is used when no argument was given.
     */
    private var timeRange = "00:00-23:00"
    /**
     * These four fields must stay two-digit strings, because they are matched by indexOf against
     * the zero-padded picker labels. setupEndMinutePicker also compares hours as strings, which
     * for two-digit values orders them the same as numbers.
     */
    private var startHour: String = "00"
    private var startMinute: String = "00"
    private var endHour: String = "23"
    private var endMinute: String = "00"

    interface TimeRangeListener {
        fun onTimeRangeChanged(range: String)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a host that implements the interface gets updates; otherwise the pickers still
        // change but nothing is reported.
        if (context is TimeRangeListener) {
            listener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.dialog_pickup_time_range_chooser, container, false)

    override fun onDetach() {
        super.onDetach()
        if (listener != null) {
            listener = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        timeRange = arguments?.getString(SELECTED_RANGE_KEY) ?: "00:00-23:00"
        // Turning the dash into a colon makes "08:30-17:45" into "08:30:17:45", so the split gives
        // exactly four parts in the order start hour, start minute, end hour, end minute. The
        // argument must have this shape.
        timeRange.replace(" ", "").replace("-", ":").split(":").let {
            startHour = it[0]
            startMinute = it[1]
            endHour = it[2]
            endMinute = it[3]

        }

        requireView().findViewById<NumberPicker>(R.id.separatorPicker).also {
            it.displayedValues = arrayOf("-")
        }

        // The start pickers are set up before the end pickers, because the end lists are built
        // from the start pickers' current values.
        setupStartHourPicker()
        setupStartMinutePicker()
        setupEndHourPicker()
        setupEndMinutePicker()
    }

    private fun setupStartHourPicker() {
        // Labels run from "00" to "23", so a picker index equals the hour itself.
        val startHourItems = (0..23).map { String.format("%02d", it) }.toTypedArray()
        requireView().findViewById<NumberPicker>(R.id.startHourPicker).also {
            it.minValue = 0
            it.maxValue = startHourItems.size - 1
            it.displayedValues = startHourItems
            it.wrapSelectorWheel = false
            if (startHourItems.indexOf(startHour) != -1) it.value = startHourItems.indexOf(startHour)
            // The start minute picker is rebuilt as well, because its upper bound depends on
            // whether the start and end hours are equal.
            it.setOnValueChangedListener { _, _, _ ->
                startHour = startHourItems[requireView().findViewById<NumberPicker>(R.id.startHourPicker).value]
                adjustEndTime()
                setupStartMinutePicker()
                setupEndHourPicker()
                setupEndMinutePicker()

            listener?.onTimeRangeChanged(
                String.format(
                    getString(R.string.pickup_time_range_format),
                    startHour,
                    startMinute,
                    endHour,
                    endMinute
                )
            )
            }
        }
    }

    private fun setupStartMinutePicker() {
        // Within the same hour as the end, leave room for an end minute after the start minute
        val startMinutesItems =
            (if (startHour == endHour) (0..58) else (0..59)).map { String.format("%02d", it) }.toTypedArray()


        requireView().findViewById<NumberPicker>(R.id.startMinutePicker).also {
            it.minValue = 0
            // The old labels are dropped first, so a longer list never reads past them.
            it.displayedValues = null
            it.maxValue = startMinutesItems.size - 1
            it.displayedValues = startMinutesItems
            it.wrapSelectorWheel = false
            // When the list shrinks to 00..58 and startMinute was "59", setting maxValue clamps
            // the picker to 58. The else branch then copies "58" back into the field.
            if (startMinutesItems.indexOf(startMinute) != -1) it.value = startMinutesItems.indexOf(startMinute)
            else startMinute = startMinutesItems[it.value]
            // A minute change cannot affect the start hour, so only adjustEndTime and the two end
            // pickers follow.
            it.setOnValueChangedListener { _, _, _ ->
                startMinute = startMinutesItems[requireView().findViewById<NumberPicker>(R.id.startMinutePicker).value]
                adjustEndTime()
                setupEndHourPicker()
                setupEndMinutePicker()

                listener?.onTimeRangeChanged(
                    String.format(
                        getString(R.string.pickup_time_range_format),
                        startHour,
                        startMinute,
                        endHour,
                        endMinute
                    )
                )

            }
        }
    }

    // Moves the end time past the start time when the start is not before the end
    private fun adjustEndTime() {
        // Only the hours are compared, so nothing changes while the start hour is before the end
        // hour. With start 10:20 and end 10:05, the end becomes 10:21. With start 10:59, the end
        // becomes 11:00. With start 23:59 there is no next hour, so the start minute is set back
        // to 58, the end becomes 23:59, and the start minute picker is rebuilt to show this.
        if(startHour.toInt() >= endHour.toInt()) {
            endHour = startHour
            if(startMinute == "59") {
                if(startHour.toInt() < 23){
                    endHour = String.format("%02d",(startHour.toInt() + 1))
                    endMinute = "00"
                }else{
                    endHour = startHour
                    startMinute = "58"
                    endMinute = "59"
                    setupStartMinutePicker()
                }
            }else {
                endHour = startHour
                endMinute = String.format("%02d",(startMinute.toInt() + 1))
            }
        }
    }

    private fun setupEndHourPicker() {
        // The list starts at the start hour. For start 08 it holds 08..23, so index 0 means "08",
        // and indexOf maps endHour back to its index.
        val endHoursItems = ((requireView().findViewById<NumberPicker>(R.id.startHourPicker).value..23).map { String.format("%02d", it) }.toTypedArray())

        requireView().findViewById<NumberPicker>(R.id.endHourPicker).also {
            it.minValue = 0
            try {
                it.maxValue = endHoursItems.size - 1
            } catch (e:Exception){
                Timber.d("To fix here.")
            }
            it.displayedValues = endHoursItems
            it.wrapSelectorWheel = false
            if (endHoursItems.indexOf(endHour) != -1) it.value = endHoursItems.indexOf(endHour)
            it.setOnValueChangedListener { _, _, _ ->
                endHour = endHoursItems[requireView().findViewById<NumberPicker>(R.id.endHourPicker).value]
                // Changing the end hour can make it equal to the start hour or move it away, which
                // changes the start minute bound of 58 or 59, so that picker is rebuilt.
                if(endHour.toInt() >= startHour.toInt()){
                   setupStartMinutePicker()
                }
                setupEndMinutePicker()

                listener?.onTimeRangeChanged(
                    String.format(
                        getString(R.string.pickup_time_range_format),
                        startHour,
                        startMinute,
                        endHour,
                        endMinute
                    )
                )
            }
        }
    }

    private fun setupEndMinutePicker() {
        // When the end hour is the start hour, only minutes after the start minute are offered
        val endMinutesItems =
            (if ((startHour >= endHour)) (requireView().findViewById<NumberPicker>(R.id.startMinutePicker).value + 1..59) else (0..59)).map {
                String.format("%02d", it)
            }.toTypedArray()

        requireView().findViewById<NumberPicker>(R.id.endMinutePicker).also {
            it.minValue = 0
            try {
                it.maxValue = endMinutesItems.size - 1
            } catch (e:Exception){
                e.printStackTrace()
            }
            it.displayedValues = endMinutesItems
            it.wrapSelectorWheel = false
            // A minute no longer offered becomes the one the picker shows.
            if (endMinutesItems.indexOf(endMinute) != -1) it.value = endMinutesItems.indexOf(endMinute)
            else endMinute = endMinutesItems[it.value]
            it.setOnValueChangedListener { _, _, _ ->
                endMinute = endMinutesItems[requireView().findViewById<NumberPicker>(R.id.endMinutePicker).value]
                listener?.onTimeRangeChanged(
                    String.format(
                        getString(R.string.pickup_time_range_format),
                        startHour,
                        startMinute,
                        endHour,
                        endMinute
                    )
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * This same key is written by newInstance and read in onViewCreated.
         */
        private val SELECTED_RANGE_KEY = "selectedPickupTimeRange"

        /**
         * The range is expected as "HH:MM-HH:MM"; spaces are allowed, because onViewCreated strips
         * them.
         */
        fun newInstance(selectedPickupTime: String): TimeRangeDialog {
            val fragment = TimeRangeDialog()
            val args = Bundle()
            args.putString(SELECTED_RANGE_KEY, selectedPickupTime)
            fragment.arguments = args
            return fragment
        }
    }
}
