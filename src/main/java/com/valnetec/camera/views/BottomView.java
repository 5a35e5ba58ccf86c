/*
 * Bottom control bar holding the gallery thumbnail, the shutter, the filter button with its
 * new-badge, and the filter scroller. The constructor only inflates the layout. initViews must run
 * before the other methods, since it looks up every child view, restores the scroller's last
 * filter and builds the background fade used while recording. Saved files arrive through
 * onPhotoSaved or loadLastPhoto, which record the output URI and MIME type in CameraSettings and
 * show a masked thumbnail through AnimationInOutImageView. setControlState, setCropMode and the
 * recording methods decide which controls are visible and which shutter icon is shown.
 */
package com.valnetec.camera.views;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnetec.camera.ApplicationScreen;
import com.valnetec.camera.util.CameraPrefs;
import com.valnetec.camera.util.CameraSettings;
import com.valnetec.camera.util.CameraUtils;
import com.valnetec.camera.util.LoadLatestPhotoTask;
import com.valnetec.camera.util.OnPhotoSavedListener;
import com.cynedex.camerastyleos.R;

import java.io.File;

/**
 * Bottom view class
 */
public class BottomView extends LinearLayout implements ValueAnimator.AnimatorUpdateListener, OnPhotoSavedListener
{
  private RelativeLayout bottomContainer;
  private CameraScroller cameraScroller;
  private Context context;
  private RotateImageView filterButton;
  private RotateImageView filterNewBadge;
  private AnimationInOutImageView galleryPreview;
  private CameraPrefs prefs;
  private ValueAnimator colorAnimator;
  private RelativeLayout scrollerContainer;
  private RotateImageView shutterButton;

  public BottomView(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
    this.context = context;
    prefs = CameraPrefs.getInstance(this.context);
    LayoutInflater.from(context).inflate(R.layout.camera_bottom_view_layout, this, true);
  }

  private void updateFilterIcon()
  {
    if (CameraSettings.getInstance().getFilterType() == 4)
    {
      filterButton.setImageResource(R.drawable.camera_filter_none);
    } else
    {
      filterButton.setImageResource(R.drawable.camera_filter_has);
    }
  }

  /**
   * After a 300 ms delay, the button spins about its Y axis from -360 to 0 degrees in 750 ms.
   * playSequentially then starts a 600 ms wobble out to ±50 degrees, for 1650 ms in all.
   */
  public final void playFlipAnimation()
  {
    new ObjectAnimator();
    ObjectAnimator flipAnimator = ObjectAnimator.ofFloat(filterButton, View.ROTATION_Y, new float[]{-360.0f, -180.0f, 0.0f});
    flipAnimator.setDuration(750L);
    flipAnimator.setInterpolator(new LinearInterpolator());

    new ObjectAnimator();
    ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(filterButton, View.ROTATION_Y, new float[]{0.0f, 50.0f, 0.0f, -50.0f, 0.0f});
    shakeAnimator.setDuration(600L);
    shakeAnimator.setInterpolator(new LinearInterpolator());

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playSequentially(flipAnimator, shakeAnimator);
    animatorSet.setStartDelay(300L);
    animatorSet.start();

  }

  /**
   * State 0 hides both filter views and shows the video shutter icon. State 1 shows the filter
   * button with a refreshed icon and re-enables the shutter. State 2 only sets the photo shutter
   * icon. In states 1 and 2 the badge is shown while the isFirstClickFilter preference is true or
   * unset; any other state changes nothing.
   */
  public final void setControlState(int controlState)
  {
    if (controlState == 0)
    {
      filterButton.setVisibility(View.INVISIBLE);
      filterNewBadge.setVisibility(View.INVISIBLE);
      shutterButton.setImageResource(R.drawable.camera_selector_video_normal);
    } else if (controlState == 1)
    {
      updateFilterIcon();
      filterButton.setVisibility(View.VISIBLE);
      if (CameraPrefs.getBoolean("isFirstClickFilter", true))
      {
        filterNewBadge.setVisibility(View.VISIBLE);
      }
      shutterButton.setEnabled(true);
      shutterButton.setImageResource(R.drawable.camera_selector_image_shutter);
    } else if (controlState == 2)
    {
      shutterButton.setImageResource(R.drawable.camera_selector_image_shutter);
      if (CameraPrefs.getBoolean("isFirstClickFilter", true))
      {
        filterNewBadge.setVisibility(View.VISIBLE);
      }
    }
  }

