/*
 * Shows the signed-in user's inbox or outbox, lets them send one of three preset messages, mark a
 * message as read and delete one, several or all messages. Each click handler changes local flags
 * or the selection, then a private helper pushes an intent onto one of four PublishSubjects, which
 * the presenter reads through the intent accessors. The presenter's states come back through
 * render, which fills the list or shows a dialog or toast, and then resets the controls. The
 * messageList and selectedIds lists are shared with the adapter, so every change to them is
 * followed by notifyDataSetChanged.
 */
package com.ralrivio.valdenia.v2.app.features.message.listing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup

import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.app.base.BaseActivity
import com.ralrivio.valdenia.v2.app.features.message.detail.MessageDetailActivity
import com.ralrivio.valdenia.v2.data.model.message.DeleteMessageRequest
import com.ralrivio.valdenia.v2.data.model.message.Message
import com.ralrivio.valdenia.v2.data.model.message.MessageListRequest
import com.ralrivio.valdenia.v2.data.model.message.ReadMessageRequest
import com.ralrivio.valdenia.v2.data.model.message.SendMessageRequest
import app.usecase.MessageUseCase
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_message_list.*
import timber.log.Timber
import org.koin.android.ext.android.inject
import app.state.MessageListState

/**
 * MVI view: user actions go out as intents on four subjects, and each resulting state comes back
 * through render.
 */
class MessageListActivity : BaseActivity<MessageListState, MessageListingViewModel, MessageListPresenter>(), MessageListingViewModel {

    /**
     * A PublishSubject only delivers items emitted after a subscriber attaches, so an onNext made
     * before the presenter subscribes to these streams is not delivered.
     */
    private val messageListSubject = PublishSubject.create<MessageUseCase.MessageListIntent>()
    private val sendSubject = PublishSubject.create<MessageUseCase.SendMessageIntent>()
    private val deleteSubject = PublishSubject.create<MessageUseCase.DeleteMessageIntent>()
    private val readSubject = PublishSubject.create<MessageUseCase.ReadMessageIntent>()
    override fun createPresenter(): MessageListPresenter = presenter

    /**
     * This is injected lazily through Koin, so the instance is resolved on first access, which is
     * in createPresenter above.
     */
    private val presenter: MessageListPresenter by inject()

    override fun sendMessageIntent(): Observable<MessageUseCase.SendMessageIntent> {
        return sendSubject
    }

    override fun messageListIntent(): Observable<MessageUseCase.MessageListIntent> {
        return messageListSubject
    }

    /**
     * Decides which list request() asks for, whether tapping a row sends a read intent, and which
     * of the inbox and outbox buttons is disabled.
     */
    private var showInbox = true
    /**
     * When false, the screen is in selection mode: the edit controls replace the normal bar, rows
     * show checkboxes and taps toggle selection.
     */
    private var normalMode = true

    /**
     * These same two ArrayList instances are handed to the adapter below, so they are cleared and
     * refilled in place and never reassigned.
     */
    private val messageList = ArrayList<Message>()
    private val selectedIds = ArrayList<String>()

    private val adapter = MessageListAdapter(messageList, selectedIds)

    private fun setupViews() {
        tvTitle.text = getString(R.string.messages)
        btnEdit.visibility = View.VISIBLE
        rvMessages.adapter = adapter
        // With normalMode still true, this shows the normal control bar and the list and hides the
        // send panel.
        updateEditMode(false)
    }

