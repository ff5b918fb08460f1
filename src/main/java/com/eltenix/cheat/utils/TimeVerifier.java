/*
 * Judges whether the device clock was moved by comparing it with a time fetched from the server
 * and with a first-seen time kept in the private file timed. verify reads and rewrites that file,
 * then either requests the server time through HttpRequestTask and TimeResponseListener or, once
 * serverTime is cached, reports at once. getStatus does the comparison, and the lazily created
 * singleton keeps the cached time for the process.
 */
package com.eltenix.cheat.utils;

import android.content.Context;
import android.os.Build;

import com.eltenix.cheat.consts.TimeStatus;
import com.eltenix.cheat.listener.OnTimeVerifyListener;
import com.eltenix.cheat.listener.TimeListener;
import com.eltenix.cheat.network.HttpRequestTask;
import com.eltenix.core.data.consts.NetworkConsts;
import com.eltenix.core.logic.SDKClient;
import com.eltenix.core.network.Request;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class TimeVerifier {
    private static TimeVerifier instance;
    /**
     * Once non-zero, later verify calls reuse this value without another request.
     */
    private long serverTime;
    private long savedTime;

    public static TimeVerifier getInstance() {
        if (instance == null) instance = new TimeVerifier();
        return instance;
    }

    private TimeVerifier() {
    }

    public final void verify(final OnTimeVerifyListener onListener) {
        savedTime = readSavedTime();
        Context context = SDKClient.getInstance().getContext();
        // On the first run the file is missing, so the current device time is written here and
        // becomes the reference for later runs.
        try (FileOutputStream out = context.openFileOutput("timed", 0)) {
            out.write(String.valueOf(savedTime).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (onListener != null) {
            if (serverTime == 0) {
                TimeListener listener = new TimeListener() {
                    @Override
                    public final void onTimeReceived(long time) {
                        serverTime = time;
                        onListener.onVerify(getStatus());
                    }
                };
                Request request = new Request(NetworkConsts.MAIN_SERVER + "/web");
                request.addParameter("f", "get_current_time");
                request.addParameter("id", SDKClient.getInstance().getApplicationKey());
                request.addParameter("uid", Build.SERIAL);
                request.setNeedSigned(true);
                new HttpRequestTask(new TimeResponseListener(this, listener)).execute(new Request[]{request});
            } else {
                onListener.onVerify(getStatus());
            }
        }
    }

    private static long readSavedTime() {
        Context context = SDKClient.getInstance().getContext();
        // Any failure, such as a missing file or non-numeric content, leaves the current device
        // time in seconds as the result.
        long localTime = System.currentTimeMillis() / 1000L;
        String result = "";
        try (FileInputStream fis = context.openFileInput("timed")) {
            while (fis.available() > 0) {
                char current = (char) fis.read();
                result = result + String.valueOf(current);
            }
            localTime = Long.parseLong(result);
        } catch (Exception e) {
        }
        return localTime;
    }

    public final TimeStatus getStatus() {
        long currentTimeStamp = System.currentTimeMillis() / 1000L;
        // Rewind when the saved or server time is more than 3600 s ahead of the device clock, and
        // Forward when the server time is more than 3600 s behind it; with now 10000 and
        // serverTime 5000, 8600 < 10000 gives Forward.
        return (this.savedTime > currentTimeStamp + 3600L) || (this.serverTime > currentTimeStamp + 3600L) ? TimeStatus.Rewind : this.serverTime + 3600L < currentTimeStamp ? TimeStatus.Forward : TimeStatus.Valid;
    }

}
