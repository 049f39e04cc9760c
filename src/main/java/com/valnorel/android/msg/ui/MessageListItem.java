/*
 * A row view: onFinishInflate looks up the two text views once, then bind fills them for each
 * message and keeps that message for handleClick. So bind must only run on an inflated row, and a
 * tap before any bind shows nothing.
 */
package com.valnorel.android.msg.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airtimesharing.android.app.R;

import valnorel.MessageDateUtils;
import valnorel.MessageItem;
import valnorel.Recipient;
import valnorel.TextConverter;

/**
 * One message row of the chat: the text on the left for received messages and on the right for
 * sent ones, under it the time and the state (sent or failed) or, in a group chat, the sender.
 */
public class MessageListItem extends LinearLayout {
    private TextView bodyView;
    private TextView dateView;
    private MessageItem message;

    public MessageListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bodyView = (TextView) findViewById(R.id.text_view);
        dateView = (TextView) findViewById(R.id.date_view);
    }

    public void bind(MessageItem message, boolean groupConversation) {
        this.message = message;
        // Links in the converted text respond to taps only because of the movement method set on
        // the next line.
        bodyView.setText(TextConverter.getInstance().convert(message.getBody(), true));
        bodyView.setMovementMethod(LinkMovementMethod.getInstance());
        StringBuilder details = new StringBuilder(MessageDateUtils.formatTimestamp(getContext(), message.getDate()));
        if (message.isOutgoing()) {
            // Each branch sets both the gravity and the background, so a row bound again for the
            // other direction never keeps the earlier look.
            setGravity(Gravity.END);
            bodyView.setBackgroundResource(R.color.message_outgoing_background);
            // The checks run in the order sent, then failed, then neither. For example, a message
            // that is neither sent nor failed reads "time · sending".
            if (message.isSent()) {
                details.append(" \u00b7 ").append(getContext().getString(R.string.sent_label));
            } else if (message.isFailed()) {
                details.append(" \u00b7 ").append(getContext().getString(R.string.message_send_failed_title));
            } else {
                details.append(" \u00b7 ").append(getContext().getString(R.string.sending_message));
            }
        } else {
            setGravity(Gravity.START);
            bodyView.setBackgroundResource(R.color.message_incoming_background);
            // In a one-to-one chat a received message shows only its time.
            if (groupConversation) {
                details.append(" \u00b7 ").append(Recipient.getOrCreate(message.getAddress(), false).getName());
            }
        }
        dateView.setText(details);
    }

    /** A tap on a message that could not be sent tells why. */
    public void handleClick() {
        // A message is null until the first bind.
        if (message != null && message.isFailed()) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.message_send_failed_title)
                    .setMessage(R.string.message_failed_body)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }
}
