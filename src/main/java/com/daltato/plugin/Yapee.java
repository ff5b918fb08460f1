/*
 * Gives Unity code a way to schedule one-shot alarms that AlarmReciver turns into notifications,
 * to cancel them by id, and to read the "id" and "key" extras of the intent that launched the
 * current Unity activity. Those extras are present when the activity was opened by tapping one of
 * those notifications. The context field is taken from UnityPlayer.currentActivity in the
 * constructor, and scheduling refreshes it. Cancelling uses whatever context was stored last.
 */
package com.daltato.plugin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import java.util.GregorianCalendar;

public class Yapee {
	
	private Context context;
		
	  Yapee(){ 
		  context = UnityPlayer.currentActivity.getBaseContext(); 		  		  
	  }
	  
	
	  /**
	   * Returns "ok" on success, or the caught exception's toString(), so the caller checks the
	   * string instead of handling an exception. The milliseconds argument is a delay from now.
	   */
	  public String SheduleNotification(int id, String unityClass, String name, String title, byte[] label, String key, int milliseconds){  
		  
		  String output="";
		  
		  try{		  
			  
			  context = UnityPlayer.currentActivity.getBaseContext();	
			  
			   // For example, a delay of 60000 fires the alarm one minute after this call,
			   // measured in wall-clock time.
			   Long newSystemTime = new GregorianCalendar().getTimeInMillis()  +  milliseconds;
			   
			   AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			    
		       Intent intentAlarm = new Intent(context, AlarmReciver.class);	       
		       		       
		       intentAlarm.putExtra("name",name);	
			   intentAlarm.putExtra("title",title);			 
			   intentAlarm.putExtra("unityClass",unityClass);			   
			   // The label bytes are decoded with the platform's default charset.
			   String str = new String(label);		
			   intentAlarm.putExtra("label",str);			       
			   intentAlarm.putExtra("id",id);
			   intentAlarm.putExtra("key", key);				   
			   
			   // Because the request code is the id and the flag is FLAG_UPDATE_CURRENT,
			   // scheduling the same id again replaces both the earlier alarm and its extras.
			   PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
			   
			   // RTC_WAKEUP wakes the device at that wall-clock time if it is asleep.
			   am.set(AlarmManager.RTC_WAKEUP, newSystemTime, pendingIntent); 	     
			   
			     output ="ok";				
		 
		  }catch(Exception e) {		     
		     output=e.toString();		     
		  }
		  
		  return output;
	  }
	  
	  public void  ClearNotification(int id){
				    
		       AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);  
		       Intent intentAlarm = new Intent(context, AlarmReciver.class);	       			       
		       
		       try{		    	   		         
		    	   
		    	// Matching ignores extras, so this bare intent with the same id and receiver finds
		    	// the PendingIntent created when the alarm was scheduled.
		    	PendingIntent alarmIntent = PendingIntent.getBroadcast(context, id, intentAlarm, 0);
		  
		    	// Only a pending alarm is cancelled; a notification that has already been posted
		    	// stays visible.
		    	am.cancel(alarmIntent);  	    	  
		    	
		  
		       }catch(Exception e) {		    
		     
		       }			   
	  }
	  
	  public int GetIdNotif(){
		  
		  int id;
		   
		  Bundle bundle = UnityPlayer.currentActivity.getIntent().getExtras();
		  // Returns -1 when the launching intent has no extras or no "id".
		  if ( bundle != null && bundle.containsKey("id") )
		  {
		    id = bundle.getInt("id");
		  }
		  else
		  {
		   id = -1;
		  }
		  
		  return id;
	  }
	  
	  public int GetSDK_INT(){
		  return Build.VERSION.SDK_INT;
	  }
	  
	  public String GetKeyNotif(){
		  
		  String key;
		  Bundle bundle = UnityPlayer.currentActivity.getIntent().getExtras();
		  // Returns an empty string when there are no extras or no "key".
		  if ( bundle != null )
		  {
		    if(bundle.containsKey("key"))
		    	key = bundle.getString("key");
		    else
		    	key = "";
		  }
		  else
		  {
		   key = "";
		  }
		  
		  return key;
	  }
}
