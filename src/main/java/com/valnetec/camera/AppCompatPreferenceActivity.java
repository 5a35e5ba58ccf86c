/*
 * Lets a PreferenceActivity use the AppCompat support action bar and widgets by forwarding its
 * lifecycle callbacks, content-view calls, menu inflation and title changes to one
 * AppCompatDelegate created lazily on first use. Subclasses reach the bar through supportActionBar
 * and must call through to these overrides so the delegate sees every lifecycle step.
 */
package com.valnetec.camera;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    private AppCompatDelegate appCompatDelegate;

    private AppCompatDelegate getDelegate() {
        if (this.appCompatDelegate == null) {
            // One delegate per activity, created with no AppCompatCallback; later calls reuse it.
            this.appCompatDelegate = AppCompatDelegate.create(this, null);
        }
        return this.appCompatDelegate;
    }

    public final ActionBar supportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    protected void onCreate(final Bundle savedInstanceState) {
        // The view factory is installed and the delegate created before super.onCreate so
        // AppCompat can replace framework widgets during any inflation that follows.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    protected void onTitleChanged(final CharSequence title, final int color) {
        super.onTitleChanged(title, color);
        // Keeps the support action bar's title in step with the activity title.
        getDelegate().setTitle(title);
    }

    public void setContentView(final int id) {
        // Layouts go into the delegate's content area, beneath the support action bar, rather than
        // straight into the window.
        getDelegate().setContentView(id);
    }

    public void setContentView(final View view) {
        getDelegate().setContentView(view);
    }

    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }
}
