/*
 * Drives the gallery screen on a temporary folder. fill writes two small JPEGs and an empty .mp4
 * with set modification times, and open starts the screen on that folder. Each test then clicks
 * buttons or moves the pager, and checks the page counter, the Edit button, dialogs, toasts and
 * started intents. Every action runs the main looper afterwards, so the scan result and the UI
 * updates posted to it have landed.
 */
package com.cynedex.camerastyleos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.cynedex.camerastyleos.BaseApplication;
import com.cynedex.camerastyleos.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File older;
	private File newer;
	private File video;

	@Before
	public void setUp() {
		// LoadPhotosTask scans on the calling thread; its result is posted to the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The recent paths are reached statically and outlive a single test, so they are emptied
		// before each one.
		BaseApplication.getRecentPaths().clear();
	}

	/** The folder, newest first: a video, then two photos. */
	private void fill() throws IOException {
		// Modification times order the folder newest first: c.mp4 (3000000), b.jpg (2000000),
		// a.jpg (1000000). Page 0 is therefore the video and page 1 the newer photo.
		older = jpeg("a.jpg", 1000000L);
		newer = jpeg("b.jpg", 2000000L);
		video = folder.newFile("c.mp4");
		video.setLastModified(3000000L);
	}

	private File jpeg(String name, long time) throws IOException {
		File file = folder.newFile(name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// An 8x6 blank bitmap is enough to make a decodable JPEG.
			Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		file.setLastModified(time);
		return file;
	}

	private MainActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("com.vis.camera.GalleryPath", folder.getRoot().getPath());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private static void swipeTo(MainActivity activity, int page) {
		// Setting the item directly stands in for a swipe; the looper run lets the counter and the
		// Edit button catch up.
		activity.photoPager.setCurrentItem(page);
		idle();
	}

	private static String counter(MainActivity activity) {
		return activity.pageCounter.getText().toString();
	}

	@Test
	public void browseCountsPagesAndEditsPhotosOnly() throws IOException {
		fill();
		MainActivity activity = open();
		// The counter is one-based, so page 0 of 3 shows "1/3". Edit is off because that page is
		// the video.
		assertEquals("1/3", counter(activity));
		assertFalse(activity.editButton.isEnabled());
		assertEquals(View.GONE, activity.emptyLayout.getVisibility());
		assertEquals(newer.getPath(), activity.photoAdapter.getPath(1));
		swipeTo(activity, 1);
		assertEquals("2/3", counter(activity));
		assertTrue(activity.editButton.isEnabled());
		swipeTo(activity, 0);
		assertFalse(activity.editButton.isEnabled());
	}

	@Test
	public void emptyFolderShowsEmptyLayout() {
		MainActivity activity = open();
		assertEquals(View.VISIBLE, activity.emptyLayout.getVisibility());
		assertEquals(View.GONE, activity.photoPager.getVisibility());
		assertEquals(View.GONE, activity.pageCounter.getVisibility());
	}

	@Test
	public void deleteConfirmedRemovesFileAndRescans() throws IOException {
		fill();
		MainActivity activity = open();
		swipeTo(activity, 1);
		click(activity, R.id.gallery_delete_button);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.gallery_delete_photo_confirm), shadowOf(dialog).getTitle().toString());
		// Confirming the dialog does the delete; the looper run then delivers the rescan.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(newer.exists());
		assertEquals("1/2", counter(activity));
		// The video is shown now: Edit follows it, not the deleted photo.
		assertFalse(activity.editButton.isEnabled());
	}

	@Test
	public void shareSendsFileThroughChooser() throws IOException {
		fill();
		MainActivity activity = open();
		swipeTo(activity, 1);
		click(activity, R.id.gallery_share_button);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(newer), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void editOpensEditorOnPhotoAndRefusesVideo() throws IOException {
		fill();
		MainActivity activity = open();
		click(activity, R.id.gallery_edit_button);
		// Page 0 is the video, so a toast appears instead of the editor.
		assertEquals(activity.getString(R.string.gallery_video_edit_unsupported), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		swipeTo(activity, 1);
		click(activity, R.id.gallery_edit_button);
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(EditImageActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(newer.getPath(), intent.getStringExtra("path"));
	}

	@Test
	public void editorResultShowsTheSavedCopy() throws IOException {
		fill();
		MainActivity activity = open();
		swipeTo(activity, 1);
		click(activity, R.id.gallery_edit_button);
		Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
		File copy = jpeg("b_1.jpg", 2500000L);  // saved beside the photo; the video stays newest
		shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("imgPath", copy.getPath()));
		idle();
		// At 2500000 the copy sorts between the video and b.jpg. That gives four items with the
		// copy on the second page, "2/4", and since it is a photo, Edit is on.
		assertEquals("2/4", counter(activity));
		assertTrue(activity.editButton.isEnabled());
	}

	@Test
	public void photoStillSavingComesFirstAndIsRefused() throws IOException {
		fill();
		// The name, not the full path, marks a.jpg as still being saved.
		BaseApplication.getRecentPaths().add(older.getName());
		MainActivity activity = open();
		// Although it is the oldest file, the busy photo is put first.
		assertEquals(older.getPath(), activity.photoAdapter.getPath(0));
		click(activity, R.id.gallery_delete_button);
		assertEquals(activity.getString(R.string.gallery_item_busy), ShadowToast.getTextOfLatestToast());
		// The refusal comes before any dialog, so no dialog exists and the file stays.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(older.exists());
	}

	@Test
	public void closeFinishes() {
		MainActivity activity = open();
		click(activity, R.id.gallery_close_button);
		assertTrue(activity.isFinishing());
	}
}
