/*
 * Lets the user choose zones from the stored zone list, narrow that list by search text, and send
 * the chosen zones to the hosting context. On view creation, the preselected zones from the
 * arguments, or a default from Constants, mark the matching entries of the stored list. That
 * marked list, allZones, is the state that onZoneClick updates and that the search filter reads.
 * Search text is trimmed and debounced by 250 ms before it filters by description. The confirm
 * button passes on the selected zones with their flags cleared and then calls dismiss.
 */
package com.ralrivio.valdenia.v2.app.features.job_filter.detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.app.base.BaseFragment
import com.ralrivio.valdenia.v2.data.model.zone.Zone
import com.ralrivio.valdenia.v2.utils.Constants
import com.google.android.material.textfield.TextInputEditText
import app.storage.InternalStorageManager
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.get
import java.util.concurrent.TimeUnit

class ZoneSelectionDialog : BaseFragment(), ZoneAdapter.OnClickZoneListener {
    private var listener: ZoneSelectionListener? = null
    /**
     * The storage manager is resolved through Koin only on the first call to getZoneRepository.
     */
    private val zoneRepositoryLazy: Lazy<InternalStorageManager> =
        lazy { get<InternalStorageManager>() }
    private var zoneAdapter: ZoneAdapter? = null
    private var selectedZones: ArrayList<Zone> = arrayListOf()
    private var allZones: ArrayList<Zone> = arrayListOf()

    interface ZoneSelectionListener {
        fun onZonesSelected(zones: ArrayList<Zone>)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ZoneSelectionListener) {
            listener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.dialog_pickup_zone_chooser, container, false)

    override fun onDetach() {
        super.onDetach()
        if (listener != null) {
            listener = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        selectedZones = arguments?.getParcelableArrayList("selectedPickupZoneList") ?: Constants.PICKUP_ZONE_DEFAULT
        allZones = getZoneRepository().getZones()
        // contains uses Zone equality, which for a data class includes isSelected. Each stored
        // zone is copied with its flag set from that check.
        allZones = allZones.map { zone ->
            zone.copy(isSelected = selectedZones.contains(zone))
        }.toCollection(arrayListOf())
        setupZoneList()
        setupSearch()
    }


    private fun setupSearch() {
        // debounce emits on another scheduler, so observeOn moves filterZones back to the main
        // thread before it touches the adapter.
        addDisposable(
            RxTextView.textChanges(requireView().findViewById<TextInputEditText>(R.id.edtSearch))
                .debounce(250, TimeUnit.MILLISECONDS)
                .map(::normalizeKeyword)
                .subscribeOn(Schedulers.trampoline())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::filterZones)
        )

        requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            // Clearing the flag makes the returned zones equal to stored zones whose flag is
            // false. This lets contains match them when they are passed back in as arguments.
            listener?.onZonesSelected(allZones.filter {
                it.isSelected
            }.map {
                it.copy(isSelected = false)
            }.toCollection(arrayListOf()))
            dismiss()
        }
    }

    private fun normalizeKeyword(t: CharSequence): String {
        return t.toString().trim()
    }

    private fun getZoneRepository(): InternalStorageManager {
        return zoneRepositoryLazy.value
    }

    private fun setupZoneList() {
        val lm = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val view = requireView()
        val rvZoneList = view.findViewById<RecyclerView>(R.id.rvZoneList)
        rvZoneList.layoutManager = lm
        zoneAdapter = ZoneAdapter()
        rvZoneList.adapter = zoneAdapter
        zoneAdapter?.setData(allZones, this)
    }

    override fun onZoneClick(zone: Zone, position: Int) {
        // The zone is found by id rather than by position, so a change made while the list is
        // filtered still lands on the right entry of the full list.
        val idx = allZones.indexOfFirst { it.id == zone.id }
        if (idx != -1) allZones[idx] = zone
    }

    private fun filterZones(keyword: String) {
        // Only the adapter gets the filtered subset; allZones stays whole, so selections survive
        // when the search text changes.
        zoneAdapter?.setData(allZones.filter { it.desc.contains(keyword, ignoreCase = true) }, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The argument key must match the one read in onViewCreated.
         */
        fun newInstance(selectedPickupZoneList: ArrayList<Zone>): ZoneSelectionDialog {
            val fragment = ZoneSelectionDialog()
            val args = Bundle()
            args.putParcelableArrayList("selectedPickupZoneList", selectedPickupZoneList)
            fragment.arguments = args
            return fragment
        }
    }
}
