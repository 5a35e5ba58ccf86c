/*
 * Shows a sleep tip screen whose single wake-up button just finishes the activity; start launches
 * it from any context.
 */
package com.valnetec.camera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cynedex.camerastyleos.R;

public class AppSleepActivity extends BaseActivity implements View.OnClickListener {

    private Button wakeupButton;

    /**
     * Callers need no intent setup; the activity is addressed by class.
     */
    public static void start(Context ctx) {
        ctx.startActivity(new Intent(ctx, AppSleepActivity.class));
    }

    @Override
    public void onClick(View v) {
        // Only the wake-up button's id is handled; clicks from other views do nothing.
        switch (v.getId()) {
            case R.id.camera_wakeup_button:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.camera_sleep_tip);

        wakeupButton = (Button)findViewById(R.id.camera_wakeup_button);
        wakeupButton.setOnClickListener(this);
    }
}