  public final void setPreviewBitmap(Bitmap bitmap, boolean needAnimation)
  {
    // Both branches mask the bitmap with the carema_index_btn_pic_mask drawable, which is decoded
    // again on every call. Only the animated branch goes through the slide; the other writes
    // galleryImage directly and leaves animating untouched.
    if (needAnimation)
    {
      Bitmap maskedBitmap = CameraUtils.applyMask(bitmap, BitmapFactory.decodeResource(ApplicationScreen.instance.getResources(), R.drawable.carema_index_btn_pic_mask));
      galleryPreview.setPreviewBitmap(maskedBitmap);
    } else
    {
      AnimationInOutImageView galleryPreviewView = galleryPreview;
      Bitmap maskedBitmap = CameraUtils.applyMask(bitmap, BitmapFactory.decodeResource(ApplicationScreen.instance.getResources(), R.drawable.carema_index_btn_pic_mask));
      galleryPreviewView.flowImage.setVisibility(View.GONE);
      galleryPreviewView.galleryImage.setImageBitmap(maskedBitmap);
    }
    shutterButton.setEnabled(true);
  }

  /**
   * CameraSettings gets the new URI and MIME type, and the path preference lets loadLastPhoto
   * restore the same file later.
   */
  @Override
  public final void onPhotoSaved(File file, String mimeType)
  {
    CameraSettings.getInstance().setOutputUri(Uri.fromFile(file));
    CameraSettings.getInstance().setMimeType(mimeType);

    showSavedPreview(file.getAbsolutePath());
    CameraPrefs.putString("lastSaveFilePath", file.getAbsolutePath());
  }

  public final void showSavedPreview(String path)
  {
    // A null or empty path does nothing. The thumbnail is loaded with the mask and masked again
    // before display. If it cannot be loaded, the placeholder icon is shown, the URI still points
    // at the path and the MIME type is null.
    if (!TextUtils.isEmpty(path))
    {
      ApplicationScreen.instance.getApplicationContext();
      Bitmap thumbBitmap = CameraUtils.loadSquareThumbnail(path,
        BitmapFactory.decodeResource(ApplicationScreen.instance.getResources(), R.drawable.carema_index_btn_pic_mask)
      );
      if (thumbBitmap == null)
      {
        galleryPreview.setPreviewResource(R.drawable.carema_index_btn_pic_normal);
        CameraSettings.getInstance().setOutputUri(Uri.parse("file://" + path));
        CameraSettings.getInstance().setMimeType(null);
      } else
      {
        galleryPreview.setPreviewBitmap(CameraUtils.applyMask(thumbBitmap,
          BitmapFactory.decodeResource(ApplicationScreen.instance.getResources(), R.drawable.carema_index_btn_pic_mask)
        ));
        // The shutter is re-enabled only when a thumbnail was shown.
        shutterButton.setEnabled(true);
      }
    }
  }

  public final void setCropMode(boolean cropMode)
  {
    // Crop mode hides the shutter and gallery entirely but keeps the scroller's layout space by
    // making it INVISIBLE. Leaving crop mode shows all three again and refreshes the filter icon.
    if (cropMode)
    {
      bottomContainer.setBackgroundColor(ApplicationScreen.instance.getResources().getColor(android.R.color.transparent));
      shutterButton.setVisibility(View.GONE);
      galleryPreview.setVisibility(View.GONE);
      scrollerContainer.setVisibility(View.INVISIBLE);
      return;
    } else
    {
      shutterButton.setVisibility(View.VISIBLE);
      galleryPreview.setVisibility(View.VISIBLE);
      scrollerContainer.setVisibility(View.VISIBLE);
      updateFilterIcon();
    }
  }

