/*
 * About screen built on the AppCompat preference wrapper: it enables the up arrow, inflates its
 * layout, loads a preference list and shows the installed version name. The checkForUpdate and
 * followUsFacebook preferences route their clicks to onPreferenceClick, which shows a short toast
 * for either; for the second it also opens a Facebook page through an ACTION_VIEW intent.
 */
package com.valnetec.camera;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.valnetec.camera.widget.CustomToast;
import com.cynedex.camerastyleos.R;

public class AboutUsActivity extends AppCompatPreferenceActivity implements Preference.OnPreferenceClickListener {

    TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null when the theme supplies no action bar, hence the check before enabling the
        // up arrow.
        ActionBar supportActionBar = supportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        setContentView(R.layout.camera_about_us_activity);

        // Points preference storage at a file named after the package, and does so before the XML
        // is loaded so the loaded preferences read and write that file.
        getPreferenceManager().setSharedPreferencesName(getPackageName());
        addPreferencesFromResource(R.xml.camera_about_us);

        // findPreference returns null for a key absent from the XML, which would make the next
        // line throw; these keys must also match the ones tested in onPreferenceClick.
        Preference checkForUpdate = findPreference("checkForUpdate");
        checkForUpdate.setOnPreferenceClickListener(this);

        Preference followUsFacebook = findPreference("followUsFacebook");
        followUsFacebook.setOnPreferenceClickListener(this);

        versionText = (TextView) findViewById(R.id.camera_about_txt_version);

        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionText.setText("Version " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the version text keeps whatever the layout set.
            e.printStackTrace();
        }
    }

    public void onCheckForUpgradeClicked(View v) {

    }

    public void onFollowFacebookClicked(View v) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("https://www.facebook.com/examplecamerapage"));
        intent.setAction(Intent.ACTION_VIEW);
        // startActivity throws ActivityNotFoundException if no installed app can handle the VIEW
        // intent for this URL.
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if (key.equals("checkForUpdate")) {
            CustomToast.makeText(getApplicationContext(), "最新版本").show();
        } else if (key.equals("followUsFacebook")) {
            CustomToast.makeText(getApplicationContext(), "U Camera").show();
            // The handler ignores its View argument, so null is passed.
            onFollowFacebookClicked(null);
        }

        // Returning true marks the click as handled for either key or any other.
        return true;
    }

}
