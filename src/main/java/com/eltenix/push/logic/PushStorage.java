package com.eltenix.push.logic;

import android.os.Bundle;
import android.os.Parcel;

import java.io.Serializable;

/**
 * Keeps the extras of an opened push until the game reads them. A Bundle is not Serializable,
 * so it is kept as the bytes of a Parcel.
 */
public class PushStorage implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String NAME = "PushStorage";

    private byte[] savedBundle;

    public void setSavedBundle(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        savedBundle = parcel.marshall();
        // marshall has already copied the bytes out, so the Parcel can go back to the pool.
        parcel.recycle();
    }

    public Bundle getSavedBundle() {
        if (savedBundle == null) return null;
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(savedBundle, 0, savedBundle.length);
        // Rewind to 0 after unmarshall, or readBundle starts at the end and finds nothing.
        parcel.setDataPosition(0);
        // This class's loader lets the bundle's app classes be read back.
        Bundle bundle = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        return bundle;
    }

    public void clearSavedBundle() {
        savedBundle = null;
    }
}
