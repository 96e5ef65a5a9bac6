package com.ralrivio.valdenia.v2

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralrivio.valdenia.v2.app.JobBidApp
import com.ralrivio.valdenia.v2.app.features.confirmed_job.detail.JobDetailActivity
import com.ralrivio.valdenia.v2.app.features.confirmed_job.listing.ConfirmedJobListActivity
import com.ralrivio.valdenia.v2.app.features.job.map.JobMapActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Confirmed jobs: the list by day and the job detail. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class ConfirmedJobsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication() as JobBidApp
    private lateinit var screen: ConfirmedJobListActivity
    private val list get() = screen.findViewById<RecyclerView>(R.id.rvJobList)

    @Before
    fun setUp() {
        Stub.signIn("91234567", "12345")
        screen = Stub.launch(ConfirmedJobListActivity::class.java)
        Stub.waitFor("today's jobs") { list.childCount == 1 }
    }


    private fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()

    private fun day(offset: Int, pattern: String): String {
        val calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, offset) }
        return SimpleDateFormat(pattern, Locale.US).format(calendar.time)
    }

    @Test
    fun listShowsTheShownDaysJobsAndMovesBetweenDaysWithoutAsking() {
        assertEquals("Today " + day(0, "(EEE) dd MMM"), text(R.id.tvDateOfJob))
        val row = list.getChildAt(0)
        assertEquals(listOf("SH1234A", "10:00(00090)", "Orchard Road 313", "To: Bugis Junction"),
            listOf(R.id.tvName, R.id.tvTime, R.id.tvLocation, R.id.tvDestination).map { row.findViewById<TextView>(it).text.toString() })
        assertEquals("(1)", text(R.id.nextDayButton))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.previousDayButton).visibility)

        Stub.call("/driverpda/jobmobile.do?method=getJobsScheduled", "access_token=${app.accessToken}&vehicle_id=SH1234A&limit=9&filters=[]")
        Stub.call("/driverpda/jobmobile.do?method=bid", "access_token=${app.accessToken}&bid_token=BID-JB24000103&device_token=x")
        screen.findViewById<Button>(R.id.nextDayButton).performClick()
        assertEquals("Tomorrow " + day(1, "(EEE) dd MMM"), text(R.id.tvDateOfJob))
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("(1)", text(R.id.previousDayButton))
        assertEquals("", text(R.id.nextDayButton))

        val swipe = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (swipe.get(screen.findViewById(R.id.swipeRefresh)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        Stub.waitFor("reloaded") { list.adapter!!.itemCount == 2 }
        screen.findViewById<Button>(R.id.nextDayButton).performClick()
        assertEquals(day(2, "EEE dd MMM"), text(R.id.tvDateOfJob))
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals("(2)", text(R.id.previousDayButton))
    }

    private fun detail(): JobDetailActivity {
        Stub.waitFor("rows") { list.childCount == list.adapter!!.itemCount }
        list.getChildAt(0).performClick()
        return Stub.next(screen) as JobDetailActivity
    }

    private fun text(screen: JobDetailActivity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun detailShowsTheConfirmedJobAndOpensItsMap() {
        val today = detail()
        assertEquals(listOf("Confirmed job", "Confirmed job 00090", "STANDARD", "Orchard Road 313", "To: Bugis Junction", "14.00", "-", "Mr Teo(86661111)"),
            listOf(R.id.toolbar_title, R.id.textview_no, R.id.textview_package_type, R.id.textview_pick_up_location, R.id.textview_destination,
                R.id.textview_fare, R.id.textview_surcharges, R.id.textview_passenger).map { text(today, it) })
        assertEquals(day(0, "dd/MM/yyyy (EEE) ") + "10:00", text(today, R.id.textview_pick_up_time))
        assertEquals(View.GONE, today.findViewById<View>(R.id.flightInfo_layout).visibility)
        assertEquals("Call on arrival", text(today, R.id.textview_note_info))
        today.findViewById<RelativeLayout>(R.id.job_receipt_map_btn).performClick()
        assertEquals(JobMapActivity::class.java.name, shadowOf(today).nextStartedActivity.component!!.className)

        screen.findViewById<Button>(R.id.nextDayButton).performClick()
        val tomorrow = detail()
        assertEquals(listOf("LIMOUSINE", "Invoice", "AIRPORT x 1", "CX 715 arriving 07:30"),
            listOf(R.id.textview_package_type, R.id.textview_fare, R.id.textview_surcharges, R.id.textview_flight_info).map { text(tomorrow, it) })
        assertEquals(View.VISIBLE, tomorrow.findViewById<View>(R.id.flightInfo_layout).visibility)
        assertEquals(View.GONE, tomorrow.findViewById<View>(R.id.notestoDriver_layout).visibility)
        tomorrow.findViewById<RelativeLayout>(R.id.job_receipt_map_btn).performClick()
        assertEquals("The map is not available for this job.", Stub.dialogMessage())
    }

    @Test
    fun callingThePassengerAsksThenChecksThePermissionThenDials() {
        val detail = detail()
        val dial = Stub.callPassenger(detail, detail.findViewById(R.id.job_receipt_call_btn), "Call the passenger at 86661111?")
        assertEquals(Intent.ACTION_CALL, dial.action)
        assertEquals("tel:86661111", dial.data.toString())
    }
}
