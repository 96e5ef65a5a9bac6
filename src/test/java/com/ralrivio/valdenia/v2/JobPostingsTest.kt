/*
 * Robolectric tests that sign a driver in through Stub, open the job postings list and use it as a
 * driver would: reading rows, refreshing under a server-side filter, bidding through the
 * confirmation, captcha and result dialogs, paging through posting details, calling the passenger
 * and opening the map. Every test must call open() first, because it sets the lateinit screen that
 * list, row() and details() read. Server state changes either through the app's screens or
 * directly with Stub.call, which lets a test arrange a race, such as a bid for a job reaching the
 * server before the app's own bid for it.
 */
package com.ralrivio.valdenia.v2

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.storage.InternalStorageManager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.ralrivio.valdenia.v2.app.JobBidApp
import com.ralrivio.valdenia.v2.app.features.confirmed_job.detail.JobDetailActivity
import com.ralrivio.valdenia.v2.app.features.job.map.JobMapActivity
import com.ralrivio.valdenia.v2.app.features.job_filter.listing.JobFilterListActivity
import com.ralrivio.valdenia.v2.app.features.job_postings.detail.JobPostingDetailsActivity
import com.ralrivio.valdenia.v2.app.features.job_postings.listing.JobPostingListActivity
import com.ralrivio.valdenia.v2.data.model.job.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Job postings: list, filters, bidding, captcha, posting details, calling and the map. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class JobPostingsTest : AppTest() {
    /**
     * Read again on every access, so it is always the application of the running test; its
     * accessToken is the session token put into direct Stub.call requests.
     */
    private val app get() = RuntimeEnvironment.getApplication() as JobBidApp
    private lateinit var screen: JobPostingListActivity
    /**
     * Looked up on every access, so it follows screen once open() has set it; reading it before
     * open() throws because screen is lateinit.
     */
    private val list get() = screen.findViewById<RecyclerView>(R.id.rvJobs)


    /**
     * Waits until both the adapter count and the laid-out child count equal jobs; the second check
     * matters because row() and getChildAt only see views already laid out. In these tests vehicle
     * 0 gives 4 postings and vehicle 1 gives 6.
     */
    private fun open(vehicleIndex: Int, jobs: Int) {
        Stub.signIn("91234567", "12345", vehicleIndex)
        screen = Stub.launch(JobPostingListActivity::class.java)
        Stub.waitFor("$jobs postings") { list.adapter?.itemCount == jobs && list.childCount == jobs }
    }

    /**
     * Matches a laid-out row by a tag equal to the job number or by a pickup text equal to that
     * job's entry in PLACES, so JB24000101 matches a row showing 1 Raffles Place; a null tag
     * compares as empty text, and first throws NoSuchElementException when nothing matches.
     */
    private fun row(jobNo: String): View {
        val jobs = (0 until list.childCount).map { list.getChildAt(it) }
        return jobs.first { (it.tag ?: "") == jobNo || it.findViewById<TextView>(R.id.tvPickup).text == PLACES[jobNo] }
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Unlike open(), this checks only the adapter count, so laid-out rows may still lag behind
     * when it returns.
     */
    private fun reloaded(jobs: Int) = Stub.waitFor("reload to $jobs postings") { list.adapter?.itemCount == jobs }

    @Test
    fun postingsListShowsTheVehiclesJobsNarrowedByActiveFilters() {
        open(vehicleIndex = 1, jobs = 6)
        // Vehicle 1's airport posting shows an empty bid amount, a visible LIMOUSINE label and a
        // black pickup date, while the standard posting shows its $25.50 fee and hides the label
        // without removing it from the layout.
        val airport = row("JB24000102")
        assertEquals("", text(airport, R.id.tvBidAmount))
        assertEquals("LIMOUSINE", text(airport, R.id.actionTitle))
        assertEquals(View.VISIBLE, airport.findViewById<View>(R.id.actionTitle).visibility)
        assertEquals(Color.BLACK, airport.findViewById<TextView>(R.id.tvPickupDate).currentTextColor)
        assertEquals("Marina Bay Sands", text(airport, R.id.tvDestination))
        val standard = row("JB24000101")
        assertEquals("$25.50", text(standard, R.id.tvBidAmount))
        assertEquals(View.INVISIBLE, standard.findViewById<View>(R.id.actionTitle).visibility)
        assertEquals(Color.BLUE, row("JB24000103").findViewById<TextView>(R.id.tvPickupDate).currentTextColor)
        assertEquals("", text(row("JB24000104"), R.id.tvBidAmount))
        // Backgrounds are compared by the drawable resource they were created from: gray while no
        // filter is active, green once one is.
        val filterButton = screen.findViewById<TextView>(R.id.txtFilter)
        assertEquals(shadowOf(screen.getDrawable(R.drawable.button_filter_gray_drawable)).createdFromResId,
            shadowOf(filterButton.background).createdFromResId)

        // Activating filter F2 directly on the server changes nothing on screen until the list
        // reloads, after which only the Woodlands MRT posting of the six is left.
        Stub.call("/driverpda/drivermobile.do?method=updateJobFilter", "access_token=${app.accessToken}&filter_id=F2&filters=" +
            """{"pickup_date":"TOMORROW","active":"Y","product_type":"NORMAL","pickup_zone":["Z01","Z02"],"pickup_time":"06:00-12:00"}""")
        // The swipe gesture is replaced by reading SwipeRefreshLayout's private mListener through
        // reflection and calling onRefresh on it; this depends on that field name inside the
        // library and throws NoSuchFieldException if the name differs.
        val swipe = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (swipe.get(screen.findViewById(R.id.srlRefresh)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        Stub.waitFor("filtered postings") { list.adapter?.itemCount == 1 }
        assertEquals("Woodlands MRT", text(list.getChildAt(0), R.id.tvPickup))
        assertEquals(shadowOf(screen.getDrawable(R.drawable.button_filter_green_drawable)).createdFromResId,
            shadowOf(filterButton.background).createdFromResId)

        // The shadow records the started filter list screen without creating it, so only the class
        // name of its intent is checked.
        filterButton.performClick()
        assertEquals(JobFilterListActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun bidFromTheListWinsTheJobOnceAndTheListReloads() {
        open(vehicleIndex = 0, jobs = 4)
        // The confirmation title uses only the last five digits of the job number, 00101 for
        // JB24000101, and its message includes the pickup; confirming leaves 3 postings, shows the
        // success message and records the job under driver D001 in the stub's store.
        Stub.tap(row("JB24000101").findViewById(R.id.btnBid))
        assertEquals("Bid for job 00101?", Stub.alert().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertTrue(Stub.dialogMessage()!!.contains("1 Raffles Place"))
        Stub.press(DialogInterface.BUTTON_POSITIVE)
        reloaded(3)
        assertEquals("Successfully bid.", Stub.dialogMessage())
        assertTrue(Stub.store().contains("\"job_no\": \"JB24000101\", \"driver\": \"D001\""))

        // The tap at 7,7 lands on a different spot from the first tap, so no captcha is asked; the
        // direct server bid for JB24000106 then takes the job before the app's confirmation is
        // pressed, so the app reports the job as taken and the list still drops to 2.
        Stub.tap(row("JB24000106").findViewById(R.id.btnBid), 7f, 7f)
        Stub.call("/driverpda/jobmobile.do?method=bid", "access_token=${app.accessToken}&bid_token=BID-JB24000106&device_token=x")
        Stub.press(DialogInterface.BUTTON_POSITIVE)
        reloaded(2)
        assertEquals("This job has already been taken.", Stub.dialogMessage())
    }

    @Test
    fun aSecondTapOnTheSameSpotAsksForTheCaptchaFirst() {
        open(vehicleIndex = 0, jobs = 4)
        val refresh = screen.findViewById<Button>(R.id.btnRefresh)
        // Both taps land on the same default spot: the first only reloads, and the second brings
        // up a captcha question starting with What is.
        Stub.tap(refresh)
        Stub.waitFor("reload") { list.adapter?.itemCount == 4 }
        Stub.tap(refresh)
        assertTrue(Stub.dialogMessage()!!.startsWith("What is"))
        // A wrong answer shows an error message, and acknowledging it brings a new question back
        // instead of letting the refresh run.
        Stub.answerCaptcha(right = false)
        assertEquals("That answer is wrong.", Stub.dialogMessage())
        Stub.press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(Stub.dialogMessage()!!.startsWith("What is"))
        // Bidding JB24000105 on the server before the right answer means the refresh that the
        // captcha lets through loads 3 postings instead of 4, which proves that the refresh really
        // ran.
        Stub.call("/driverpda/jobmobile.do?method=bid", "access_token=${app.accessToken}&bid_token=BID-JB24000105&device_token=x")
        Stub.answerCaptcha(right = true)
        Stub.waitFor("reload after captcha") { list.adapter?.itemCount == 3 }

        // Both taps land at 3,4, and the cancelled first confirmation still counts, so the second
        // tap asks for the captcha, and only after the right answer does the confirmation for 1
        // Raffles Place appear.
        val bid = row("JB24000101").findViewById<Button>(R.id.btnBid)
        Stub.tap(bid, 3f, 4f)
        Stub.press(DialogInterface.BUTTON_NEGATIVE)
        Stub.tap(bid, 3f, 4f)
        Stub.answerCaptcha(right = true)
        assertTrue(Stub.dialogMessage()!!.contains("1 Raffles Place"))
    }

    /**
     * Robolectric records an activity start without creating the activity, so the details screen
     * is built by hand from the intent the list fired for the clicked laid-out row.
     */
    private fun details(position: Int): JobPostingDetailsActivity {
        list.getChildAt(position).performClick()
        val intent = shadowOf(screen).nextStartedActivity
        return Robolectric.buildActivity(JobPostingDetailsActivity::class.java, intent).setup().get()
    }

    @Test
    fun postingDetailsPageThroughTheListAndShowConfirmedJobsNearThePickup() {
        open(vehicleIndex = 1, jobs = 6)
        val detail = details(0)
        val title = detail.findViewById<TextView>(R.id.tvJobDetailsTitle)
        assertEquals("Job 1 of 6", title.text.toString())
        // Previous on the first job leaves it at Job 1 of 6 instead of wrapping around to the last
        // job.
        detail.findViewById<TextView>(R.id.txtPrevious).performClick()
        assertEquals("Job 1 of 6", title.text.toString())
        // The confirmed jobs near the pickup appear later than the rest, so the test waits for
        // their section before reading any fields.
        Stub.waitFor("confirmed jobs near pickup") { detail.findViewById<View>(R.id.linearMultipleJobLayout).visibility == View.VISIBLE }
        // The first posting is shown as Advance job with the last five digits of its number and
        // its fee without a dollar sign, and the bid button includes SH5678B.
        assertEquals("Advance job 00101", text(detail.window.decorView, R.id.tvJobNumber))
        assertEquals("25.50", text(detail.window.decorView, R.id.tvBookingFee))
        assertEquals("Bid with SH5678B", text(detail.window.decorView, R.id.btnBid))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.layoutNotesToDriver).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.layoutFlightInfo).visibility)
        val near = detail.findViewById<RecyclerView>(R.id.rvConfirmedJobs)
        Stub.waitFor("near list") { near.childCount == 1 }
        near.getChildAt(0).performClick()
        // peekNextStartedActivity leaves the intent in the queue, so the next line can still take
        // it and check that it starts JobDetailActivity.
        Stub.waitFor("confirmed job opened") { shadowOf(detail).peekNextStartedActivity() != null }
        assertEquals(JobDetailActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)

        // The second posting shows Invoice in place of a fee and also shows its flight line, which
        // stayed hidden for the first posting.
        detail.findViewById<TextView>(R.id.txtNext).performClick()
        Stub.waitFor("second job") { text(detail.window.decorView, R.id.tvJobNumber) == "Advance job 00102" }
        assertEquals("Job 2 of 6", title.text.toString())
        assertEquals("Invoice", text(detail.window.decorView, R.id.tvBookingFee))
        assertEquals("SQ 231 arriving 17:40", text(detail.window.decorView, R.id.tvFlightInfo))
        // Six more clicks from job 2 would go past job 6, yet the title stays at Job 6 of 6, so
        // Next stops at the end instead of wrapping around.
        repeat(6) { detail.findViewById<TextView>(R.id.txtNext).performClick() }
        assertEquals("Job 6 of 6", title.text.toString())
    }

    @Test
    fun bidFromPostingDetailsPassesTheCaptchaAndClosesTheScreenAfterOk() {
        open(vehicleIndex = 0, jobs = 4)
        val detail = details(1)
        // Position 1 in vehicle 0's list opens JB24000106.
        Stub.waitFor("detail") { text(detail.window.decorView, R.id.tvJobNumber).endsWith("00106") }
        val bid = detail.findViewById<Button>(R.id.btnBid)
        // The first tap opens a prompt with its own Cancel and Bid buttons; cancelling it still
        // counts the tap, so the second tap on the same spot asks for the captcha.
        Stub.tap(bid)
        Stub.alert().findViewById<Button>(R.id.btnCancel)!!.performClick()
        Stub.tap(bid)
        Stub.answerCaptcha(right = true)
        // Collects the dialogs now showing that are bid prompts, whether the layout with a Bid
        // button or an alert titled Bid for job; passing the captcha must open none of them, so
        // one more tap is needed.
        val bidPrompts = { ShadowDialog.getShownDialogs().filter { it.isShowing && (it.findViewById<Button>(R.id.btnBid) != null ||
            it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.startsWith("Bid for job") == true) } }
        assertEquals(emptyList<Any>(), bidPrompts())
        // A tap at a new spot, 20,20, must open exactly one prompt; single() fails if there are
        // none or several.
        Stub.tap(bid, 20f, 20f)
        bidPrompts().single().findViewById<Button>(R.id.btnBid).performClick()
        Stub.waitFor("bid result") { Stub.dialogMessage() == "Successfully bid." }
        // Pressing OK on the success message must also finish the details screen.
        Stub.press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(detail.isFinishing)
        assertTrue(Stub.store().contains("JB24000106"))
    }

    @Test
    fun callingThePassengerAsksThenChecksThePermissionThenDials() {
        open(vehicleIndex = 0, jobs = 4)
        val detail = details(0)
        // Stub.callPassenger is given the expected confirmation text and returns the dial intent,
        // which must be a direct ACTION_CALL to the passenger's number.
        val dial = Stub.callPassenger(detail, detail.findViewById(R.id.btnCallPax), "Call the passenger at 81112222?")
        assertEquals(Intent.ACTION_CALL, dial.action)
        assertEquals("tel:81112222", dial.data.toString())
    }

    @Test
    fun mapPlacesBothMarkersAndFitsTheCameraOrSaysItIsNotAvailable() {
        open(vehicleIndex = 1, jobs = 6)
        val detail = details(1)
        Stub.waitFor("detail") { text(detail.window.decorView, R.id.tvJobNumber).endsWith("00102") }
        // Clicking the map area starts JobMapActivity, which is built by hand from the recorded
        // intent.
        detail.findViewById<RelativeLayout>(R.id.rvMapSmartLoading).performClick()
        val intent = shadowOf(detail).nextStartedActivity
        val map = Robolectric.buildActivity(JobMapActivity::class.java, intent).setup().get()
        Stub.waitFor("map ready") { true }
        assertEquals("Changi Airport T1", map.findViewById<TextView>(R.id.tv_pickup).text.toString())
        assertEquals("18:00", map.findViewById<TextView>(R.id.job_time).text.toString())
        var googleMap: GoogleMap? = null
        (map.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { googleMap = it }
        Stub.waitFor("map") { googleMap != null }
        // The order of the markers is part of the assertion; the camera bounds must be exactly the
        // box spanned by the two markers, with the smaller latitude and longitude 1.2834 and
        // 103.8607 to the southwest and the larger ones to the northeast.
        assertEquals(listOf(1.3614 to 103.9891, 1.2834 to 103.8607), googleMap!!.markers.map { it.position.latitude to it.position.longitude })
        val bounds = googleMap!!.camera.bounds
        assertEquals(1.2834 to 103.8607, bounds.southwest.latitude to bounds.southwest.longitude)
        assertEquals(1.3614 to 103.9891, bounds.northeast.latitude to bounds.northeast.longitude)

        // The list screen is still open, so details(2) clicks its third row and opens JB24000106;
        // Next then moves to JB24000103, where clicking the map area shows a message and starts no
        // map.
        val noMap = details(2)
        Stub.waitFor("detail") { text(noMap.window.decorView, R.id.tvJobNumber).endsWith("00106") }
        noMap.findViewById<TextView>(R.id.txtNext).performClick()
        Stub.waitFor("job without map") { text(noMap.window.decorView, R.id.tvJobNumber).endsWith("00103") }
        noMap.findViewById<RelativeLayout>(R.id.rvMapSmartLoading).performClick()
        assertEquals("The map is not available for this job.", Stub.dialogMessage())
    }

    companion object {
        /**
         * Pickup text for each job number, which row() uses when a row's tag does not match.
         */
        val PLACES = mapOf(
            "JB24000101" to "1 Raffles Place", "JB24000102" to "Changi Airport T1", "JB24000103" to "Woodlands MRT",
            "JB24000104" to "Tampines Hub", "JB24000105" to "Clementi Mall", "JB24000106" to "Yishun Ring Road"
        )
    }
}
