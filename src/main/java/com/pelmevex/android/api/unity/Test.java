/*
 * Unity native activity subclass; onResume only calls the superclass.
 */
package com.pelmevex.android.api.unity;

import com.unity3d.player.UnityPlayerNativeActivity;

public class Test extends UnityPlayerNativeActivity {

	@Override 
	protected void onResume(){
		super.onResume();
	}
}
