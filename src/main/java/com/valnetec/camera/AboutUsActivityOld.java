/*
 * Earlier about screen on the plain BaseActivity that reuses the same layout without a preference
 * list: it shows the installed version name and, for the myapp channel, swaps in a
 * channel-specific picture. Its View-taking methods handle presses, with onFollowFacebookClicked
 * opening a Facebook page through an ACTION_VIEW intent.
 */
package com.valnetec.camera;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetec.camera.util.CameraUtils;
import com.cynedex.camerastyleos.R;

public class AboutUsActivityOld extends BaseActivity {

    TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_about_us_activity);

        versionText = (TextView) findViewById(R.id.camera_about_txt_version);

        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionText.setText("Version " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // On NameNotFoundException the version text keeps the layout's default.
            e.printStackTrace();
        }

        ImageView channelImage = (ImageView) findViewById(R.id.camera_about_us_channel_name);
        String channel = CameraUtils.getOsChannel(this);
        // Calling equals on the literal keeps this null-safe if getOsChannel returns null; any
        // other channel keeps the layout's image.
        if ("myapp".equals(channel)) {
            channelImage.setImageResource(R.drawable.carema_index_setting_about_pic_myapp);
        }
    }

    public void onCheckForUpgradeClicked(View v) {

    }

    public void onFollowFacebookClicked(View v) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("https://www.facebook.com/examplecamerapage"));
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }

    public void onFollowWeChatClicked(View v) {
        getSystemService(CLIPBOARD_SERVICE);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the screen, and the item still reaches
            // super.onOptionsItemSelected.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
