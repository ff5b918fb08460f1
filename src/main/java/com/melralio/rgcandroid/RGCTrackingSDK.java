package com.melralio.rgcandroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * RGCTrackingSDK is a singleton. Call getInstance() to get the instance
 */
@SuppressWarnings ("WeakerAccess")
public class RGCTrackingSDK
{
    /**
     * <p>Variable that are responsible for debug and error logging</p>
     */
    private static String LOG_TAG_ERROR = "RGC_ERROR";
    private static String LOG_TAG_DEBUG = "RGC_DEBUG";

    /**
     * <p/>Should contain a unique string identifier for current device/user</p>
     */
    private String _me = "";

    /**
     * <p>Contain current application ID that can be received from the AndroidManifest file</p>
     */
    private String _app = "";

    /**
     * <p>Local variable that store basic tracking data like information about current hardware etc.</p>
     */
    private Map<String, String> _default = null;

    /**
     * <p>Names of the preferences used to store garbage data and constant data</p>
     */
    private final String _prefGarbageName = "RT_GARBAGE";
    private final String _prefConstName = "RT_CONST";

    private RGCTrackingSDK () {}

    /**
     * <p>Entry point for singleton</p>
     */
    private static class IAM
    {
        /**
         * The holder class is loaded on the first getInstance call, so the instance is created
         * lazily and once, under JVM class initialisation.
         */
        public static final RGCTrackingSDK instance = new RGCTrackingSDK();
    }

    public static RGCTrackingSDK getInstance ()
    {
        return IAM.instance;
    }

    /**
     * <p>Can be used to return a private '_me' field.
     * If string is empty it tries to set up value by calling of '_identifyMe' method</p>
     *
     * @param context Fundamental context
     * @return Private '_me' field value
     */
    public String getMe (Context context)
    {
        if (_me.isEmpty()) {
            _me = _identifyMe(context);
        }
        return _me;
    }

    /**
     * <p>Return an active Android version</p>
     *
     * @return An active Android version value
     */
    public int getAndroidVersion ()
    {
        return Build.VERSION.SDK_INT;
    }

    /**
     * <p>Return UserAgent if setUp, otherwise perform init</p>
     *
     * @param context Fundamental context
     *
     * @return UserAgent
     */
    @SuppressWarnings ("deprecation")
    public String getUserAgent(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(_prefConstName, 0);
        String userAgent = settings.getString("RT_UA", "");

        // An empty RT_UA means nothing is cached yet. The first call computes the value and stores
        // it, so later calls skip WebView.
        if (userAgent.equalsIgnoreCase("") || userAgent.isEmpty()) {
            if (Build.VERSION.SDK_INT >= 17) {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } else {
                // WebView needs a Looper on the calling thread; one is prepared only if the thread
                // has none, as the main thread has.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                userAgent = new WebView(context).getSettings().getUserAgentString();
            }
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("RT_UA", userAgent);
            editor.apply();
        }

        return userAgent;
    }

    /**
     * <p>Sending Install event to the server. Must be called of first open of the app
     * First method invoked in managed threat! Not blocking application main thread</p>
     *
     * @param context Fundamental context
     *
     * @throws Exception
     * @see PackageManager.NameNotFoundException
     */
    public void sendInstall (Context context)
            throws Exception
    {
        SharedPreferences settings = context.getSharedPreferences(_prefConstName, 0);
        Boolean wasInstallSent = settings.getBoolean("RT_INSTALL", false);

        if (wasInstallSent) {
            Log.d(LOG_TAG_DEBUG, "Install has already sent");
        } else {
            try {
                _init(context);

                RGCRequestProcess requestProcess = new RGCRequestProcess("install", _default, context);
                Thread requestThread = new Thread(requestProcess);
                requestThread.start();
            } catch (Exception e) {
                Log.e(LOG_TAG_ERROR, "Something went wrong during send operation", e);
                throw new Exception("Send request failed", e);
            }

            // The flag is written once the thread has started, not after delivery succeeds. A
            // failed delivery is only queued, and sendInstall will not try again.
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("RT_INSTALL", true);
            editor.apply();
        }
    }

