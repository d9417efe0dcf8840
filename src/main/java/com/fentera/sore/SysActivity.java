/*
 * Shows a fixed layout whose toolbar navigation just finishes the screen, turning status-bar light
 * mode on in onCreate and off again in onDestroy.
 */
package com.fentera.sore;

import android.os.Bundle;

import com.google.android.material.appbar.MaterialToolbar;
import com.blankj.utilcode.util.BarUtils;
import com.fentera.sore.common.BaseActivity;

public final class SysActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_sys;
    }

    @Override
    public void initViews() {
        ((MaterialToolbar) findViewById(R.id.mtbSys)).setNavigationOnClickListener(view -> finish());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarLightMode(this, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BarUtils.setStatusBarLightMode(this, false);
    }
}
