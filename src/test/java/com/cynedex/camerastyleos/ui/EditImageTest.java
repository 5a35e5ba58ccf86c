/*
 * Drives the photo editor end to end under Robolectric. Each test builds the editor from the
 * intent the gallery actually sent, taps its buttons and confirms the dialog that save, exit or
 * back raises. It then checks the crop frame, the rotation state, the result intent and the saved
 * file. Every click and confirm runs the main looper afterwards, so posted work is done before
 * anything is asserted. The colour test compares the window as drawn with the saved bitmap by
 * reading four sample points around a centre.
 */
package com.cynedex.camerastyleos.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;

import com.cynedex.camerastyleos.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The editor, opened from the gallery's edit button on a 200x100 JPEG the test writes. Native
 * graphics decode the file and keep pixels through a Matrix.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	File photo;
	MainActivity gallery;
	Intent editIntent;

	@Before
	public void openEditorFromGallery() throws Exception {
		// AsyncTask bodies run inline on the calling thread, so the gallery's scan is finished
		// when setup returns. Its results are still posted to the looper, hence the idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// A fresh folder holding only this photo, so the gallery opens on it and later file counts
		// are exact.
		photo = new File(tmp.newFolder("photos"), "IMG_1.jpg");
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GRAY);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		gallery = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("com.vis.camera.GalleryPath", photo.getParent())).setup().get();
		idle();
		gallery.findViewById(R.id.gallery_edit_button).performClick();
		editIntent = shadowOf(gallery).getNextStartedActivityForResult().intent;
		// editor() reuses this intent in every test, so each editor opens the same path.
		assertEquals(photo.getPath(), editIntent.getStringExtra("path"));
	}

	EditImageActivity editor() {
		EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, editIntent).setup().get();
		idle();
		return editor;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void assertFrame(EditImageActivity editor, int chosen, float ratio) {
		RectF frame = editor.cropView.getActualCropRect();
		// Checks width over height to within 0.02, and that exactly one of the four ratio buttons
		// is selected.
		assertEquals(ratio, frame.width() / frame.height(), 0.02f);
		for (int id : new int[]{R.id.edit_free, R.id.edit_one_to_one, R.id.edit_four_three, R.id.edit_sixteen_nine})
			assertEquals(id == chosen, editor.findViewById(id).isSelected());
	}

	@Test
	public void ratioButtonsFixOrFreeTheFrame() {
		EditImageActivity editor = editor();
		click(editor, R.id.edit_four_three);
		assertFrame(editor, R.id.edit_four_three, 4f / 3);
		// Tapping the selected ratio again swaps it to portrait, so 4:3 becomes 3:4.
		click(editor, R.id.edit_four_three);
		assertFrame(editor, R.id.edit_four_three, 3f / 4);
		click(editor, R.id.edit_sixteen_nine);
		assertFrame(editor, R.id.edit_sixteen_nine, 16f / 9);
		click(editor, R.id.edit_sixteen_nine);
		assertFrame(editor, R.id.edit_sixteen_nine, 9f / 16);
		click(editor, R.id.edit_one_to_one);
		assertFrame(editor, R.id.edit_one_to_one, 1f);
		// A free frame starts inset on the photo's own 2:1 shape.
		click(editor, R.id.edit_free);
		assertFrame(editor, R.id.edit_free, 2f);
	}

	@Test
	public void rotateTurnsWithFitScaleAndFlipsSwapAxes() {
		EditImageActivity editor = editor();
		click(editor, R.id.edit_rotate_right);
		assertEquals(90, editor.rotation);
		// The turn is animated over 300 ms.
		assertEquals(300, editor.cropView.getAnimation().getDuration());
		// The crop view's laid-out size is known, so a landscape photo is scaled to the turned view.
		assertEquals((float) editor.cropView.getHeight() / editor.cropView.getWidth(), editor.scale, 1e-4f);
		click(editor, R.id.edit_flip_horizontal);
		// The horizontal flip shows up as rotationX and the vertical flip as rotationY.
		assertEquals(180f, editor.cropView.getRotationX(), 0f);
		click(editor, R.id.edit_flip_vertical);
		assertEquals(180f, editor.cropView.getRotationY(), 0f);
		click(editor, R.id.edit_rotate_left);
		assertEquals(0, editor.rotation);
		// Turning back to 0 returns the scale to exactly 1.
		assertEquals(1f, editor.scale, 0f);
	}

	@Test
	public void saveWritesTurnedMirroredCropAndGalleryShowsIt() {
		EditImageActivity editor = editor();
		click(editor, R.id.edit_four_three);
		click(editor, R.id.edit_rotate_right);
		click(editor, R.id.edit_flip_vertical);
		click(editor, R.id.edit_save);
		// Save asks first; the positive button starts the write.
		confirm();
		assertTrue(editor.isFinishing());
		// The progress dialog is already closed by the time the editor finishes.
		assertFalse(editor.progressDialog.isShowing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		Intent result = shadowOf(editor).getResultIntent();
		File saved = new File(result.getStringExtra("imgPath"));
		assertEquals(photo.getParentFile(), saved.getParentFile());
		// The original stays, and the edit is a new file beside it.
		assertTrue(photo.exists() && !saved.equals(photo));
		assertEquals(editor.getString(R.string.gallery_image_saved), ShadowToast.getTextOfLatestToast());
		// The first broadcast the app sent carries the saved file's URI.
		assertEquals(Uri.fromFile(saved), shadowOf(editor.getApplication()).getBroadcastIntents().get(0).getData());
		// The 133x100 4:3 crop turned a quarter is 100x133; the quarters test checks the mirror.
		Bitmap out = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(100, out.getWidth());
		assertEquals(133, out.getHeight());

		// Handing the editor's result to the gallery must leave its pager on the saved copy, with
		// two files now in the folder.
		shadowOf(gallery).receiveResult(editIntent, Activity.RESULT_OK, result);
		idle();
		assertEquals(saved.getPath(), gallery.photoAdapter.getPath(gallery.photoPager.getCurrentItem()));
		assertEquals(2, gallery.photoAdapter.getCount());
	}

	/** Quarters around (x, y), d off each way, by colour initial: e.g. "RG/BY". */
	static String quarters(Bitmap bitmap, int x, int y, int d) {
		String s = "";
		for (int i = 0; i < 4; i++) {
			// i visits the corners in reading order: 0 is (x-d, y-d), 1 is (x+d, y-d), 2 is (x-d,
			// y+d) and 3 is (x+d, y+d). The slash goes before the third.
			int c = bitmap.getPixel(x + (i % 2 * 2 - 1) * d, y + (i / 2 * 2 - 1) * d);
			// Each channel at 128 or above sets one bit (red 1, green 2, blue 4), and the sum
			// indexes the initials. Pure yellow gives 1 + 2 = 3, which is "Y".
			s += (i == 2 ? "/" : "") + "KRGYBMCW".charAt(Color.red(c) / 128 + Color.green(c) / 128 * 2 + Color.blue(c) / 128 * 4);
		}
		return s;
	}

	/** The crop view's quarters as the window draws them once the turn has run. */
	static String screen(EditImageActivity editor) {
		View root = editor.getWindow().getDecorView();
		// The window is drawn here at time 0, so the turn is set to have started one run before.
		Animation turn = editor.cropView.getAnimation();
		turn.setStartTime(-turn.getDuration());
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing the decor view into a bitmap of the window's size captures the screen as the
		// user sees it.
		root.draw(new Canvas(shot));
		int x = editor.cropView.getWidth() / 2, y = editor.cropView.getHeight() / 2;
		// Adding each ancestor's left and top up to the decor view turns the crop view's centre
		// into window coordinates.
		for (View v = editor.cropView; v != root; v = (View) v.getParent()) {
			x += v.getLeft();
			y += v.getTop();
		}
		return quarters(shot, x, y, 20);
	}

	@Test
	public void savedFileMatchesScreenForFlipsBeforeAndAfterATurn() throws Exception {
		int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
		int[] pixels = new int[200 * 100];
		// Row i/200 is split at 50 and column i%200 at 100, so the quarters read "RG/BY". For
		// example, i = 150 is row 0, column 150, index 1, which is green.
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = colours[i / 200 / 50 * 2 + i % 200 / 100];
		// PNG keeps the four colours exact, where JPEG could blur them across the sampling
		// thresholds.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(pixels, 200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		int flip = R.id.edit_flip_horizontal, turn = R.id.edit_rotate_right;
		int[][] orders = {{flip, turn}, {turn, flip}, {flip, turn, flip}};
		// The expected quarters for each order. A flip before the turn and a flip after it give
		// different results.
		String[] shown = {"YG/BR", "RB/GY", "GY/RB"};
		for (int k = 0; k < 3; k++) {
			// Each round opens a fresh editor on the same unedited photo, so the orders do not
			// build on one another.
			EditImageActivity editor = editor();
			for (int id : orders[k])
				click(editor, id);
			assertEquals(shown[k], screen(editor));
			click(editor, R.id.edit_save);
			confirm();
			Bitmap out = BitmapFactory.decodeFile(shadowOf(editor).getResultIntent().getStringExtra("imgPath"));
			// Sampled a quarter of the saved width out from its centre, where the screen check
			// uses a fixed 20 px.
			assertEquals(shown[k], quarters(out, out.getWidth() / 2, out.getHeight() / 2, out.getWidth() / 4));
		}
	}

	@Test
	public void exitAndBackCloseWithNoResult() {
		EditImageActivity editor = editor();
		click(editor, R.id.edit_exit);
		confirm();
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());

		editor = editor();
		editor.onBackPressed();
		confirm();
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
		// Only the original remains, because neither path wrote a file.
		assertEquals(1, photo.getParentFile().list().length);
	}
}
