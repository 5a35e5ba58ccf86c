package com.valnetec.camera;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the camera's screens.
 */
public class BaseActivity extends AppCompatActivity {
}
