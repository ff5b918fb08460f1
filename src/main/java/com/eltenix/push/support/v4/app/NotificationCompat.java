/*
 * Builds Android Notification objects from one fluent Builder on devices from before API 11 up
 * through Jellybean. A static block picks one NotificationImpl by SDK level when the class loads,
 * and Builder.build hands itself to that implementation. Setters write some values straight into a
 * legacy Notification (icon, sound, lights, flags, when). Title, text, content intent, large icon
 * and style are kept in separate Builder fields. The implementations read these package-private
 * fields directly and copy them into the platform builders. A Style subclass carries extra content
 * that only the Jellybean path reads.
 */
package com.eltenix.push.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;

public final class NotificationCompat
{
  private static NotificationImpl sImpl;

  /**
   * Runs once when the class loads and takes the first matching API level from the top. For
   * example, SDK 15 fails the >= 16 test and gets IceCreamSandwichImpl. Every later Builder.build
   * call on that device goes through this one instance.
   */
  static
  {
    if (Build.VERSION.SDK_INT >= 16)
      sImpl = new JellybeanImpl();
    else if (Build.VERSION.SDK_INT >= 14)
      sImpl = new IceCreamSandwichImpl();
    else if (Build.VERSION.SDK_INT >= 11)
      sImpl = new HoneycombImpl();
    else
      sImpl = new BaseImpl();
  }

  /**
   * Each implementation reads the Builder's fields without accessors, so renaming a Builder field
   * means updating every implementation below.
   */
  static interface NotificationImpl
  {
    public abstract Notification build(NotificationCompat.Builder builder);
  }

  /**
   * Values stored in mNotification apply on every path, including BaseImpl. The separately kept
   * fields (title, text, content intent, large icon, style) matter only to the API 11+
   * implementations.
   */
  public static final class Builder
  {
    ArrayList<Object> mActions = new ArrayList();
    Context mContext;
    PendingIntent mContentIntent;
    CharSequence mContentText;
    CharSequence mContentTitle;
    Bitmap mLargeIcon;
    Notification mNotification;
    int mPriority;
    NotificationCompat.Style mStyle;

    public Builder(Context context)
    {
      this.mContext = context;
      this.mNotification = new Notification();
      // The timestamp is the moment the Builder is constructed, not the moment build is called.
      this.mNotification.when = System.currentTimeMillis();
      // -1 selects the default audio stream; setSound resets it to the same value.
      this.mNotification.audioStreamType = -1;
      this.mPriority = 0;
    }

    public NotificationCompat.Builder setSmallIcon(int icon)
    {
      this.mNotification.icon = icon;
      return this;
    }

    public NotificationCompat.Builder setContentTitle(CharSequence title)
    {
      this.mContentTitle = title;
      return this;
    }

    public NotificationCompat.Builder setContentText(CharSequence text)
    {
      this.mContentText = text;
      return this;
    }

    public NotificationCompat.Builder setContentIntent(PendingIntent intent)
    {
      this.mContentIntent = intent;
      return this;
    }

    public NotificationCompat.Builder setLargeIcon(Bitmap icon)
    {
      this.mLargeIcon = icon;
      return this;
    }

    public NotificationCompat.Builder setSound(Uri sound)
    {
      this.mNotification.sound = sound;
      this.mNotification.audioStreamType = -1;
      return this;
    }

    public NotificationCompat.Builder setLights(int argb, int onMs, int offMs)
    {
      this.mNotification.ledARGB = argb;
      this.mNotification.ledOnMS = onMs;
      this.mNotification.ledOffMS = offMs;
      // Lights show only when both durations are nonzero. For example, setLights(color, 500, 0)
      // gives showLights false, which clears bit 0x1 and leaves every other flag bit as it was.
      boolean showLights = (this.mNotification.ledOnMS != 0) && (this.mNotification.ledOffMS != 0);
      // bit 0x1 is the show-lights flag
      this.mNotification.flags = (showLights ? 1 : 0) | (this.mNotification.flags & ~1);
      return this;
    }

    public NotificationCompat.Builder setAutoCancel(boolean autoCancel)
    {
      // bit 0x10 is the auto-cancel flag
      if (autoCancel)
        this.mNotification.flags |= 0x10;
      else
        this.mNotification.flags &= ~0x10;
      return this;
    }

    public NotificationCompat.Builder setStyle(NotificationCompat.Style style)
    {
      // If the same style is passed again, nothing happens. Otherwise the style's mBuilder is
      // pointed at this Builder. The nested setStyle call then returns at once, because mStyle
      // already equals style, so the recursion ends after one step.
      if (this.mStyle != style)
      {
        this.mStyle = style;
        if (this.mStyle != null)
        {
          NotificationCompat.Style currentStyle = this.mStyle;
          if (currentStyle.mBuilder != this)
          {
            currentStyle.mBuilder = this;
            if (currentStyle.mBuilder != null)
              currentStyle.mBuilder.setStyle(currentStyle);
          }
        }
      }
      return this;
    }

    public Notification build()
    {
      // The same Builder yields the bare legacy Notification below API 11 and a platform-built one
      // from API 11 up.
      return NotificationCompat.sImpl.build(this);
    }
  }

  /**
   * mSummaryTextSet records that a summary was given explicitly, even a null one, so the Jellybean
   * path can tell that case apart from no summary at all.
   */
  public static abstract class Style
  {
    NotificationCompat.Builder mBuilder;
    CharSequence mSummaryText;
    boolean mSummaryTextSet = false;
  }

  public static final class BigPictureStyle extends NotificationCompat.Style
  {
    Bitmap mPicture;

    public BigPictureStyle setSummaryText(CharSequence summaryText)
    {
      this.mSummaryText = summaryText;
      this.mSummaryTextSet = true;
      return this;
    }

