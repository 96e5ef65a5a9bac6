package com.ralrivio.valdenia.v2

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.repository.JobRepository
import app.repository.ZoneRepository
import app.storage.InternalStorageManager
import com.android.internal.view.menu.ContextMenuBuilder
import com.google.android.material.textfield.TextInputEditText
import com.ralrivio.valdenia.v2.app.JobBidApp
import com.ralrivio.valdenia.v2.app.features.job_filter.detail.JobFilterDetailsActivity
import com.ralrivio.valdenia.v2.app.features.job_filter.listing.JobFilterListActivity
import com.ralrivio.valdenia.v2.data.model.job.JobFilterListRequest
import com.ralrivio.valdenia.v2.data.model.zone.GetZoneListRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Job filters: the list, new and existing filters, and the choosers. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class JobFiltersTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication() as JobBidApp
    private lateinit var screen: JobFilterListActivity
    private val list get() = screen.findViewById<RecyclerView>(R.id.rvFilterList)


    /** Signs in and keeps the zones, as the dashboard does. */
    private fun open(vehicleIndex: Int = 0, filters: Int = 2) {
        Stub.signIn("91234567", "12345", vehicleIndex)
        GlobalContext.get().get<InternalStorageManager>().zones = GlobalContext.get().get<ZoneRepository>()
            .getZoneList(GetZoneListRequest(app.accessToken!!)).blockingFirst().zoneList
        screen = Stub.launch(JobFilterListActivity::class.java)
        Stub.waitFor("$filters filters") { list.adapter?.itemCount == filters && list.childCount == filters }
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun openFilter(position: Int): JobFilterDetailsActivity {
        list.getChildAt(position).performClick()
        return Stub.next(screen) as JobFilterDetailsActivity
    }

    private fun waitClosed(detail: JobFilterDetailsActivity) = Stub.waitFor("filter screen closed") { detail.isFinishing }

    /** The server was reachable throughout, so no action may have shown the network dialog. */
    private fun assertNoNetworkDialog() = assertTrue(ShadowDialog.getShownDialogs().none {
        it.findViewById<TextView>(android.R.id.message)?.text?.toString() == screen.getString(R.string.error_message_network)
    })

    @Test
    fun filterListShowsEachFilterAndHidesTheTypeForNormalVehicles() {
        open(vehicleIndex = 0)
        val today = list.getChildAt(0)
        assertEquals(listOf("TODAY", "00:00-23:00", "ALL"), listOf(text(today, R.id.textDate), text(today, R.id.textTime), text(today, R.id.textZone)))
        assertEquals("North, East (2)", text(list.getChildAt(1), R.id.textZone))
        assertEquals(View.GONE, today.findViewById<View>(R.id.group).visibility)
        assertTrue(openFilter(1).findViewById<TextView>(R.id.tvPickupZone).text.startsWith("North, East"))

        open(vehicleIndex = 1)
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById<View>(R.id.group).visibility)
        assertEquals("NORMAL", text(list.getChildAt(1), R.id.textType))
    }

    @Test
    fun addAllowsFiveFiltersAndLongPressDeleteRemovesOne() {
        open()
        screen.findViewById<Button>(R.id.addFilterBtn).performClick()
        val created = Stub.next(screen) as JobFilterDetailsActivity
        assertEquals(listOf("TODAY", "00:00-23:00", "ALL ZONES", "ALL"),
            listOf(R.id.tvPickupDay, R.id.tvPickupTime, R.id.tvPickupZone, R.id.tvProductType).map { created.findViewById<TextView>(it).text.toString() })
        created.findViewById<Button>(R.id.btnCreateFilter).performClick()
        Stub.waitFor("created") { Stub.dialogMessage() == "The filter was created." }
        Stub.press(DialogInterface.BUTTON_NEGATIVE)
        waitClosed(created)
        assertNoNetworkDialog()
        repeat(2) {
            screen.findViewById<Button>(R.id.retryButton).performClick()
            Stub.waitFor("list") { list.adapter?.itemCount == 3 + it }
            screen.findViewById<Button>(R.id.addFilterBtn).performClick()
            val another = Stub.next(screen)
            another.findViewById<Button>(R.id.btnCreateFilter).performClick()
            Stub.waitFor("created") { another.isFinishing || Stub.dialogMessage() == "The filter was created." }
        }
        screen.findViewById<Button>(R.id.retryButton).performClick()
        Stub.waitFor("five filters") { list.adapter?.itemCount == 5 && list.childCount == 5 }
        assertEquals(shadowOf(screen.getDrawable(R.drawable.bg_selected_item)).createdFromResId,
            shadowOf(list.getChildAt(4).background).createdFromResId)
        screen.findViewById<Button>(R.id.addFilterBtn).performClick()
        assertEquals("You can add 5 filters maximum.", ShadowToast.getTextOfLatestToast())

        val menu = ContextMenuBuilder(screen)
        list.getChildAt(0).createContextMenu(menu)
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
        Stub.waitFor("deleted") { list.adapter?.itemCount == 4 }
        assertEquals("Filter deleted!", ShadowToast.getTextOfLatestToast())
        Stub.waitFor("rows") { list.childCount == 4 }
        assertEquals("TOMORROW", text(list.getChildAt(0), R.id.textDate))
    }

    @Test
    fun existingFiltersUpdateActivateClearAndDelete() {
        open()
        val tomorrow = openFilter(1)
        assertEquals("TOMORROW", tomorrow.findViewById<TextView>(R.id.tvPickupDay).text.toString())
        assertEquals(View.VISIBLE, tomorrow.findViewById<View>(R.id.btnActivateFilter).visibility)
        assertEquals(View.GONE, tomorrow.findViewById<View>(R.id.btnClearFilter).visibility)
        tomorrow.findViewById<Button>(R.id.btnActivateFilter).performClick()
        Stub.waitFor("activated") { Stub.dialogMessage() == "The filter is now in use." }
        Stub.press(DialogInterface.BUTTON_NEGATIVE)
        waitClosed(tomorrow)
        screen.findViewById<Button>(R.id.retryButton).performClick()
        Stub.waitFor("active filter highlighted") {
            list.childCount == 2 && shadowOf(list.getChildAt(1).background).createdFromResId == R.drawable.bg_selected_item
        }

        val active = openFilter(1)
        assertEquals(View.VISIBLE, active.findViewById<View>(R.id.btnClearFilter).visibility)
        active.findViewById<Button>(R.id.btnClearFilter).performClick()
        assertEquals("Do you want to clear this filter?", Stub.dialogMessage())
        Stub.press(DialogInterface.BUTTON_NEGATIVE)
        active.findViewById<Button>(R.id.btnClearFilter).performClick()
        Stub.press(DialogInterface.BUTTON_POSITIVE)
        waitClosed(active)

        val updated = openFilter(0)
        updated.onJobTypeSelected("PREMIER")
        updated.findViewById<Button>(R.id.btnUpdateFilter).performClick()
        Stub.waitFor("updated") { Stub.dialogMessage() == "The filter was updated." }
        Stub.press(DialogInterface.BUTTON_NEGATIVE)
        waitClosed(updated)
        val stored = GlobalContext.get().get<JobRepository>().getJobFilters(JobFilterListRequest(app.accessToken!!)).blockingFirst().jobFilterList
        assertEquals(listOf("PREMIER" to false), stored.filter { it.filterId == "F1" }.map { it.productType to it.isActive })
        assertTrue(Stub.call("/driverpda/drivermobile.do?method=deleteJobFilter", "access_token=${app.accessToken}&filter_id=F1") == 200)

        val deleted = openFilter(1)
        deleted.findViewById<TextView>(R.id.tvDeleteFilter).performClick()
        waitClosed(deleted)
        assertEquals("Filter deleted!", ShadowToast.getTextOfLatestToast())
        val gone = openFilter(0)
        gone.findViewById<Button>(R.id.btnUpdateFilter).performClick()
        Stub.waitFor("server error") { Stub.dialogMessage() == "Filter not found." }
        assertNoNetworkDialog()
    }

    private fun chooser(detail: JobFilterDetailsActivity, opener: Int, tag: String): DialogFragment {
        detail.findViewById<TextView>(opener).performClick()
        Stub.waitFor("$tag shown") { detail.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return detail.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    private fun pick(dialog: DialogFragment, picker: Int, value: Int) {
        val numberPicker = dialog.requireView().findViewById<NumberPicker>(picker)
        val old = numberPicker.value
        numberPicker.value = value
        shadowOf(numberPicker).onValueChangeListener.onValueChange(numberPicker, old, value)
    }

    @Test
    fun choosersSetDayTypeTimeAndZones() {
        open(vehicleIndex = 1)
        screen.findViewById<Button>(R.id.addFilterBtn).performClick()
        val detail = Stub.next(screen) as JobFilterDetailsActivity
        pick(chooser(detail, R.id.tvPickupDay, "pickup_day_chooser"), R.id.pickup_day_picker, 2)
        assertEquals("MORE THAN 2 DAYS", detail.findViewById<TextView>(R.id.tvPickupDay).text.toString())
        pick(chooser(detail, R.id.tvProductType, "job_type_chooser"), R.id.job_type_picker, 1)
        assertEquals("NORMAL", detail.findViewById<TextView>(R.id.tvProductType).text.toString())

        val time = chooser(detail, R.id.tvPickupTime, "pickup_time_range_chooser")
        pick(time, R.id.startHourPicker, 23)
        assertEquals("23:00-23:01", detail.findViewById<TextView>(R.id.tvPickupTime).text.toString())
        pick(time, R.id.startHourPicker, 8)
        pick(time, R.id.endHourPicker, 2)
        assertEquals("08:00-10:01", detail.findViewById<TextView>(R.id.tvPickupTime).text.toString())
        pick(time, R.id.startHourPicker, 10)
        pick(time, R.id.startMinutePicker, 30)
        pick(time, R.id.endHourPicker, 1)
        pick(time, R.id.endMinutePicker, 10)
        assertEquals("10:30-11:10", detail.findViewById<TextView>(R.id.tvPickupTime).text.toString())
        pick(time, R.id.endHourPicker, 0)
        assertEquals("10:30-10:41", detail.findViewById<TextView>(R.id.tvPickupTime).text.toString())

        val zones = chooser(detail, R.id.tvSelectZone, "pickup_zone_chooser")
        val zoneList = zones.requireView().findViewById<RecyclerView>(R.id.rvZoneList)
        Stub.waitFor("zones") { zoneList.childCount == 5 }
        zones.requireView().findViewById<TextInputEditText>(R.id.edtSearch).setText("air")
        Stub.waitFor("search") { zoneList.childCount == 1 }
        assertEquals("Airport", zoneList.getChildAt(0).findViewById<TextView>(R.id.textName).text.toString())
        zoneList.getChildAt(0).performClick()
        zones.requireView().findViewById<Button>(R.id.btnConfirm).performClick()
        assertEquals("Airport", detail.findViewById<TextView>(R.id.tvPickupZone).text.toString())
        detail.findViewById<TextView>(R.id.tvResetZone).performClick()
        assertEquals("ALL ZONES", detail.findViewById<TextView>(R.id.tvPickupZone).text.toString())
        val none = chooser(detail, R.id.tvSelectZone, "pickup_zone_chooser")
        none.requireView().findViewById<Button>(R.id.btnConfirm).performClick()
        assertEquals("ALL ZONES", detail.findViewById<TextView>(R.id.tvPickupZone).text.toString())
    }
}
