/*
 * Builds a Notification with Notification.Builder. It takes an existing Notification's time, icon,
 * content view, sound, vibration, lights, flags, defaults and delete intent, and adds the texts,
 * intents, large icon, progress and priority passed separately. After construction, addAction and
 * the style methods add to the same builder, and build returns the result.
 */
package valnorel;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import java.util.ArrayList;

class NotificationHelper {
	
	/**
	 * Shared by every method; each call adds to this one builder until build is called.
	 */
	private Notification.Builder builder;
	
	public NotificationHelper(Context context, Notification notification, CharSequence contentTitle, CharSequence contentText, CharSequence contentInfo,
              RemoteViews tickerView, int number,
              PendingIntent contentIntent,
              PendingIntent fullScreenIntent,
              Bitmap largeIcon, int progressMax, int progress,
              boolean progressIndeterminate, boolean useChronometer, int priority,
              CharSequence subText) {
		// Uses Builder calls that need API 16 or later, such as setPriority, setSubText and
		// setUsesChronometer, as do addAction and the three styles below.
		builder = new Notification.Builder(context)
		.setWhen(notification.when)
        .setSmallIcon(notification.icon, notification.iconLevel)
        .setContent(notification.contentView)
        .setTicker(notification.tickerText, tickerView)
        .setSound(notification.sound, notification.audioStreamType)
        .setVibrate(notification.vibrate)
        .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
        .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
        .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
        .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
        .setDefaults(notification.defaults)
        .setContentTitle(contentTitle)
        .setContentText(contentText)
        .setSubText(subText)
        .setContentInfo(contentInfo)
        .setContentIntent(contentIntent)
        .setDeleteIntent(notification.deleteIntent)
        .setFullScreenIntent(fullScreenIntent, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
        .setLargeIcon(largeIcon)
        .setNumber(number)
        .setUsesChronometer(useChronometer)
        .setPriority(priority)
        .setProgress(progressMax, progress, progressIndeterminate)
		;
	}
	
    public final void addAction(int icon, CharSequence title, PendingIntent intent) {
        builder.addAction(icon, title, intent);
    }
	
	public final void setBigText(CharSequence title, boolean summaryVisible, CharSequence summary, CharSequence bigText) {
		// Constructing a style with the builder attaches it to that builder. If more than one
		// style method is called, the last one decides the style. The summary line is set only
		// when summaryVisible is true.
		Notification.BigTextStyle style = new Notification.BigTextStyle(builder)
	     .setBigContentTitle(title)
	     .bigText(bigText);
		if (summaryVisible) style.setSummaryText(summary);;
	}
	
	public final void setBigPicture(CharSequence title, boolean summaryVisible, CharSequence summary, Bitmap bigPicture, Bitmap largeIcon, boolean bigLargeIconSet) {
		Notification.BigPictureStyle style = new Notification.BigPictureStyle(builder)
	     .setBigContentTitle(title)
	     .bigPicture(bigPicture);
		// When bigLargeIconSet is true, largeIcon replaces the large icon in the expanded view,
		// even if it is null; otherwise the builder's large icon stays.
		if (bigLargeIconSet) style.bigLargeIcon(largeIcon);
		if (summaryVisible) style.setSummaryText(summary);;
	}
	
	public final void setInbox(CharSequence title, boolean summaryVisible, CharSequence summary, ArrayList<CharSequence> lines) {
		Notification.InboxStyle style = new Notification.InboxStyle(builder)
	     .setBigContentTitle(title);
		if (summaryVisible) style.setSummaryText(summary);
		// Lines are added in list order; lines itself must not be null.
		for(CharSequence line : lines)
			style.addLine(line);
	}
	
	/**
	 * Builds whatever the builder holds at this point, including any style or action added before.
	 */
	public final Notification build() {
		return builder.build();
	}
}
