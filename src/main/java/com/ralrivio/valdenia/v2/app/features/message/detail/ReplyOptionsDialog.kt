/*
 * Presents a bottom sheet with a picker of reply texts and reports the confirmed choice to its
 * host. newInstance stores the texts in the fragment arguments. onViewCreated loads them into the
 * picker and wires the confirm button. The host receives the index and text through
 * ReplyOptionListener, but only if it implements it. The listener is held only between onAttach
 * and onDetach.
 */
package com.ralrivio.valdenia.v2.app.features.message.detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import com.ralrivio.valdenia.v2.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ReplyOptionsDialog : BottomSheetDialogFragment() {
    interface ReplyOptionListener {
        fun onOptionSelected(
            index: Int,
            value: String,
        )
    }

    private var listener: ReplyOptionListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface gets no callback, and confirm then only
        // dismisses the sheet.
        if (context is ReplyOptionListener) {
            listener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_reply_content_dialog, container, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        val replyContents = arguments?.getStringArray("reply_contents")

        // A null or empty array leaves the picker unset and confirm without a handler, so only
        // close works.
        replyContents?.let { options ->
            if (options.isNotEmpty()) {
                view.findViewById<NumberPicker>(R.id.nbReplyOpts).apply {
                    minValue = 0
                    // With three options the picker runs from 0 to 2, and its value is used
                    // directly as the array index.
                    maxValue = options.size - 1
                    displayedValues = options
                    wrapSelectorWheel = true
                }

                view.findViewById<Button>(R.id.btnConfirm).setOnClickListener {
                    val selectedIndex = view.findViewById<NumberPicker>(R.id.nbReplyOpts).value
                    val selectedContent = options[view.findViewById<NumberPicker>(R.id.nbReplyOpts).value]

                    // The callback runs before dismiss, while the listener is still attached.
                    listener?.onOptionSelected(selectedIndex, selectedContent)
                    dismiss()
                }
            }
        }

        view.findViewById<Button>(R.id.btnClose).setOnClickListener { dismiss() }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference keeps the detached fragment from holding on to the activity.
        listener = null
    }

    companion object {
        fun newInstance(items: Array<String>): ReplyOptionsDialog {
            val fragment = ReplyOptionsDialog()
            val args = Bundle()
            // The key must match the one read in onViewCreated; fragment arguments are kept when
            // the fragment is recreated.
            args.putStringArray("reply_contents", items)
            fragment.arguments = args
            return fragment
        }
    }
}