    /**
     * <p>Sending event to the server with the key collector package
     * First method invoked in managed threat! Not blocking application main thread</p>
     *
     * @param withEvent Event, that will be send as a primary data dispatcher
     * @param context Fundamental context
     *
     * @throws Exception
     * @see Exception
     */
    public void send (String withEvent, Context context)
            throws Exception
    {
        // "install" is reserved for sendInstall, and the check ignores case.
        if (withEvent.equalsIgnoreCase("")) {
            throw new Exception("Can't send with empty 'withEvent' param");
        } else if (withEvent.equalsIgnoreCase("install")) {
            throw new Exception("Install event should be send with 'sendInstall()' method");
        }

        try {
 /* --- Retrieve params of current manifest and send request of event --- */
            _init(context);

            RGCRequestProcess requestProcess = new RGCRequestProcess(withEvent, _default, context);
            Thread requestThread = new Thread(requestProcess);
            requestThread.start();
        } catch (Exception e) {
            Log.e(LOG_TAG_ERROR, "Something went wrong during send operation", e);
            throw new Exception("Send request failed", e);
        }
    }

    /**
     * <p>Sending event to the server with the custom package
     * First method invoked in managed threat! Not blocking application main thread</p>
     *
     * @param withEvent Event, that will be send as a primary data dispatcher
     * @param withPackage Custom package as key-value data to be send to the server
     * @param context Fundamental context
     *
     * @throws Exception
     * @see Exception
     */
    public void send (String withEvent, Map<String, String> withPackage, Context context)
            throws Exception
    {
        if (withEvent.equalsIgnoreCase("")) {
            throw new Exception("Can't send with empty 'withEvent' param");
        } else if (withEvent.equalsIgnoreCase("install")) {
            throw new Exception("Install event should be send with 'sendInstall()' method");
        }

        try {
            _init(context);

            // An empty package sends only the shared defaults.
            if (withPackage.isEmpty()) {
                RGCRequestProcess requestProcess = new RGCRequestProcess(withEvent, _default, context);
                Thread requestThread = new Thread(requestProcess);
                requestThread.start();
            } else {
                // Defaults are written into the caller's map and overwrite keys with the same
                // names (_o, _n, _i, ua).
                for (Map.Entry<String, String> row : _default.entrySet()) {
                    withPackage.put(row.getKey(), row.getValue());
                }

                RGCRequestProcess requestProcess = new RGCRequestProcess(withEvent, withPackage, context);
                Thread requestThread = new Thread(requestProcess);
                requestThread.start();
            }

        } catch (Exception e) {
            Log.e(LOG_TAG_ERROR, "Something went wrong during send operation", e);
            throw new Exception("Send request failed", e);
        }
    }

    /**
     * <p>Can be used to return a private '_app' field</p>
     *
     * @return Private '_app' field value
     */
    protected String getApp()
    {
        return _app;
    }

    /**
     * <p>Can be used to save current event with current timestamp
     * Must be called of all failed send to server operations</p>
     *
     * @param event Raw name of the event
     * @param context Fundamental context
     */
    protected void storeEventForFurtherSend(String event, Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(_prefGarbageName, 0);
        SharedPreferences.Editor editor = settings.edit();

        Calendar cal = Calendar.getInstance();
        // Timestamps have one-second resolution and are used as keys, so two failures in the same
        // second keep only the last event.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss Z", Locale.US);
        String timestamp = dateFormat.format(cal.getTime());

        editor.putString(timestamp, event);
        editor.apply();
    }

