/*
 * Lets the user pick a folder for saved pictures by browsing writable subdirectories, starting
 * from the parent of the external storage directory. Item clicks descend, and the back button and
 * system back climb one level; each move goes through refreshList, which reloads the list and path
 * label. The confirm area is shown only two or more levels below the root. Clicking it stores the
 * current path under "savePicturePath" and closes the activity.
 */
package com.valnetec.camera;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnetec.camera.util.CameraPrefs;
import com.cynedex.camerastyleos.R;

import java.io.File;

public class PathChoiceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	File rootDir;
	File currentDir;
	String[] entries;
	TextView pathText;
	ListView listView;
	StringListAdapter adapter;
	CameraPrefs prefs;
	RelativeLayout confirmLayout;
	Button backButton;
	/**
	 * True while refreshList runs; back navigation ignores requests during that window.
	 */
	boolean updating = false;

	private void refreshList(){
		updating = true;
		if(currentDir.getAbsolutePath().equals(rootDir.getAbsolutePath())){
			backButton.setVisibility(View.GONE);
		}else{
			backButton.setVisibility(View.VISIBLE);
		}
		
		listView.setOnItemClickListener(null);
		pathText.setText(currentDir.getAbsolutePath());
		entries = listSubDirs(currentDir);
		adapter.items = entries;
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(this);
		updating = false;
	}
	
	private String[] listSubDirs(File dir){
		return dir.list(new WritableDirFilter(this));
	}
	/**
	 * 返回上一目录
	 */
	public void onBackButtonClicked(View view){
		// At the root there is nowhere to climb, so the button is just hidden.
		if(updating || currentDir.getAbsolutePath().equals(rootDir.getAbsolutePath()))
		{
			backButton.setVisibility(View.GONE);
			return;
		}
		// Before climbing, confirm is hidden if the new directory will be the root or one level
		// below it. The short-circuit order reads the grandparent only when the current directory
		// is at least two levels down. For example, from R/a/b the grandparent is R, so confirm
		// hides on the way to R/a.
		if(currentDir.getAbsolutePath().equals(rootDir.getAbsolutePath())||
				(currentDir.getParentFile().getAbsolutePath().equals(rootDir.getAbsolutePath()))||
				(currentDir.getParentFile().getParentFile().getAbsolutePath().equals(rootDir.getAbsolutePath())))
		{
			confirmLayout.setVisibility(View.GONE);
		}
		
        currentDir = currentDir.getParentFile();
        refreshList();
	}
	
	@Override
	public void onBackPressed() {
		// At the root, or mid-refresh, back leaves the activity as usual.
		if (updating||(currentDir.getAbsolutePath().equals(rootDir.getAbsolutePath())))
		{
			super.onBackPressed();
			return;
		}
		
		if(currentDir.getAbsolutePath().equals(rootDir.getAbsolutePath())||
				(currentDir.getParentFile().getAbsolutePath().equals(rootDir.getAbsolutePath()))||
				(currentDir.getParentFile().getParentFile().getAbsolutePath().equals(rootDir.getAbsolutePath())))
		{
			confirmLayout.setVisibility(View.GONE);
		}
		
        currentDir = currentDir.getParentFile();
        refreshList();
	}
	
	@Override
	public void onClick(View v) {
		CameraPrefs.putString("savePicturePath", currentDir.getAbsolutePath());
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null){
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		setContentView(R.layout.camera_activity_save_path);
		pathText = (TextView)findViewById(R.id.camera_pathChoice_path);
		listView = (ListView)findViewById(R.id.camera_path_list);

		// The browsing root; the back paths stop here and never climb above it.
		rootDir = Environment.getExternalStorageDirectory().getParentFile();
		currentDir = new File(rootDir.getAbsolutePath());
		entries = listSubDirs(rootDir);
		pathText.setText(currentDir.getAbsolutePath());
		adapter = new StringListAdapter(entries, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		backButton = (Button)findViewById(R.id.camera_path_back);
		confirmLayout = (RelativeLayout)findViewById(R.id.camera_pathChoice_confirm);
		confirmLayout.setOnClickListener(this);
		confirmLayout.setVisibility(View.GONE);
		backButton.setVisibility(View.GONE);
		
		prefs = CameraPrefs.getInstance(this.getApplicationContext());
	}


	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		File newDir = new File(currentDir, entries[position]);
		// Descending from the root itself keeps confirm hidden, so a first-level directory cannot
		// be chosen; deeper ones show it.
		if(!currentDir.getAbsolutePath().equals(rootDir.getAbsolutePath()))
		{
			confirmLayout.setVisibility(View.VISIBLE);
		}
		currentDir = newDir;
		refreshList();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
			case android.R.id.home:
						finish();
						break;
		}
		return super.onOptionsItemSelected(item);
	}


	
}
