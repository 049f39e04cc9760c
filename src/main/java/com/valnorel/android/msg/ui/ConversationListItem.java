/*
 * Draws one row of the conversation list: the recipients line with unread colouring, message count
 * and draft marker, plus the date, the snippet and a contact badge. onFinishInflate must look up
 * the child views before bind fills them from a ConversationFactory. bind also registers the row
 * with Recipient, and a recipient update posts a ConversationItemRefresher whose work is
 * refreshFromText, which rebuilds the recipients line and the avatar. stopListening is the
 * matching unregister. Building the recipients line also has a side effect: a thread with no
 * unread messages and a positive count is reported as read and its count cleared.
 */
package com.valnorel.android.msg.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.QuickContactBadge;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airtimesharing.android.app.R;

import valnorel.Recipient;
import valnorel.ContactListener;
import valnorel.ConversationFactory;
import valnorel.ConversationItemRefresher;
import valnorel.MessageDateUtils;
import valnorel.TextConverter;
import valnorel.AccountStore;

public class ConversationListItem extends RelativeLayout implements ContactListener
{
    /**
     * One StyleSpan instance is shared by all rows rather than created for each row.
     */
    public static final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
    private ConversationFactory conversation;
    private TextView fromView;
    private TextView subjectView;
    private TextView dateView;
    private QuickContactBadge avatarBadge;
    /**
     * Static, so it is loaded once and shared by every row. Only the two-argument constructor
     * loads it.
     */
    private static Drawable defaultAvatar;
    /**
     * Created on the thread that constructs the view, so posted refreshes run on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Rebuilds only the recipients line and the avatar; the date, snippet and background stay as
     * bind left them.
     */
    public static void refreshFromText(ConversationListItem view)
    {
        view.fromView.setText(view.buildFromText());
        view.updateAvatar();
    }

    public ConversationListItem(Context context)
    {
        super(context);
    }

    public ConversationListItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The default picture is loaded only on the first inflation and then reused.
        if (defaultAvatar == null)
            defaultAvatar = context.getResources().getDrawable(R.drawable.ic_contact_picture_holo_light);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        fromView = (TextView) findViewById(R.id.from);
        subjectView = (TextView) findViewById(R.id.subject);
        dateView = (TextView) findViewById(R.id.date);
        avatarBadge = (QuickContactBadge) findViewById(R.id.avatar);
    }

    public ConversationFactory getConversation()
    {
        return conversation;
    }

    private CharSequence buildFromText()
    {
        // Example: an unread thread with two recipients, a count of 3 and a draft gives the joined
        // names, then the formatted count, the draft separator and the draft label, with the whole
        // text in bold.
        String from = conversation.getRecipients().join(", ");
        SpannableStringBuilder fromBuilder = new SpannableStringBuilder(from);

        if (conversation.hasUnread())
        {
            fromBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.conversation_list_from_unread)), 0, fromBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // The message count is appended only while the thread has unread messages.
        if (conversation.hasUnread())
        {
            int color = -1;
            int countStart = fromBuilder.length();

            if (conversation.hasUnread())
            {
                color = R.color.message_count_color_unread;
            } else
            {
                color = R.color.message_count_color;
            }

            fromBuilder.append(getContext().getResources().getString(R.string.message_count_format, Integer.valueOf(conversation.getMessageCount())));
            fromBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(color)), countStart, fromBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Building the line doubles as read tracking: once unread is false but a count remains,
        // the thread is reported read to AccountStore and its stored count is cleared.
        if (!conversation.hasUnread() && conversation.getMessageCount() > 0)
        {
            AccountStore.getInstance().onThreadRead(conversation.getThreadId());

            conversation.clearMessageCount();
        }

        if (conversation.hasDraft())
        {
            int color = -1;
            int start = fromBuilder.length();

            if (conversation.hasUnread())
            {
                color = R.color.message_draft_color_unread;
            } else
            {
                color = R.color.message_draft_color;
            }

            fromBuilder.append(getContext().getResources().getString(R.string.draft_separator));
            fromBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(color)), start, fromBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            start = fromBuilder.length();
            fromBuilder.append(getContext().getResources().getString(R.string.has_draft));
            // The draft label is drawn in the small text appearance, in the same colour as the
            // separator.
            fromBuilder.setSpan(new TextAppearanceSpan(getContext(), android.R.style.TextAppearance_Small), start, fromBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            fromBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(color)), start, fromBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (conversation.hasUnread())
        {
            // Bold is applied last so that it also covers the count and draft text appended above.
            fromBuilder.setSpan(boldSpan, 0, fromBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return fromBuilder;
    }

    private void updateAvatar()
    {
        Drawable avatarDrawable;
        // Threads with several recipients get the default picture and no contact link. A single
        // recipient gets its photo, or the default if it has none, and the badge is bound to the
        // contact URI or looked up by phone number.
        if (conversation.getRecipients().size() == 1)
        {
            Recipient recipient = conversation.getRecipients().get(0);
            avatarDrawable = recipient.getPhoto(getContext(), defaultAvatar);
            if (recipient.hasContactId())
            {
                avatarBadge.assignContactUri(recipient.getUri());
            }
            else
            {
                avatarBadge.assignContactFromPhone(recipient.getNumber(), true);
            }
        } else
        {
            avatarDrawable = defaultAvatar;
            avatarBadge.assignContactUri(null);
        }
        avatarBadge.setImageDrawable(avatarDrawable);
        avatarBadge.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onRecipientUpdated(Recipient recipient)
    {
        // The refresh is posted to the view's handler instead of being done on the thread that
        // reported the update.
        mHandler.post(new ConversationItemRefresher(this));
    }

    public final void bind(Context context, ConversationFactory conversation)
    {
        this.conversation = conversation;

        Drawable bgDrawable;
        if (this.conversation.hasUnread())
        {
            bgDrawable = getContext().getResources().getDrawable(R.drawable.conversation_item_unread_gradient);
            // Both backgrounds use alpha 153 out of 255, about 60% opacity.
            bgDrawable.setAlpha(153);
        } else
        {
            bgDrawable = getContext().getResources().getDrawable(R.drawable.list_even_row);
            bgDrawable.setAlpha(153);
        }
        setBackgroundDrawable(bgDrawable);

        dateView.setText(MessageDateUtils.formatTimestamp(context, conversation.getDate()));
        fromView.setText(buildFromText());

        // Registration happens on every bind; stopListening is the matching removal.
        Recipient.addListener(this);

        TextConverter converter = TextConverter.getInstance();
        subjectView.setText(converter.convert(conversation.getSnippet(), false));

        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) subjectView.getLayoutParams();
        // Keeps the snippet to the left of the date so the two texts do not overlap.
        layout.addRule(RelativeLayout.LEFT_OF, R.id.date);

        if (this.conversation.hasUnread())
        {
            dateView.setTextColor(getResources().getColor(R.color.conversation_list_date_unread));
            subjectView.setTextColor(getResources().getColor(R.color.conversation_list_subject_unread));
        } else
        {
            dateView.setTextColor(getResources().getColor(R.color.conversation_list_date));
            subjectView.setTextColor(getResources().getColor(R.color.conversation_list_subject));
        }
        updateAvatar();
    }

    public final void stopListening()
    {
        Recipient.removeListener(this);
    }
}
