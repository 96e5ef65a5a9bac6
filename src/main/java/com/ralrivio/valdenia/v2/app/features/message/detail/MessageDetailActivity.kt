/*
 * Shows one message passed in through the launching intent and lets the user pick a canned reply
 * for enquiries that have not been answered. onCreate reads the message from the extras, binds its
 * date, content and any earlier reply, and toggles the reply buttons. Tapping reply opens
 * ReplyOptionsDialog with the message's reply options. The chosen text comes back through
 * onOptionSelected and is wrapped in a request by sendReply. That request is pushed onto
 * replyIntents, which the presenter subscribes to, and the presenter's states come back through
 * render.
 */
package com.ralrivio.valdenia.v2.app.features.message.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.app.base.BaseActivity
import com.ralrivio.valdenia.v2.data.model.message.Message
import com.ralrivio.valdenia.v2.data.model.message.ReplyMessageRequest
import com.ralrivio.valdenia.v2.utils.DateTimeUtils
import com.google.gson.Gson
import io.reactivex.subjects.PublishSubject
import org.koin.android.ext.android.inject
import app.state.MessageState
import app.usecase.MessageDetailUseCase
import io.reactivex.Observable

class MessageDetailActivity : BaseActivity<MessageState, MessageDetailViewModel, MessageDetailPresenter>(), MessageDetailViewModel, ReplyOptionsDialog.ReplyOptionListener {
    /**
     * Set in loadMessageFromIntent from the "data" extra; it stays null when that extra is
     * missing, and replying is then refused.
     */
    private var message: Message? = null

    val presenter: MessageDetailPresenter by inject()

    private val readIntents: PublishSubject<MessageDetailUseCase.ReadMessageIntent> =
        PublishSubject.create()
    /**
     * sendReply pushes each reply here, and the presenter reads it through replyIntent.
     */
    private val replyIntents: PublishSubject<MessageDetailUseCase.ReplyMessageIntent> =
        PublishSubject.create()

    override fun readMessageIntent(): Observable<MessageDetailUseCase.ReadMessageIntent> = readIntents

    override fun replyIntent(): Observable<MessageDetailUseCase.ReplyMessageIntent> = replyIntents

    override fun onOptionSelected(
        index: Int,
        value: String,
    ) {
        // The index is ignored; only the chosen text is sent.
        sendReply(value)
    }

    override fun render(viewState: MessageState) {
        when (viewState) {
            is MessageState.Idle -> showProgress()
            is MessageState.Loading -> showNetworkErrorDialog()
            is MessageState.Failure -> showError(viewState)
            is MessageState.Error -> showError(viewState.message)
            is MessageState.Detail -> onMessageLoaded(viewState.detail)
            is MessageState.Notice -> onReplyResult(viewState.message)
            is MessageState.Draft -> showMessage(viewState.label)
        }
    }

    override fun createPresenter(): MessageDetailPresenter = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_detail)

        loadMessageFromIntent()
        setupClickListeners()
    }

    private fun setupClickListeners() {
        findViewById<Button>(R.id.btnBack).setOnClickListener { onBackClicked(it) }

        findViewById<Button>(R.id.btnClose).setOnClickListener { onCloseClicked(it) }

        findViewById<Button>(R.id.btnReply).setOnClickListener { onReplyClicked(it) }
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    private fun onReplyClicked(view: View) {
        // This happens when the activity was opened without a "data" extra.
        if (message == null) {
            infoToast.show("Not available right now.")
            return
        }
        message?.let { msg ->
            val options = msg.replyOpts.toTypedArray()
            val dialog = ReplyOptionsDialog.newInstance(options)
            dialog.show(this.supportFragmentManager, "reply_options")
        }
    }

    private fun sendReply(replyText: String) {
        // Only reached from the dialog, which opens only when message is set, so msgId is normally
        // present here.
        val replyRequest =
            ReplyMessageRequest(
                accessToken,
                message?.msgId,
                replyText,
                vehicle?.id,
            )

        replyIntents.onNext(MessageDetailUseCase.ReplyMessageIntent(replyRequest))
    }

    private fun bindMessage(message: Message) {
        // DateTimeUtils is given one pattern with seconds and one without.
        findViewById<TextView>(R.id.tvMessageDate).text =
            DateTimeUtils.formatDate(
                message.msgDate,
                "dd/MM/yyyy HH:mm:ss",
                "dd/MM/yyyy HH:mm",
            )

        findViewById<TextView>(R.id.tvMessageContent).text = message.msgContent

        // For a message that has no reply, the reply view keeps whatever text the layout gives it.
        if (message.reply) {
            findViewById<TextView>(R.id.tvReplyContent).text = "YOUR REPLY: ${message.replyContent}"
        }
    }

    private fun loadMessageFromIntent() {
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.message)
        message = intent.getParcelableExtra("data")
        // Without a message, isReplied is false and type is empty, so updateReplyVisibility hides
        // the reply actions and shows back.
        val isReplied = message?.reply ?: false
        val type = message?.msgType.orEmpty()
        updateReplyVisibility(isReplied, type)
        message?.let { msg ->
            bindMessage(msg)

            // This defaults to true, so the read event is logged only when a caller passes false.
            val isInbox = intent.getBooleanExtra("is_inbox", true)
            if (!isInbox) {
                loader.logEvent("READ MESSAGE", "1", Gson().toJson(msg))
            }
        }
    }

    // Reply actions are only offered for enquiries that have not been answered yet.
    private fun updateReplyVisibility(
        isReplied: Boolean,
        type: String,
    ) {
        // For example, an unreplied ENQ message shows the reply actions and hides back. A replied
        // ENQ, or any other type, does the opposite, so exactly one of the two is visible.
        if (isReplied || type != "ENQ") {
            findViewById<LinearLayout>(R.id.layoutReplyActions).visibility = View.GONE
            findViewById<Button>(R.id.btnBack).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.layoutReplyActions).visibility = View.VISIBLE
            findViewById<Button>(R.id.btnBack).visibility = View.GONE
        }
    }

    private fun showError(failure: MessageState.Failure) {
        dismissProgress()
        // The error dialog shows the throwable's localized message under the oops title.
        errorDialog.show(this, resources.getString(R.string.oops), failure.throwable.localizedMessage)
    }

    /**
     * The Detail and Notice states only end the progress indicator; the screen is not rebound from
     * their contents.
     */
    private fun onMessageLoaded(message: Message) {
        dismissProgress()
    }

    private fun onReplyResult(text: String) {
        dismissProgress()
    }

    private fun showMessage(text: String) {
        dismissProgress()
        infoToast.show(text)
    }

    companion object {
        fun start(
            context: Context,
            message: Message,
            isInbox: Boolean,
        ) {
            // The extra keys must match those read in loadMessageFromIntent. is_inbox decides
            // whether opening the screen logs a read event.
            context.startActivity(
                Intent(context, MessageDetailActivity::class.java).apply {
                    putExtra("data", message)
                    putExtra("is_inbox", isInbox)
                },
            )
        }
    }
}