    private fun bindListeners() {
        btnEdit.setOnClickListener { onEditToggleClick(it) }
        btnInbox.setOnClickListener { onInboxClick(it) }
        btnOutbox.setOnClickListener { onOutboxClick(it) }
        btnCompose.setOnClickListener { onComposeClick(it) }
        swipeRefresh.setOnRefreshListener { onRefresh() }
        adapter.setItemListener(object : MessageListAdapter.ItemListener {
            // A single-row delete replaces any existing selection with just that row's id, so
            // delete() sends exactly one id; for example, a selection of a and b followed by
            // deleting row c sends only c.
            override fun onItemDelete(position: Int) {
                if (selectedIds.isNotEmpty()) {
                    selectedIds.clear()
                }
                selectedIds.add(messageList[position].msgId)
                delete()
            }

            override fun onItemClick(position: Int) {
                val message = messageList[position]
                // Only unread inbox messages send a read intent. Outbox rows just open the detail
                // screen, and the detail screen opens without waiting for the read result.
                if (showInbox) {
                    if (!message.read) {
                        read(messageList[position].msgId)
                    }
                }
                MessageDetailActivity.start(this@MessageListActivity, messageList[position], showInbox)
            }

            override fun onItemToggle(position: Int) {
                if (selectedIds.contains(messageList[position].msgId)) {
                    selectedIds.remove(messageList[position].msgId)
                } else {
                    selectedIds.add(messageList[position].msgId)
                }
                // The label tracks the selection size, so toggling two rows on shows "Delete(2)".
                btnDeleteSelected.text = "Delete(${selectedIds.size})"
                adapter.notifyDataSetChanged()
            }
        })
        btnDeleteSelected.setOnClickListener { onDeleteSelectedClick(it) }
        btnDeleteAll.setOnClickListener { onDeleteAllClick(it) }
        btnSend.setOnClickListener { onSendClick(it) }
        // Any checked option enables send; onSendClick still checks which option is checked before
        // sending.
        rgMessageContent.setOnCheckedChangeListener { radioGroup, i ->
            onContentChecked(radioGroup, i)
        }
    }

    private fun onEditToggleClick(view: View) {
        normalMode = !normalMode
        // Entering selection mode starts from an empty selection and a "Delete(0)" label.
        if (!normalMode) {
            selectedIds.clear()
            btnDeleteSelected.text = "Delete(${selectedIds.size})"
        }
        adapter.setNormalMode(normalMode)
        adapter.notifyDataSetChanged()
        updateEditMode(false)
    }

    private fun onInboxClick(view: View) {
        showInbox = true
        request()
    }

    private fun onOutboxClick(view: View) {
        showInbox = false
        request()
    }

    private fun onComposeClick(view: View) {
        loader.logEvent("SHOW SEND MESSAGE", "1", "")
        // Hides the edit button and the list, shows the send panel with no option checked, and
        // disables the compose button.
        updateEditMode(true)
    }

    private fun onRefresh() {
        request()
    }

    private fun onDeleteSelectedClick(view: View) {
        delete()
    }

    private fun onDeleteAllClick(view: View) {
        // Appends the id of every loaded message to the existing selection before sending the
        // delete.
        messageList.map { it.msgId }.toCollection(selectedIds)
        Timber.d("$selectedIds")
        delete()
    }

    private fun onSendClick(view: View) {
        // With nothing checked the id matches no branch, so content becomes "None" and the toast
        // below stops the send.
        val content = when (rgMessageContent.checkedRadioButtonId) {
            R.id.rbCarAccident -> getString(R.string.car_accident)
            R.id.rbCarBreakDown -> getString(R.string.car_break_down)
            R.id.rbTowingService -> getString(R.string.towing_service)
            else -> "None"
        }

        if (content == "None") {
            infoToast.show("You must select one option.")
            return
        }
        send(content)
    }

    private fun onContentChecked(view: RadioGroup, checkId: Int) {
        if (!btnSend.isEnabled) {
            btnSend.isEnabled = true
        }
    }

    private fun delete() {
        // An empty selection never reaches the presenter; the user gets a toast instead.
        if (selectedIds.isEmpty()) {
            infoToast.show("You must select at least one message.")
            return
        }
        deleteSubject.onNext(MessageUseCase.DeleteMessageIntent(
                DeleteMessageRequest(accessToken, selectedIds)))
    }

    /**
     * Runs on resume, on tab switch, on pull-to-refresh and after a successful delete or send; the
     * action string selects inbox or outbox from showInbox.
     */
    private fun request() {
        messageListSubject.onNext(MessageUseCase.MessageListIntent(
                MessageListRequest(accessToken, if (showInbox) "getMsgsInbox" else "getMsgsOutbox")
        ))
    }

    private fun send(content: String) {
        // vehicle?.id passes null when vehicle is null.
        sendSubject.onNext(MessageUseCase.SendMessageIntent(
                SendMessageRequest(accessToken, vehicle?.id, content)))
    }

