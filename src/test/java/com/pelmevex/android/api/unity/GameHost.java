package com.pelmevex.android.api.unity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.eltenix.core.ElteNix;
import com.eltenix.core.logic.SDKClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The host's part in tests: Android's launch and permission grant, and waiting for replies. */
public final class GameHost {
    private GameHost() {
    }

    /**
     * Grants INTERNET, as Android does at install, gives the device its ANDROID_ID, and launches
     * the app's launcher activity.
     */
    public static ActivityController<? extends Test> launchGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // A fixed id, so the device-id field is known and the same on every send.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a7c91d0b84e65");
        // Null when the manifest names no launcher activity, and then controller throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return controller(launch);
    }

    /** Starts the activity that the intent names, with that intent. */
    public static Test launch(Intent intent) throws Exception {
        return controller(intent).get();
    }

    private static ActivityController<? extends Test> controller(Intent intent) throws Exception {
        // ClassCastException if the intent's component is not a Test.
        Class<? extends Test> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Test.class);
        // setup() drives the activity through create, start and resume.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The game's start of the analytics SDK, waiting until the server's config has come. */
    public static void initSdk(Activity game, StandInServer server) throws InterruptedException {
        ElteNix.init(game, server.appKey, server.appSecret);
        // Returns once the worker address is set, or fails after ten seconds.
        await(() -> !SDKClient.getInstance().getNetworkStorage().getWorker().isEmpty());
    }

    /** Runs the services that the app started, as Android does. */
    public static void runStartedServices() throws Exception {
        Intent intent;
        // Each call removes the intent it returns, so the loop ends; services started meanwhile
        // are run too.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        }
    }

    /** Makes the test a new process for these classes: their singletons are dropped. */
    public static void newProcess(Class<?>... classes) throws Exception {
        for (Class<?> cls : classes) {
            for (Field field : cls.getDeclaredFields()) {
                // Only static fields typed as the class itself, the singleton instances; other
                // statics keep their values.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds in nanoseconds; nanoTime is not moved by wall-clock changes.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            // Runs tasks posted to the main looper; the sleep gives background threads time to
            // answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
