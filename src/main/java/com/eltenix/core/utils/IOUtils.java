package com.eltenix.core.utils;

import android.content.Context;

import com.eltenix.core.utils.log.CoreLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Saves and loads the SDK's state as Java-serialized files: in the cache dir for what can be
 * fetched again, in the files dir for the rest.
 */
public final class IOUtils {
    private IOUtils() {
    }

    private static File file(Context context, String name, boolean cache) {
        return new File(cache ? context.getCacheDir() : context.getFilesDir(), name);
    }

    /** The object saved under name, or a new instance when there is none or it can't be read. */
    public static <T> T loadStorage(Context context, Class<T> cls, String name, boolean cache) {
        File file = file(context, name, cache);
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                // A file holding another class, or one that can't be read, is logged and replaced
                // by a new instance, and what it held is lost.
                return cls.cast(in.readObject());
            } catch (Exception e) {
                CoreLog.e("ElteNix", "Can't load " + name, e);
            }
        }
        try {
            // Every stored class needs a public no-argument constructor, or loading fails with
            // IllegalStateException.
            return cls.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void saveStorage(Context context, Object storage, String name, boolean cache) {
        // Overwrites the file. A failure is only logged, so the caller can't tell it happened.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, name, cache)))) {
            out.writeObject(storage);
        } catch (Exception e) {
            CoreLog.e("ElteNix", "Can't save " + name, e);
        }
    }
}
