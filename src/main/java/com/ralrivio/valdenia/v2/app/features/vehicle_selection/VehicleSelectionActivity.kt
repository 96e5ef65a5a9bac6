/*
 * Lets the driver pick one vehicle and confirm it. onStart fills the adapter once and marks the
 * first vehicle, and onVehicleSelected records each later tap; these two fields are the state the
 * Confirm button reads. Confirm stores the choice on the application and in the driver's list,
 * logs it, opens MainActivity and closes this screen.
 */
package com.ralrivio.valdenia.v2.app.features.vehicle_selection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.app.JobBidApp
import com.ralrivio.valdenia.v2.app.base.BaseActivity
import com.ralrivio.valdenia.v2.app.features.main.MainActivity
import com.ralrivio.valdenia.v2.data.model.auth.Vehicle
import kotlinx.android.synthetic.main.activity_vehicle_selection.*
import org.koin.android.ext.android.inject
import com.hannesdorfmann.mosby3.mvp.MvpView

class VehicleSelectionActivity : BaseActivity<Any, MvpView, VehicleSelectionViewModel>(), VehicleAdapter.OnVehicleSelectedListener {
    private var adapter: VehicleAdapter? = null
    private var selectedVehicle: Vehicle? = null
    /**
     * Starts at 0 to match the first row, which onStart marks.
     */
    private var selectedPosition = 0

    private val presenter: VehicleSelectionViewModel by inject()

    override fun createPresenter(): VehicleSelectionViewModel {
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicle_selection)
        setupRecyclerView()
        setupListeners()
    }

    private fun setupListeners() {
        confirmButton.setOnClickListener {
            (application as JobBidApp).vehicle = selectedVehicle
            (application as JobBidApp).driver?.vehicles?.set(selectedPosition, selectedVehicle ?: return@setOnClickListener)
            // For id V1 and type van this gives {"vehicle_id":"V1", "vehicle_type":"van"}.
            val params = "{\"vehicle_id\":\"${selectedVehicle?.id}\", \"vehicle_type\":\"${selectedVehicle?.type}\"}"
            loader.logEvent("SELECT VEHICLE", "1", params)
            MainActivity.start(this)
            finish()
        }
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        adapter = VehicleAdapter()
        recyclerView.adapter = adapter
    }

    override fun onStart() {
        super.onStart()
        // Only the first start fills the list; later starts keep the current choice.
        if (selectedVehicle == null) {
            val first = driver?.vehicles?.firstOrNull()
            selectedVehicle = first?.copy(isSelected = true)
            adapter?.setVehicles(driver?.vehicles ?: emptyList(), this)
            // A driver with no vehicle has no row to mark, and Confirm then does nothing.
            if (first != null) adapter?.selectItem(0)
        }
    }

    override fun onVehicleSelected(vehicle: Vehicle, position: Int) {
        selectedVehicle = vehicle
        selectedPosition = position
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(
                Intent(context, VehicleSelectionActivity::class.java)
            )
        }
    }
}