  public final void initViews()
  {
    bottomContainer = ((RelativeLayout) findViewById(R.id.camera_re_bottom));
    galleryPreview = ((AnimationInOutImageView) findViewById(R.id.camera_img_gallery_preview));
    shutterButton = ((RotateImageView) findViewById(R.id.camera_img_take_photo));
    filterButton = ((RotateImageView) findViewById(R.id.camera_img_filter));
    filterNewBadge = ((RotateImageView) findViewById(R.id.camera_img_filter_new));
    scrollerContainer = ((RelativeLayout) findViewById(R.id.camera_rl_scroller));
    cameraScroller = ((CameraScroller) findViewById(R.id.camera_cameraScroller));

    // Restore the last selected item and highlight it
    CameraScroller filterScroller = cameraScroller;
    int lastPosition = CameraSettings.getInstance().getLastPosition();
    // Only an index within the scroller's children is restored. It sets both indexes with
    // scrollState 0 but starts no scroll.
    if (lastPosition >= 0 && lastPosition < filterScroller.getChildCount())
    {
      filterScroller.scrollState = 0;
      filterScroller.currentIndex = lastPosition;
      filterScroller.centerIndex = lastPosition;
      int selectedIndex = filterScroller.currentIndex;
      int childCount = filterScroller.getChildCount();
      // Every child must be a TextView. The chosen one gets choicedTextColor and the rest are set
      // to white.
      for (int index = 0; index < childCount; index++)
      {
        TextView child = (TextView) filterScroller.getChildAt(index);
        if (index == selectedIndex)
        {
          child.setTextColor(filterScroller.getResources().getColor(R.color.choicedTextColor));
        } else
        {
          child.setTextColor(Color.WHITE);
        }
      }
    }

    Integer bottomColor = context.getResources().getColor(R.color.camera_bottom_bg);
    Integer transparentColor = context.getResources().getColor(android.R.color.transparent);

    // 260 ms fade from camera_bottom_bg to transparent, started by startRecordingUi. Each step
    // reaches onAnimationUpdate, which sets this view's background.
    colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), bottomColor, transparentColor);
    colorAnimator.setDuration(260L);
    colorAnimator.addUpdateListener(this);
  }

  public final void updateControls(int orientation)
  {
    AnimationInOutImageView galleryPreviewView = galleryPreview;
    galleryPreviewView.flowImage.rotateTo(orientation);
    galleryPreviewView.galleryImage.rotateTo(orientation);
    shutterButton.rotateTo(orientation);
    filterButton.rotateTo(orientation);
    filterNewBadge.rotateTo(orientation);
  }

  /**
   * One listener is forwarded to the gallery, shutter and filter views, not to this view, so it
   * receives clicks for all three. A null listener is ignored and the existing listeners stay.
   */
  @Override
  public void setOnClickListener(View.OnClickListener l)
  {
    if (l != null)
    {
      galleryPreview.setOnClickListener(l);
      shutterButton.setOnClickListener(l);
      filterButton.setOnClickListener(l);
    }
  }

  public final void setGalleryEnabled(boolean enabled)
  {
    galleryPreview.setEnabled(enabled);
  }

  public final void selectPreviousFilter()
  {
    // Does nothing at index 0. The scroll distance is half the summed widths of the old and new
    // items: widths 120 and 80 px give 100 px, scrolled left over scrollDuration. setSelectedItem
    // is then told the old and new index.
    CameraScroller filterScroller = cameraScroller;
    if (filterScroller.currentIndex != 0)
    {
      filterScroller.previousIndex = filterScroller.currentIndex;
      filterScroller.scrollState = 1;
      filterScroller.currentIndex--;
      if (filterScroller.currentIndex >= 0)
      {
        int distance = Math.round((filterScroller.getChildAt(filterScroller.previousIndex).getWidth()
          + filterScroller.getChildAt(filterScroller.currentIndex).getWidth()) / 2.0F);
        filterScroller.scroller.startScroll(filterScroller.getScrollX(), 0, -distance, 0, filterScroller.scrollDuration);
        filterScroller.setSelectedItem(filterScroller.previousIndex, filterScroller.currentIndex);
      } else
      {
        filterScroller.currentIndex = 0;
      }
      filterScroller.invalidate();
    }
  }

  public final void setShutterEnabled(boolean enabled)
  {
    shutterButton.setEnabled(enabled);
  }

  public final void selectNextFilter()
  {
    // Mirrors selectPreviousFilter: does nothing at the last index, and otherwise scrolls right by
    // the same half-width sum.
    CameraScroller filterScroller = cameraScroller;
    if (filterScroller.currentIndex < filterScroller.getChildCount() - 1)
    {
      filterScroller.scrollState = 1;
      filterScroller.previousIndex = filterScroller.currentIndex;
      filterScroller.currentIndex++;
      if (filterScroller.currentIndex < filterScroller.getChildCount())
      {
        int distance = Math.round((filterScroller.getChildAt(filterScroller.previousIndex).getWidth()
          + filterScroller.getChildAt(filterScroller.currentIndex).getWidth()) / 2.0F);
        filterScroller.scroller.startScroll(filterScroller.getScrollX(), 0, distance, 0, filterScroller.scrollDuration);
        filterScroller.setSelectedItem(filterScroller.previousIndex, filterScroller.currentIndex);
        filterScroller.invalidate();
      } else
      {
        filterScroller.currentIndex = filterScroller.getChildCount() - 1;
      }
    }
  }

  public final void hideNewFilterBadge()
  {
    filterNewBadge.setVisibility(View.GONE);
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation)
  {
    setBackgroundColor((Integer) animation.getAnimatedValue());
  }

  public final void startRecordingUi()
  {
    // The gallery slot shows the shutter selector drawable until a preview replaces it.
    colorAnimator.start();
    scrollerContainer.setVisibility(View.INVISIBLE);

    galleryPreview.setPreviewResource(R.drawable.camera_selector_image_shutter);
    shutterButton.setImageResource(R.drawable.camera_selector_video_recording);
  }

  public final void stopRecordingUi()
  {
    // cancel leaves the background at whatever color the fade had reached, so the bar color is set
    // again explicitly.
    colorAnimator.cancel();
    setBackgroundColor(context.getResources().getColor(R.color.camera_bottom_bg));
    scrollerContainer.setVisibility(View.VISIBLE);
    shutterButton.setImageResource(R.drawable.camera_selector_video_normal);
  }

  public final void loadLastPhoto()
  {
    // With no saved path, or a path whose file is gone, the placeholder is shown and
    // LoadLatestPhotoTask is started with this view, which is an OnPhotoSavedListener. An existing
    // file gets its URI, a MIME type from a .jpg or .mp4 ending (other endings keep the previous
    // type) and its thumbnail.
    String filePath = CameraPrefs.getString("lastSaveFilePath");
    if (TextUtils.isEmpty(filePath))
    {
      new LoadLatestPhotoTask(this, context).execute("");
      galleryPreview.setPreviewResource(R.drawable.carema_index_btn_pic_normal);
      return;
    } else
    {
      File file = new File(filePath);
      if (file.exists())
      {
        CameraSettings.getInstance().setOutputUri(Uri.fromFile(file));
        if (filePath.endsWith(".jpg"))
        {
          CameraSettings.getInstance().setMimeType("image/*");
        } else if (filePath.endsWith(".mp4"))
        {
          CameraSettings.getInstance().setMimeType("video/*");
        }
        showSavedPreview(filePath);
      } else
      {
        galleryPreview.setPreviewResource(R.drawable.carema_index_btn_pic_normal);
        new LoadLatestPhotoTask(this, context).execute("");
        return;
      }
    }

  }

  public final boolean canTakePhoto()
  {
    // False while a thumbnail slide is running or the shutter is disabled.
    return !galleryPreview.animating && shutterButton.isEnabled();
  }

  public final boolean isShutterEnabled()
  {
    return this.shutterButton.isEnabled();
  }
}
