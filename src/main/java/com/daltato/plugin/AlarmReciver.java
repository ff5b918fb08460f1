/*
 * Turns an alarm broadcast into a status-bar notification built from the intent's extras, which
 * Yapee.SheduleNotification sets. The "unityClass" extra names the activity that opens when the
 * notification is tapped, and that activity gets the alarm's "id" and "key". The "id" also becomes
 * the notification id. If the activity class or the app's own package info cannot be loaded, the
 * stack trace is printed and nothing is posted. The "title" extra is the heading and the "label"
 * extra is the body text, shown in bold.
 */
package com.daltato.plugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;

public class AlarmReciver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent){
		
		NotificationManager mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		 Bundle bundle = intent.getExtras();
		 
		 Class cls = null;
		 try {
			
			// The class is loaded by name at runtime, so the string must be the fully qualified
			// name of a class in this app's class loader.
			cls = context.getClassLoader().loadClass(bundle.getString("unityClass"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return;
		}
		 
		 PackageManager packageManager = context.getPackageManager();
		 
		 ApplicationInfo applicationInfo;
		
		try {
			
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
			return;
		}
		 
		 // The app's launcher icon is decoded below as the large icon, and it is also the small
		 // icon on API levels below 21.
		 int appIcon = applicationInfo.icon; 
	
		
		 Notification.Builder mBuilder = new Notification.Builder(context);
		 
		 Intent notificationIntent = new Intent(context, cls);		 
		 notificationIntent.putExtra("id",bundle.getInt("id"));
		 notificationIntent.putExtra("key",bundle.getString("key"));
		 
		 int id = bundle.getInt("id");
		 
		 // The notification id is also the request code, so different ids get different pending
		 // intents, and the same id gets this alarm's extras. Tapping the notification passes the
		 // id and key on to the activity.
		 PendingIntent contentIntent = PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		 
		 // The StyleSpan covers the label from index 0 to its full length, so the whole body text
		 // is bold.
		 SpannableString ss1=  new SpannableString((String)(bundle.get("label")));
		

		 String str = (String)bundle.get("label");
	     ss1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, str.length()  , 0);  
	    
	     Resources res = context.getResources();
	     int smallIcon = applicationInfo.icon;
	  
         // Lollipop and later use a white silhouette drawable for the status bar icon
         if(Build.VERSION.SDK_INT >= 21)
          smallIcon = res.getIdentifier ("ico_white","drawable", context.getPackageName());          

		 
	     Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
		                appIcon);
		 
		  // setAutoCancel removes the notification once the user taps it, and setWhen stamps it
		  // with the time it was posted, not the time it was scheduled.
		  mBuilder.setContentIntent(contentIntent)
					  .setWhen(System.currentTimeMillis())    
		              .setAutoCancel(true)	         
		              .setSmallIcon( smallIcon )	              
		              .setContentTitle((String)(bundle.get("title")))
		              .setContentText( ss1 )
		              .setLargeIcon(largeIcon);
		             
		  
		  Notification notif = mBuilder.build();
		
		  // Posting with an id that is already showing replaces that notification instead of
		  // adding a second one.
		  mNM.notify(id, notif);	  
		 
	   }
}
