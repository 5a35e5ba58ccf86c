/*
 * onCreate reads the path, wires the crop view and every button to its own small listener class,
 * and starts an ImageLoadTask whose ImageLoadCallback receives the decoded bitmap. A layout
 * listener keeps the crop view's size current. Save and exit each open a confirmation dialog
 * before anything happens, while Back opens the exit dialog directly. The editing state (rotation,
 * flip angles, crop type, scale, bitmap) lives in package-private fields, where the listener
 * classes, which each get this activity, can reach it.
 */
package com.cynedex.camerastyleos.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import com.cynedex.camerastyleos.R;
import com.cynedex.camerastyleos.common.TaskCallback;
import com.cynedex.camerastyleos.task.ImageLoadTask;
import com.cynedex.camerastyleos.util.ThumbnailCache;
import com.edmodo.cropper.CropImageView;
import com.valnetec.camera.util.CameraUtils;

import java.io.File;

/**
 * Crops, turns and mirrors the photo named by the "path" extra. Save writes the result as a new file
 * beside the photo and returns its path under "imgPath"; exit and Back close with no result.
 */
public class EditImageActivity extends Activity implements View.OnClickListener {
	/**
	 * Every turn and mirror shown, in the order they were made.
	 */
	Matrix matrix = new Matrix();
	/**
	 * Degrees of the current turn; 0 is the photo as loaded.
	 */
	int rotation = 0;
	int flipVerticalAngle = 0;
	int flipHorizontalAngle = 0;
	CropImageView cropView;
	/**
	 * Compared with ==: only the crop listeners' literals are assigned.
	 */
	String cropType = "crop_type_free";
	int imageWidth;
	int imageHeight;
	/**
	 * The crop view's size, set each time it is laid out; 0 until then.
	 */
	int viewWidth;
	int viewHeight;
	float scale = 1f;
	AnimationSet animationSet;
	RotateAnimation rotateAnimation;
	ScaleAnimation scaleAnimation;
	View freeButton;
	View oneToOneButton;
	View fourThreeButton;
	View sixteenNineButton;
	Bitmap bitmap;
	ProgressDialog progressDialog;
	ThumbnailCache thumbnailCache;
	/**
	 * Built once per activity and holding a reference to it.
	 */
	TaskCallback saveCallback = new SaveResultCallback(this);
	/**
	 * Null when the starting intent has no "path" extra.
	 */
	String imagePath;

	private View exitButton;
	private View saveButton;

	/**
	 * Tells the media scanner about the file, when it exists: the name SaveResultCallback calls.
	 */
	static void notifyGallery(Context context, File file) {
		CameraUtils.scanMediaFile(context, file);
	}

	/**
	 * The dialog is kept in progressDialog, the only handle for dismissing it later.
	 */
	final void showProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.edit_saving));
		progressDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Only the save and exit buttons register this activity as their click listener, so
		// exactly one branch runs. The cancel button and show() are shared by both.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		if (v.equals(saveButton)) {
			alert.setTitle(R.string.edit_save_confirm);
			// The crop is applied only after the user confirms.
			alert.setPositiveButton(R.string.edit_save, new ApplyCropListener(this));
		} else if (v.equals(exitButton)) {
			alert.setTitle(R.string.edit_exit_confirm);
			alert.setPositiveButton(R.string.edit_exit, new ExitConfirmListener(this));
		}
		// A null listener only closes the dialog, so cancel leaves every edit as it is.
		alert.setNegativeButton(android.R.string.cancel, null);
		alert.show();
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.edit_exit_confirm);
		// Back uses FinishDialogListener rather than the exit button's ExitConfirmListener,
		// although both dialogs show the same title and button text.
		alert.setPositiveButton(R.string.edit_exit, new FinishDialogListener(this));
		alert.setNegativeButton(android.R.string.cancel, null);
		alert.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same path later names the file that ImageLoadTask decodes.
		imagePath = getIntent().getStringExtra("path");
		setContentView(R.layout.edit_image);

		cropView = (CropImageView) findViewById(R.id.edit_crop_view);
		// The listener stays registered, so viewWidth and viewHeight track every later layout
		// pass, not just the first.
		cropView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				viewWidth = cropView.getWidth();
				viewHeight = cropView.getHeight();
			}
		});

		freeButton = findViewById(R.id.edit_free);
		freeButton.setOnClickListener(new FreeCropListener(this));
		// Free crop is selected at start, matching cropType's starting value.
		freeButton.setSelected(true);
		oneToOneButton = findViewById(R.id.edit_one_to_one);
		oneToOneButton.setOnClickListener(new OneToOneCropListener(this));
		fourThreeButton = findViewById(R.id.edit_four_three);
		fourThreeButton.setOnClickListener(new FourThreeCropListener(this));
		sixteenNineButton = findViewById(R.id.edit_sixteen_nine);
		sixteenNineButton.setOnClickListener(new SixteenNineCropListener(this));

		findViewById(R.id.edit_rotate_left).setOnClickListener(new RotateLeftListener(this));
		findViewById(R.id.edit_rotate_right).setOnClickListener(new RotateRightListener(this));
		findViewById(R.id.edit_flip_horizontal).setOnClickListener(new FlipHorizontalListener(this));
		findViewById(R.id.edit_flip_vertical).setOnClickListener(new FlipVerticalListener(this));

		exitButton = findViewById(R.id.edit_exit);
		exitButton.setOnClickListener(this);
		saveButton = findViewById(R.id.edit_save);
		saveButton.setOnClickListener(this);

		thumbnailCache = new ThumbnailCache(this);

		// Decoding runs off the main thread, and its result reaches ImageLoadCallback only after
		// onCreate has returned.
		ImageLoadTask imageLoadTask = new ImageLoadTask();
		imageLoadTask.setCallback(new ImageLoadCallback(this));
		// An explicit String array, so params[0] in doInBackground is the path itself.
		imageLoadTask.execute(new String[]{imagePath});
	}
}
