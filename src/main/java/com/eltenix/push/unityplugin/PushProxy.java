/*
 * Relays push-registration results and received messages from the push SDK to a Unity GameObject,
 * calling UnitySendMessage by reflection. connect starts the push manager with the launch intent.
 * If that intent lacks the "_k" extra, it uses extras stored earlier by saveExtras instead.
 * connect then returns one shared instance, whose constructor registers the listener. Callbacks
 * that arrive before setListenerName are kept in one pending field per kind and are sent once a
 * name is set. A newer value replaces an unsent older one of the same kind.
 */
package com.eltenix.push.unityplugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.eltenix.core.logic.SDKClient;
import com.eltenix.core.utils.IOUtils;
import com.eltenix.core.utils.log.CoreLog;
import com.eltenix.push.ElteNixPushManager;
import com.eltenix.push.PushController;
import com.eltenix.push.PushListener;
import com.eltenix.push.logic.PushStorage;

import java.util.HashMap;

import org.json.JSONObject;

public class PushProxy
{
  /**
   * Not read by any code here.
   */
  public static final String SAVED_EXTRAS = "DTD_SAVED_EXTRAS";
  private static PushProxy sInstance;
  private String listenerName;
  private PushListener listener = new PushListener()
  {
    public final void onRegisteredForPushNotifications(String deviceId)
    {
      PushProxy.this.pendingDeviceId = deviceId;
      PushProxy.this.sendPendingRegistration();
    }

    public final void onFailedToRegisteredForPushNotifications(String error)
    {
      PushProxy.this.pendingError = error;
      PushProxy.this.sendPendingRegistrationFailure();
    }

    // The message map is turned into a JSON string. If that conversion throws, the trace is
    // printed and nothing is queued.
    public final void onPushNotificationsReceived(HashMap<String, Object> message)
    {
      try
      {
        PushProxy.this.pendingExtras = new JSONObject(message).toString();
        PushProxy.this.sendPendingNotifications();
        return;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  };
  private String pendingDeviceId;
  private String pendingError;
  private String pendingExtras;

  private PushProxy()
  {
    PushController.getInstance().setPushListener(this.listener);
  }

  public static PushProxy connect(Intent intent)
  {
    CoreLog.d("ElteNix", "Intent: " + intent);
    try
    {
      Bundle bundle = intent.getExtras();
      // When the intent has no extras or no "_k" key, a saved bundle is used if one exists,
      // wrapped in a new VIEW intent. Otherwise the original intent is passed on unchanged.
      if ((bundle == null) || (bundle.get("_k") == null))
      {
        bundle = loadExtras(SDKClient.getInstance().getContext());
        if (bundle != null)
        {
          intent = new Intent("android.intent.action.VIEW");
          intent.putExtras(bundle);
        }
      }
      // Any exception here is printed and swallowed, so connect still returns the instance even if
      // init fails.
      ElteNixPushManager.init(intent);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Only the first call constructs the instance and registers the listener. Later calls re-run
    // init but return the same object.
    if (sInstance == null)
      sInstance = new PushProxy();
    return sInstance;
  }

  public static boolean isUnity()
  {
    boolean isUnity = true;
    try
    {
      // Returns true only if the Unity player class can be loaded in this process.
      Class.forName("com.unity3d.player.UnityPlayer");
      return isUnity;
    }
    catch (Exception e)
    {
      isUnity = false;
    }
    return isUnity;
  }

  /**
   * Flushes everything that arrived before a receiver name was known, one message per pending
   * kind.
   */
  public void setListenerName(String listenerName)
  {
    this.listenerName = listenerName;
    sendPendingRegistration();
    sendPendingRegistrationFailure();
    sendPendingNotifications();
  }

  private void sendPendingNotifications()
  {
    if ((this.pendingExtras != null) && (this.listenerName != null))
    {
      sendToUnity("onPushNotificationsReceived", this.pendingExtras);
      // The pending value is cleared even if sendToUnity failed, so each value is delivered at
      // most once.
      this.pendingExtras = null;
    }
  }

  private void sendPendingRegistrationFailure()
  {
    if ((this.pendingError != null) && (this.listenerName != null))
    {
      sendToUnity("onFailedToRegisteredForPushNotifications", this.pendingError);
      this.pendingError = null;
    }
  }

  private void sendPendingRegistration()
  {
    // An empty device ID is held back just like a null one, and is not sent.
    if ((this.pendingDeviceId != null) && (this.pendingDeviceId.length() > 0) && (this.listenerName != null))
    {
      sendToUnity("onRegisteredForPushNotifications", this.pendingDeviceId);
      this.pendingDeviceId = null;
    }
  }

  private void sendToUnity(String methodName, String message)
  {
    if (this.listenerName == null)
      return;
    try
    {
      // Reflection avoids a compile-time dependency on Unity. Any failure, such as the class being
      // absent, is printed and ignored.
      Class.forName("com.unity3d.player.UnityPlayer").getMethod("UnitySendMessage", String.class, String.class, String.class).invoke(null, this.listenerName, methodName, message);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void saveExtras(Context context, Intent launchIntent)
  {
    Bundle bundle = launchIntent.getExtras();
    // Does nothing if the launch intent carries no extras.
    if (bundle != null)
    {
      PushStorage pushStorage = IOUtils.loadStorage(context, PushStorage.class, PushStorage.NAME, false);
      pushStorage.setSavedBundle(bundle);
      IOUtils.saveStorage(context, pushStorage, PushStorage.NAME, false);
      CoreLog.d("ElteNix", "Saved string: " + bundle.toString());
    }
  }

  public static Bundle loadExtras(Context context)
  {
    Bundle bundle;
    // With a null context, it returns null without touching storage.
    if (context == null)
    {
      bundle = null;
    }
    else
    {
      PushStorage pushStorage = IOUtils.loadStorage(context, PushStorage.class, PushStorage.NAME, false);
      bundle = pushStorage.getSavedBundle();
      // The saved bundle is cleared and stored back right after reading, so a saved bundle is
      // returned by only one call.
      pushStorage.clearSavedBundle();
      IOUtils.saveStorage(context, pushStorage, PushStorage.NAME, false);
      CoreLog.d("ElteNix", "Loaded bundle: " + (bundle == null ? "null" : bundle.toString()));
    }
    return bundle;
  }
}
