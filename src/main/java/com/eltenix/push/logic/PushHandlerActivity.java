/*
 * A trampoline activity: on create, and on each new intent after setIntent makes getIntent return
 * it, it passes itself to PushImplementation.onHandle and finishes.
 */
package com.eltenix.push.logic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PushHandlerActivity extends Activity {

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handlePush();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handlePush();
    }

    private void handlePush() {
        PushImplementation.onHandle(this);
        finish();
    }
}
