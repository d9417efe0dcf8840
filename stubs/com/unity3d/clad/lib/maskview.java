// Stand-in for the com.unity3d.clad.lib mask activity (not the real library): an empty activity
// that finishes itself as soon as it is created.
package com.unity3d.clad.lib;

import android.app.Activity;
import android.os.Bundle;

public class maskview extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
