/*
 * Builds the settings screen from activity_setting, turns on the action-bar up arrow and makes the
 * activity itself the click listener of the setting_version row, so onClick picks the action by
 * view id and starts VersionActivity for that row.
 */
package com.fenmedor.rnd.newsmartpulse.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.fenmedor.rnd.newsmartpulse.R;

/**
 * Settings screen opened from the start screen. Its one row opens the version screen.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only this row gets the listener, so onClick sees no other id and its default branch is
        // never reached.
        findViewById(R.id.setting_version).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The action-bar home arrow behaves like the back key.
                super.onBackPressed();
                break;
            default:
                break;
        }
        // Returns true for every item, matched or not, so each selection counts as handled here.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.setting_version:
                Intent intent = new Intent(SettingActivity.this, VersionActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