    public BigPictureStyle bigPicture(Bitmap picture)
    {
      this.mPicture = picture;
      return this;
    }
  }

  public static final class BigTextStyle extends NotificationCompat.Style
  {
    CharSequence mBigText;

    public BigTextStyle bigText(CharSequence bigText)
    {
      this.mBigText = bigText;
      return this;
    }
  }

  public static final class InboxStyle extends NotificationCompat.Style
  {
    ArrayList<CharSequence> mLines = new ArrayList();
  }

  static final class BaseImpl
    implements NotificationCompat.NotificationImpl
  {
    @Override
    public final Notification build(NotificationCompat.Builder builder)
    {
      // Returns the Notification the setters filled in. Title, text, content intent, large icon
      // and style are not applied on this path.
      return builder.mNotification;
    }
  }

  static final class HoneycombImpl
    implements NotificationCompat.NotificationImpl
  {
    @Override
    public final Notification build(NotificationCompat.Builder builder)
    {
      Context context = builder.mContext;
      Notification notification = builder.mNotification;
      CharSequence contentTitle = builder.mContentTitle;
      CharSequence contentText = builder.mContentText;
      PendingIntent contentIntent = builder.mContentIntent;
      Bitmap largeIcon = builder.mLargeIcon;
      // Copies the legacy fields into Notification.Builder, testing single flag bits to drive
      // ongoing, alert-once, auto-cancel and full-screen. The ticker view, content info and
      // full-screen intent are passed as null and the number as 0.
      return new Notification.Builder(context).setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel).setContent(notification.contentView).setTicker(notification.tickerText, null).setSound(notification.sound, notification.audioStreamType).setVibrate(notification.vibrate).setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS).setOngoing((0x2 & notification.flags) != 0).setOnlyAlertOnce((0x8 & notification.flags) != 0).setAutoCancel((0x10 & notification.flags) != 0).setDefaults(notification.defaults).setContentTitle(contentTitle).setContentText(contentText).setContentInfo(null).setContentIntent(contentIntent).setDeleteIntent(notification.deleteIntent).setFullScreenIntent(null, (0x80 & notification.flags) != 0).setLargeIcon(largeIcon).setNumber(0).getNotification();
    }
  }

  static final class IceCreamSandwichImpl
    implements NotificationCompat.NotificationImpl
  {
    @Override
    public final Notification build(NotificationCompat.Builder builder)
    {
      Context context = builder.mContext;
      Notification notification = builder.mNotification;
      CharSequence contentTitle = builder.mContentTitle;
      CharSequence contentText = builder.mContentText;
      PendingIntent contentIntent = builder.mContentIntent;
      Bitmap largeIcon = builder.mLargeIcon;
      // Uses the same chain as HoneycombImpl, with an explicit setProgress(0, 0, false) added
      // before getNotification.
      return new Notification.Builder(context).setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel).setContent(notification.contentView).setTicker(notification.tickerText, null).setSound(notification.sound, notification.audioStreamType).setVibrate(notification.vibrate).setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS).setOngoing((0x2 & notification.flags) != 0).setOnlyAlertOnce((0x8 & notification.flags) != 0).setAutoCancel((0x10 & notification.flags) != 0).setDefaults(notification.defaults).setContentTitle(contentTitle).setContentText(contentText).setContentInfo(null).setContentIntent(contentIntent).setDeleteIntent(notification.deleteIntent).setFullScreenIntent(null, (0x80 & notification.flags) != 0).setLargeIcon(largeIcon).setNumber(0).setProgress(0, 0, false).getNotification();
    }
  }

  static final class JellybeanImpl
    implements NotificationCompat.NotificationImpl
  {
    @Override
    public final Notification build(NotificationCompat.Builder builder)
    {
      // The positional arguments carry the Builder's title, text, content intent and large icon.
      // Every other slot gets null, 0 or false.
      JellybeanNotificationBuilder jbBuilder = new JellybeanNotificationBuilder(builder.mContext, builder.mNotification, builder.mContentTitle, builder.mContentText, null, null, 0, builder.mContentIntent, null, builder.mLargeIcon, 0, 0, false, false, 0, null);
      // Makes one addAction call per entry in mActions, always with 0 and nulls, so only the
      // number of entries reaches jbBuilder.
      for (Object action : builder.mActions)
        jbBuilder.addAction(0, null, null);
      // Styles are matched by subclass in this order. Any other Style subclass adds nothing, and a
      // null style leaves the plain layout.
      if (builder.mStyle != null)
      {
        if (builder.mStyle instanceof NotificationCompat.BigTextStyle)
        {
          NotificationCompat.BigTextStyle bigTextStyle = (NotificationCompat.BigTextStyle)builder.mStyle;
          jbBuilder.addBigTextStyle(null, bigTextStyle.mSummaryTextSet, bigTextStyle.mSummaryText, bigTextStyle.mBigText);
        }
        else if (builder.mStyle instanceof NotificationCompat.InboxStyle)
        {
          NotificationCompat.InboxStyle inboxStyle = (NotificationCompat.InboxStyle)builder.mStyle;
          jbBuilder.addInboxStyle(null, inboxStyle.mSummaryTextSet, inboxStyle.mSummaryText, inboxStyle.mLines);
        }
        else if (builder.mStyle instanceof NotificationCompat.BigPictureStyle)
        {
          NotificationCompat.BigPictureStyle bigPictureStyle = (NotificationCompat.BigPictureStyle)builder.mStyle;
          jbBuilder.addBigPictureStyle(null, bigPictureStyle.mSummaryTextSet, bigPictureStyle.mSummaryText, bigPictureStyle.mPicture);
        }
      }
      return jbBuilder.build();
    }
  }
}
