/*
 * Shows one job's pickup and destination on a map, with its pickup time and both addresses as
 * text. The start helper puts the Job into the launch intent under a single key. onCreate reads it
 * back, fills the labels and asks for the map asynchronously. onMapReady then drops a blue pickup
 * marker and a green destination marker and fits the camera around both.
 */
package com.ralrivio.valdenia.v2.app.features.job.map

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.data.model.job.Job
import com.ralrivio.valdenia.v2.utils.DateTimeUtils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions

class JobMapActivity : AppCompatActivity(), OnMapReadyCallback {
    private var job: Job? = null
    private lateinit var mMap: GoogleMap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_job_map)
        // The job must be set here, before getMapAsync below, because onMapReady reads it with
        // non-null assertions.
        job = intent.getParcelableExtra(JOB)
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // A missing pickup time is passed as an empty string. The value is reparsed from
        // "dd/MM/yyyy HH:mm:ss" to "HH:mm", so "05/03/2024 14:30:00" is shown as "14:30".
        findViewById<TextView>(R.id.job_time).text = DateTimeUtils.formatDate(job?.pickupTime.orEmpty(), "dd/MM/yyyy HH:mm:ss", "HH:mm")
        findViewById<TextView>(R.id.tv_pickup).text = job?.pickupLocation
        findViewById<TextView>(R.id.tv_destination).text = job?.destination
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        val pickUpLatLng = LatLng(job!!.pickupLatLng.lat, job!!.pickupLatLng.lng)
        val destLatLng = LatLng(job!!.destLatLng.lat, job!!.destLatLng.lng)
        val pickUpMarker = mMap.addMarker(
            MarkerOptions()
                .position(pickUpLatLng)
                .title("PickUp")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
        )

        val destMarker = mMap.addMarker(
            MarkerOptions()
                .position(destLatLng)
                .title("Destination")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
        )
        val builder = LatLngBounds.Builder()
        // addMarker returns a nullable marker, so only the positions that exist are added to the
        // bounds.
        pickUpMarker?.position?.let {
            builder.include(it)
        }
        destMarker?.position?.let {
            builder.include(it)
        }
        val bounds = builder.build()
        // The padding is 20% of the screen width on each side, so a 1080 px wide screen leaves 216
        // px.
        val padding = (resources.displayMetrics.widthPixels * 0.2).toInt()
        // This overload takes an explicit width and height, so the bounds can be applied before
        // the map view has been laid out. It uses the full screen size rather than the map's own
        // size.
        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels, padding)

        mMap.moveCamera(cameraUpdate)
    }

    companion object {
        private const val JOB = "job"

        /**
         * Callers should open this screen through this method, so that the job extra is always
         * present under the key that onCreate reads.
         */
        fun start(context: Context, job: Job) {
            val intent = Intent(context, JobMapActivity::class.java)
            intent.putExtra(JOB, job)
            context.startActivity(intent)
        }
    }
}
