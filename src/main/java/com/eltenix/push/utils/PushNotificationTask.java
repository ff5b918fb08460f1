package com.eltenix.push.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.eltenix.push.logic.PushHandlerActivity;

/**
 * Posts a push's notification, run as execute(context, data): its title and text from the data,
 * the push's "_k" as its id, and a tap that opens PushHandlerActivity with the data.
 */
public class PushNotificationTask extends AsyncTask<Object, Void, Void> {
    @Override
    protected Void doInBackground(Object... params) {
        Context context = (Context) params[0];
        Bundle data = (Bundle) params[1];
        // "_k" must be a decimal int string, or parseInt throws and no notification is posted.
        int id = Integer.parseInt(data.getString("_k"));
        Intent open = new Intent(context, PushHandlerActivity.class);
        open.putExtras(data);
        // Using the id as request code keeps each push's PendingIntent apart. FLAG_UPDATE_CURRENT
        // puts the new extras into an existing one for the same id, and notify with that id
        // replaces a notification already shown.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(data.getString("title"))
                .setContentText(data.getString("text"))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
        return null;
    }
}