    /**
     * <p>Retrieve, clean and return as a map or null
     * all previously stored events from RT_GARBAGE</p>
     *
     * @param context Fundamental context
     *
     * @return Map of the timestamps as keys to the corresponding previously stored event names
     */
    protected Map<String, String> getPreviouslyStoredEvents(Context context)
    {
        Map<String, String> result = null;
        SharedPreferences settings = context.getSharedPreferences(_prefGarbageName, 0);
        Map<String, ?> storedResults = settings.getAll();

        if (! storedResults.isEmpty()) {
            result = new HashMap<>();
            SharedPreferences.Editor editor = settings.edit();

            for (Map.Entry<String, ?> row : storedResults.entrySet()) {
                result.put(row.getKey(), String.valueOf(row.getValue()));
                // Entries are removed as they are read; after apply they are gone even if the
                // later send fails.
                editor.remove(row.getKey());
            }
            editor.apply();
        }
        return result;
    }

    /**
     * <p>Pre-send function, that initializes shared primary params as a local variables
     * Can be thrown exceptions during 'RT_APP' search on the stage of parsing the application manifest</p>
     *
     * throws NameNotFoundException
     * @see PackageManager.NameNotFoundException
     * throws Resource.NotFoundException
     * @see Resources.NotFoundException
     *
     * @param context Fundamental context
     */
    private void _init (Context context)
        throws Resources.NotFoundException, PackageManager.NameNotFoundException
    {
        // The body runs while _default is null or no app ID was found yet, so a failed RT_APP
        // lookup below is tried again on the next call.
        if (_default == null || _app.isEmpty()) {
            if(_me.isEmpty()) {
                _me = _identifyMe(context);
            }
            _default = new HashMap<>();
            _default.put("_o", android.os.Build.VERSION.RELEASE);
            _default.put("_n", android.os.Build.MODEL);
            _default.put("_i", _me);
            _default.put("ua", this.getUserAgent(context));

            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf keeps a numeric RT_APP; a missing RT_APP or metaData bundle gives an
            // empty string, which the check below refuses.
            _app = appInfo.metaData == null || appInfo.metaData.get("RT_APP") == null ? "" : String.valueOf(appInfo.metaData.get("RT_APP"));

            if (_app.isEmpty()) {
                throw new Resources.NotFoundException("RT_APP should be in the main manifest file and has non-empty string");
            }
            Log.d(LOG_TAG_DEBUG, "Init completed successfully");
        }
    }

    /**
     * <p>Tries to get previous setUp value of '_me' from the 'RT_CONST' preferences file
     * If string empty it tries up value by calling of '_retrieveID' method</p>
     *
     * @param context Fundamental context
     *
     * @return Private '_me' value
     */
    private String _identifyMe (Context context)
    {

        SharedPreferences settings = context.getSharedPreferences(_prefConstName, 0);
        String me = settings.getString("RT_ME", "");

        // The value is kept in RT_ME so the identity stays stable across launches. If the
        // interface lookup throws, a random UUID is used instead.
        if (me.isEmpty()) {
            try {
                me = _retrieveID(context);
            } catch (Exception ex) {
                me = UUID.randomUUID().toString();
            }
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("RT_ME", me);
            editor.apply();
        }
        return me;
    }

    /**
     * <p>Tries to retrieve device wlan0 hardware address, otherwise setUp 'android_id'</p>
     *
     * @param context Fundamental context
     * @return wlan0 hardware address or 'android_id'
     */
    private String _retrieveID (Context context) throws SocketException
    {
        String result;
        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

        for (NetworkInterface nif: interfaces) {

            if (! nif.getName().equalsIgnoreCase("wlan0")) {
                continue;
            }

            byte[] macBytes = nif.getHardwareAddress();
            if (macBytes == null) {
                // Without a hardware address the device's 'android_id' is used.
                break;
            }

            StringBuilder mac = new StringBuilder();
            for (byte b : macBytes) {
                if (mac.length() > 0) {
                    mac.append(':');
                }
                // Each byte becomes two uppercase hex digits joined by ':', e.g. bytes 0x0A, 0x1B
                // give "0A:1B".
                mac.append(String.format("%02X", b));
            }
            return mac.toString();
        }
        // The device's own Settings.Secure.ANDROID_ID, so each device without wlan0 keeps its ID.
        result = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return result;
    }
}
