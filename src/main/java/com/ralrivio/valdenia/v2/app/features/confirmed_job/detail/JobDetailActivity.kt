/*
 * Shows one job passed in through the intent extras "data" and "is_confirmed_job", which the
 * companion start method fills. onCreate inflates the layout, reads the job into the job field and
 * writes its fields into views fetched through findViewCached, then attaches the call and map
 * listeners. Calling runs from a confirmation dialog through a CALL_PHONE permission check to
 * dialPassenger, either at once or later through onRequestPermissionsResult. The presenter comes
 * from Koin on first access and reaches the base class through createPresenter.
 */
package com.ralrivio.valdenia.v2.app.features.confirmed_job.detail

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.app.base.BaseActivity
import com.ralrivio.valdenia.v2.app.features.job.map.JobMapActivity
import com.ralrivio.valdenia.v2.data.model.job.Job
import com.ralrivio.valdenia.v2.utils.DateTimeUtils

import com.hannesdorfmann.mosby3.mvp.MvpView

import io.reactivex.subjects.PublishSubject

import java.util.Locale

import org.koin.android.ext.android.get

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JobDetailActivity : BaseActivity<Any, MvpView, JobDetailPresenter>() {
    companion object {
        /**
         * Both extra keys must match the ones read back in loadJobFromIntent and bindJobDetails,
         * or the screen opens with no job or the wrong title.
         */
        fun start(context: Context, job: Job, isConfirmedJob: Boolean) {
            val intent = Intent(context, JobDetailActivity::class.java)
            intent.putExtra("data", job)
            intent.putExtra("is_confirmed_job", isConfirmedJob)
            context.startActivity(intent)
        }
    }

    /**
     * Maps a layout id to its view so the many lookups in bindJobDetails skip findViewById after
     * the first; entries live as long as the activity.
     */
    val viewCache = mutableMapOf<Int, View>()
    /**
     * Ties the CALL_PHONE request made in checkCallPermission to the result checked in
     * onRequestPermissionsResult.
     */
    private val callPermissionRequestCode = 1101
    /**
     * Null until loadJobFromIntent runs, and stays null if the intent had no "data" extra, which
     * is why the click handlers read it with safe calls.
     */
    private var job: Job? = null
    private val subject: PublishSubject<Any> = PublishSubject.create()
    /**
     * Koin's get runs only on first access, so createPresenter and any later use share one
     * instance.
     */
    private val presenter: JobDetailPresenter by lazy<JobDetailPresenter> {
        get<JobDetailPresenter>()
    }

    override fun createPresenter(): JobDetailPresenter = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirmed_job_detail)
        loadJobFromIntent()
        bindClickListeners()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Dials only for this screen's own request code and when the first, and only requested,
        // permission was granted; an empty grant array is ignored.
        if (requestCode == callPermissionRequestCode && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) dialPassenger()
    }

    // Looks a view up by id once and keeps it for later calls.
    fun <T : View> findViewCached(id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            // A missing id is not cached, so a later call searches the layout again.
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        @Suppress("UNCHECKED_CAST")
        return view as T
    }

    private fun loadJobFromIntent() {
        val isConfirmedJob = intent.getBooleanExtra("is_confirmed_job", false)
        if (isConfirmedJob) {
            // Jobs not opened as confirmed keep the title defined in the layout.
            findViewCached<TextView>(R.id.toolbar_title).text = getString(R.string.confirmed_job_title)
        }
        // Stored before the listeners are attached in onCreate, so the call and map handlers see
        // this job.
        job = intent.getParcelableExtra("data")

        job?.apply {
            bindJobDetails(this)
        }

        // Runs even when no job was found, and the job number part of the message then reads
        // "null".
        loader.logEvent("SHOW CONFIRMED JOB DETAIL: ${job?.last5DigitJobNo}", "1", "")
    }

    private fun bindJobDetails(job: Job) {

        val isConfirmedJob = intent.getBooleanExtra("is_confirmed_job", false)

        if (isConfirmedJob) {
            // Drops the first five characters of jobNo, so a jobNo of "ABCDE12345" passes "12345"
            // into the formatted string.
            findViewCached<TextView>(R.id.textview_no).text =
                getString(R.string.confirmed_job_job_no, job.jobNo.substring(5))
        }

        findViewCached<TextView>(R.id.textview_package_type).text = job.product
        findViewCached<TextView>(R.id.textview_pick_up_time).text =
            DateTimeUtils.formatDate(job.pickupTime, "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy (EEE) HH:mm")
        findViewCached<TextView>(R.id.textview_pick_up_location).text = job.pickupLocation
        findViewCached<TextView>(R.id.textview_destination).text =
            Html.fromHtml("<b><font color=\"#525151\">" + getString(R.string.destination) + "</font></b> " + job.destination)

        // Upper-casing with Locale.ROOT makes "invoice" and "Invoice" both show the invoice text;
        // every other mode shows bookingFee unchanged.
        val paymentMode = job.paymentMode.uppercase(Locale.ROOT)

        if (paymentMode == "INVOICE") {
            findViewCached<TextView>(R.id.textview_fare).text = getString(R.string.invoice)
        } else if (paymentMode == "COMPLIMENTARY") {
            findViewCached<TextView>(R.id.textview_fare).text = getString(R.string.complimentary)
        } else {
            findViewCached<TextView>(R.id.textview_fare).text = job.bookingFee
        }

        // STANDARD products show "-" whatever surcharges the job carries.
        if (job.product.uppercase(Locale.getDefault()) == "STANDARD") {
            findViewCached<TextView>(R.id.textview_surcharges).text = "-"
        } else {
            val surchargeText = buildSurchargeText(job)
            findViewCached<TextView>(R.id.textview_surcharges).text = surchargeText.toString()
        }

        if (job.flightInfo.isBlank()) {
            findViewCached<LinearLayout>(R.id.flightInfo_layout).visibility = View.GONE
        } else {
            findViewCached<LinearLayout>(R.id.flightInfo_layout).visibility = View.VISIBLE
            findViewCached<TextView>(R.id.textview_flight_info).text = job.flightInfo
        }

        // Name and contact are joined with no space before the parenthesis.
        findViewCached<TextView>(R.id.textview_passenger).text =
            "${job.paxName}(${job.paxContact})"

        // Only ever made visible here, so with blank notes the layout keeps its visibility from
        // the XML.
        if (!job.notesToDriver.isBlank()) {
            findViewCached<LinearLayout>(R.id.notestoDriver_layout).visibility = View.VISIBLE
            findViewCached<TextView>(R.id.textview_note_info).text = job.notesToDriver
        }
    }

    /**
     * A null or empty list gives "-"; otherwise each surcharge is formatted as "name x qty" and
     * entries are joined by newlines with none at the end, so (Toll, 2) and (Night, 1) give "Toll
     * x 2\nNight x 1".
     */
    private fun buildSurchargeText(job: Job): StringBuilder {
        val sb = StringBuilder()
        if (job.surcharges.isNullOrEmpty()) {
            sb.append("-")
        } else try {
            // Each surcharge becomes a JSONObject and is read back with getString, which yields
            // the qty as text for the format call; on a JSONException the builder returns whatever
            // was appended before the failure.
            val arr = JSONArray(job.surcharges.map { JSONObject(mapOf("SURC_NAME" to it.name, "SURC_QTY" to it.qty)) })
            val firstObj = arr.getJSONObject(0)
            val firstName = firstObj.getString("SURC_NAME")
            val firstQty = firstObj.getString("SURC_QTY")
            val firstSurcharge = String.format("%s x %s", firstName, firstQty)
            sb.append(firstSurcharge)
            for (i in 1 until arr.length()) {
                val obj = arr.getJSONObject(i)
                val name = obj.getString("SURC_NAME")
                val qty = obj.getString("SURC_QTY")
                val surcharge = String.format("%s x %s", name, qty)
                sb.append("\n")
                sb.append(surcharge)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return sb
    }

    private fun bindClickListeners() {
        // The call button never dials directly; it always goes through the confirmation dialog.
        findViewCached<ImageView>(R.id.job_receipt_call_btn).setOnClickListener {
            showCallConfirmation()
        }

        findViewCached<RelativeLayout>(R.id.job_receipt_map_btn).setOnClickListener {
            // The check is false for a null job, so job!! below runs only when job is set.
            if (job?.isShouldShowOnMap == true) {
                JobMapActivity.start(this@JobDetailActivity, job!!)
            } else {
                errorDialog.show(
                    this@JobDetailActivity, getString(R.string.information),
                    getString(R.string.map_is_not_available)
                )
            }
        }
    }

    private fun showCallConfirmation() {
        AlertDialog.Builder(this)
            .setTitle(resources.getString(R.string.information))
            .setMessage(getString(R.string.call_confirmation, job?.paxContact))
            .setNegativeButton(resources.getString(R.string.cancel), DialogInterface.OnClickListener { dialog: DialogInterface, which: Int -> dialog.dismiss() })
            .setPositiveButton(resources.getString(R.string.ok), DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
                // The permission check starts only after the user presses OK; Cancel just closes
                // the dialog.
                checkCallPermission()
            })
            .create().show()
    }

    private fun checkCallPermission() {
        // When CALL_PHONE is already granted the call starts at once; otherwise the system
        // prompt's answer comes back through onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CALL_PHONE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CALL_PHONE),
                callPermissionRequestCode
            )
        } else {
            dialPassenger()
        }
    }

    private fun dialPassenger() {
        val intent = Intent(Intent.ACTION_CALL)
        // ACTION_CALL places the call directly to the number in paxContact instead of opening the
        // dialer for the user to confirm.
        intent.data = Uri.parse("tel:" + job?.paxContact)
        startActivity(intent)
    }
}
