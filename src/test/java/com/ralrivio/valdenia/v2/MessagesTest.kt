/*
 * Robolectric tests that sign in, open the message list and use its inbox and outbox against
 * Stub's server: status icons, marking messages read, deleting in edit mode, composing a preset
 * message and replying to an enquiry. setUp always starts each test on the inbox with three
 * messages. Tests change server state only through the screens and read it back through the list
 * or through a direct HTTP request. click() idles the main looper after each tap so that views
 * reflect the click before the next assertion.
 */
package com.ralrivio.valdenia.v2

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.ralrivio.valdenia.v2.app.JobBidApp
import com.ralrivio.valdenia.v2.app.features.message.detail.MessageDetailActivity
import com.ralrivio.valdenia.v2.app.features.message.listing.MessageListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** Messages: folders, reading, deleting, sending and replying. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class MessagesTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication() as JobBidApp
    private lateinit var screen: MessageListActivity
    private val list get() = screen.findViewById<RecyclerView>(R.id.rvMessages)

    @Before
    fun setUp() {
        Stub.signIn("91234567", "12345")
        screen = Stub.launch(MessageListActivity::class.java)
        showing(3)
    }


    /**
     * Requires the laid-out child count as well as the adapter count, because content() and
     * getChildAt read laid-out rows; showing(0) waits for an empty list.
     */
    private fun showing(count: Int) = Stub.waitFor("$count messages") { list.adapter?.itemCount == count && list.childCount == count }

    private fun content(position: Int) = list.getChildAt(position).findViewById<TextView>(R.id.tvContent).text.toString()

    private fun click(id: Int) {
        screen.findViewById<View>(id).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun foldersListTheirMessagesWithStatusIcons() {
        assertEquals("Can you take an extra airport job this evening?", content(0))
        // The button of the folder being shown is disabled, so Inbox starts disabled and Outbox
        // enabled.
        assertFalse(screen.findViewById<Button>(R.id.btnInbox).isEnabled)
        assertTrue(screen.findViewById<Button>(R.id.btnOutbox).isEnabled)
        // All three inbox rows show a status icon; the first is the read icon and the third the
        // replied icon, told apart by the drawable resource each was created from.
        val icons = (0..2).map { list.getChildAt(it).findViewById<ImageView>(R.id.ivStatus) }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), icons.map { it.visibility })
        assertEquals(R.drawable.icon_read, shadowOf(icons[0].drawable).createdFromResId)
        assertEquals(R.drawable.icon_replied, shadowOf(icons[2].drawable).createdFromResId)
        click(R.id.btnOutbox)
        showing(1)
        assertEquals("My car broke down.", content(0))
        // Outbox rows hide their status icon with INVISIBLE, which keeps its space in the row.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById<View>(R.id.ivStatus).visibility)
        assertFalse(screen.findViewById<Button>(R.id.btnOutbox).isEnabled)
    }

    @Test
    fun openingAnUnreadInboxMessageMarksItRead() {
        // Opening the second inbox message, the road closure notice, must mark it read on the
        // server until the server reports one unread message.
        list.getChildAt(1).performClick()
        val detail = Stub.next(screen) as MessageDetailActivity
        assertEquals("Road closure at Shenton Way from 10pm tonight.", detail.findViewById<TextView>(R.id.tvMessageContent).text.toString())
        Stub.waitFor("read on the server") { unreadCount() == 1 }
        click(R.id.btnOutbox)
        showing(1)
        // Opening an outbox message must not change the unread count; the fixed 200 ms sleep gives
        // any request time to arrive before the count is read again.
        list.getChildAt(0).performClick()
        assertTrue(Stub.next(screen) is MessageDetailActivity)
        Thread.sleep(200)
        assertEquals(1, unreadCount())
    }

    /**
     * Sends the access token straight to the server, outside the app, and takes the first run of
     * digits in the reply as the count; a reply without digits throws on the non-null assertion.
     */
    private fun unreadCount(): Int {
        val connection = java.net.URL("${Stub.baseUrl}/driverpda/messagemobile.do?method=getMsgsInboxUnreadCount").openConnection() as java.net.HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write("access_token=${app.accessToken}".toByteArray()) }
        return Regex("\\d+").find(connection.inputStream.bufferedReader().readText())!!.value.toInt()
    }

    @Test
    fun editDeletesTickedOrAllMessagesAndLongPressDeletesOne() {
        // With nothing ticked, Delete only shows a toast; ticking the third row and tapping the
        // first row in edit mode selects two, which the Delete(2) label counts, and deleting them
        // leaves only the road closure message.
        click(R.id.btnEdit)
        click(R.id.btnDeleteSelected)
        assertEquals("You must select at least one message.", ShadowToast.getTextOfLatestToast())
        list.getChildAt(2).findViewById<CheckBox>(R.id.cbSelect).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        list.getChildAt(0).performClick()
        assertEquals("Delete(2)", screen.findViewById<Button>(R.id.btnDeleteSelected).text.toString())
        click(R.id.btnDeleteSelected)
        showing(1)
        assertEquals("Road closure at Shenton Way from 10pm tonight.", content(0))
        assertEquals("Deleted messages successfully.", ShadowToast.getTextOfLatestToast())

        // After edit mode is left, a long press on the one outbox message opens a popup whose
        // Delete item is run through the shadow's click listener, which empties the outbox.
        click(R.id.btnEdit)
        click(R.id.btnOutbox)
        showing(1)
        list.getChildAt(0).performLongClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.delete))
        showing(0)

        click(R.id.btnInbox)
        showing(1)
        // Delete all in edit mode removes the one inbox message that is left.
        click(R.id.btnEdit)
        click(R.id.btnDeleteAll)
        showing(0)
    }

    @Test
    fun composeSendsAChosenPresetText() {
        // Send stays disabled until a preset is chosen; after posting, the send controls are
        // hidden and the outbox grows from 1 to 2 messages with the new one first.
        click(R.id.btnCompose)
        val send = screen.findViewById<Button>(R.id.btnSend)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.llSendControls).visibility)
        assertFalse(send.isEnabled)
        screen.findViewById<RadioButton>(R.id.rbCarBreakDown).performClick()
        assertTrue(send.isEnabled)
        send.performClick()
        Stub.waitFor("posted") { Stub.dialogMessage() == "Your message was posted." }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.llSendControls).visibility)
        click(R.id.btnOutbox)
        showing(2)
        assertEquals("My car broke down.", content(0))
    }

    @Test
    fun detailShowsTheReplyAndAnEnquiryTakesOne() {
        // The third inbox message already has a reply, so the reply is shown and the reply actions
        // are hidden.
        list.getChildAt(2).performClick()
        val answered = Stub.next(screen) as MessageDetailActivity
        assertEquals("YOUR REPLY: Yes", answered.findViewById<TextView>(R.id.tvReplyContent).text.toString())
        assertEquals(View.GONE, answered.findViewById<View>(R.id.layoutReplyActions).visibility)

        // The first message is an enquiry; its reply options come in a DialogFragment tagged
        // reply_options, which is waited for until its view exists.
        list.getChildAt(0).performClick()
        val enquiry = Stub.next(screen) as MessageDetailActivity
        assertEquals(View.VISIBLE, enquiry.findViewById<View>(R.id.layoutReplyActions).visibility)
        enquiry.findViewById<Button>(R.id.btnReply).performClick()
        Stub.waitFor("reply options") { enquiry.supportFragmentManager.findFragmentByTag("reply_options")?.view != null }
        val options = enquiry.supportFragmentManager.findFragmentByTag("reply_options") as DialogFragment
        val picker = options.requireView().findViewById<NumberPicker>(R.id.nbReplyOpts)
        assertEquals(listOf("Yes", "No", "Call me"), picker.displayedValues.toList())
        picker.value = 2
        options.requireView().findViewById<Button>(R.id.btnConfirm).performClick()
        // Each retry clicks Inbox to reload the list until the first row shows the replied icon; a
        // null drawable makes the let give null, and == true treats that as not yet.
        Stub.waitFor("reply kept") {
            screen.findViewById<View>(R.id.btnInbox).performClick()
            list.childCount == 3 && list.getChildAt(0).findViewById<ImageView>(R.id.ivStatus).drawable?.let {
                shadowOf(it).createdFromResId == R.drawable.icon_replied
            } == true
        }
        // Confirming must close the options dialog, so no view is left under its tag.
        assertNull(enquiry.supportFragmentManager.findFragmentByTag("reply_options")?.view)
    }
}