    override fun render(viewState: MessageListState) {

        swipeRefresh.isRefreshing = viewState is MessageListState.Idle

        when (viewState) {
            is MessageListState.Idle -> showProgress()
            is MessageListState.Loading -> this.showNetworkErrorDialog()
            is MessageListState.Failure -> this.showFailure(viewState)
            is MessageListState.Error -> this.showError(viewState.message)
            is MessageListState.Success -> this.showMessages(viewState.messageList)
            is MessageListState.Selected -> this.showSendSuccess()
            is MessageListState.Notice -> this.onDeleteSuccess(viewState.message)
            is MessageListState.Warning -> this.showNotice(viewState.message)
        }
    }

    /**
     * The list is refilled in place so that the adapter's reference stays valid; refreshControls
     * then leaves compose mode.
     */
    private fun showMessages(list: List<Message>) {
        if (messageList.isNotEmpty()) {
            messageList.clear()
        }
        // The selection and its label are reset only while the delete button is on screen.
        if (btnDeleteSelected.isShown) {
            selectedIds.clear()
            btnDeleteSelected.text = "Delete(0)"
        }
        messageList.addAll(list)
        this.refreshControls()
        adapter.notifyDataSetChanged()
    }

    private fun showFailure(failure: MessageListState.Failure) {
        dismissProgress()
        this.errorDialog.show(this, resources.getString(R.string.oops), failure.throwable.localizedMessage)
    }

    private fun showNotice(message: String) {
        dismissProgress()
    }

    /**
     * After the toast, the selection is emptied and the list is requested again so that deleted
     * rows disappear.
     */
    private fun onDeleteSuccess(message: String) {
        infoToast.show(message)
        selectedIds.clear()
        btnDeleteSelected.text = "Delete(${selectedIds.size})"
        this.refreshControls()
        request()
    }

    /**
     * Shows the confirmation, reloads the current tab and hides the send panel through
     * refreshControls.
     */
    private fun showSendSuccess() {
        this.errorDialog.show(this, getString(R.string.information), getString(R.string.message_post_success))
        request()
        refreshControls()
    }

    private fun refreshControls() {
        dismissProgress()
        updateEditMode(false)
    }

    /**
     * Two independent switches: normalMode picks the normal bar or the edit bar, and editing picks
     * the send panel or the list. For example, compose in normal mode hides the edit button and
     * the list, shows the send panel, clears the radio group and disables send until an option is
     * checked.
     */
    private fun updateEditMode(editing: Boolean) {
        rlNormalControls.visibility = if (normalMode) View.VISIBLE else View.GONE
        llEditControls.visibility = if (normalMode) View.GONE else View.VISIBLE
        btnEdit.setText(if (normalMode) R.string.edit else R.string.cancel)
        setButtonsEnabled(editing)
        btnEdit.visibility = if (editing) View.GONE else View.VISIBLE
        swipeRefresh.visibility = if (editing) View.GONE else View.VISIBLE
        llSendControls.visibility = if (editing) View.VISIBLE else View.GONE
        editing.let {
            if (it) {
                rgMessageContent.clearCheck()
                btnSend.isEnabled = false
            }
        }
    }

    /**
     * Outside compose, the current tab's button is disabled and the other is enabled; for example,
     * showInbox true gives inbox disabled and outbox enabled. While composing, both tab buttons
     * are enabled and compose is disabled.
     */
    private fun setButtonsEnabled(enabled: Boolean) {
        btnInbox.isEnabled = !showInbox || enabled
        btnOutbox.isEnabled = showInbox || enabled
        btnCompose.isEnabled = !enabled
    }

    /**
     * Sends the read intent only; the list is not reloaded here, so the row updates on the next
     * request.
     */
    private fun read(id: String) {
        readSubject.onNext(MessageUseCase.ReadMessageIntent(
                ReadMessageRequest(accessToken, id)))
    }

    override fun readMessageIntent(): Observable<MessageUseCase.ReadMessageIntent> {
        return readSubject
    }

    override fun deleteMessageIntent(): Observable<MessageUseCase.DeleteMessageIntent> {
        return deleteSubject
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupViews and bindListeners, because their synthetic view
        // accessors look the views up in it.
        setContentView(R.layout.activity_message_list)
        setupViews()
        bindListeners()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including the return from the detail screen.
        request()
    }

    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, MessageListActivity::class.java)
            context.startActivity(intent)
        }
    }
}
