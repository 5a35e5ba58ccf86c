/*
 * Hosts the GL camera preview with overlay image views and animates changes between the GL
 * preview's render states. One animation scales a blurred snapshot between the full preview and
 * the selected cell of a 3x3 filter grid. Others open or close the top and bottom edge views with
 * vertical scales and fades when the mode changes. Setters store callbacks for later use. The
 * child view fields are set only in onFinishInflate, so every method that uses them needs
 * inflation to have finished.
 */
package com.valnetec.camera.views;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valnetec.camera.callback.AnimationCallback;
import com.valnetec.camera.callback.CaptureCallback;
import com.valnetec.camera.util.CameraHelper;
import com.valnetec.camera.util.CameraPrefs;
import com.valnetec.camera.util.CameraUtils;
import com.cynedex.camerastyleos.R;

public class CameraPreview extends RelativeLayout {

	GLCameraPreview			    glPreview;
	CaptureCallback	            filterListener;
	CaptureStateCallback	            captureStateListener;
	TransitionCallback 	transitionListener;
	ImageView			    bottomAnimView;
	ImageView			    upsideAnimView;
	ClipImageView			    fullscreenScaleView;
	AnimationSet			  upAnimSet;
	AnimationSet			bottomAnimSet;
	ClipImageView			    scaleView;
	FilterPageView filterPage;
	ImageView switchView;
	ConfactorView confactorView;
	AnimationCallback							  cameraListener;
	PageCallback							lifecycleListener;
	private View								inflatedView;
	float lineRatio;
	boolean hasCompositionLine;

	final int									msgHideScaleView			      		= 1;
	final int									msgShowSwitchView			      		= 2;
	final int									msgStartScale	           	= 3;
	final int									msgStartShrink		          		= 4;
	final int									msgHideEdgeViews			        	= 5;
	final int									msgAnimateEdgeViews			      	 	= 6;
	final int									msgHideCompositionLine		        	= 7;
	final int									msgShowCompositionLine			      		= 8;
	CameraPrefs							 prefs;
	Context context;

	/**
	 * The handler is built with this view; the msg constants above are the codes defined for its
	 * messages.
	 */
	Handler	handler	=new CameraPreviewHandler(this);
	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		// With attachToRoot true, inflate returns this layout itself, so the lookups in
		// onFinishInflate search the inflated children.
		this.inflatedView	= LayoutInflater.from(context).inflate(R.layout.camera_item_preview, this, true);

		prefs = CameraPrefs.getInstance(context);
	}

	/**
	 * Geometry of the latest scale animation: scale factors and pivots as fractions of the view's
	 * own size, package-visible.
	 */
	float scaleX =0f,scaleY=0f,pivotX=0f,pivotY=0f;
	
	/**
	 * Vertical pivot fractions for the edge-view animations, kept per orientation; pivotRatio
	 * holds the value used by the latest mode change.
	 */
	private float landscapeCenter = 0.5f,portraitCenter=0.5f;
	private float pivotRatio=0.5f;

	/**
	 * 从当前预览缩放到滤镜九宫格中的位置，或从该位置放大回预览
	 */
	static void startScaleAnimation(CameraPreview preview, ClipImageView view)
	{
		// The scaling view shows the GL preview's blurred bitmap while it moves.
		view.setImageBitmap(preview.glPreview.blurredBitmap);
		int mode = preview.glPreview.getRenderState();
		float spacing = CameraUtils.dpToPx(10.0f, preview.context);
		float cellWidth = CameraUtils.dpToPx(100.0f, preview.context);
		float cellHeight = 0f;
		int previewWidth = preview.glPreview.previewWidth;
		int targetHeight = 0;
		int areaHeight = 0;
		// States 4 and 5 use 100dp by 133.33dp cells against the full preview height and a 4:3
		// area. States 103 and 104 use 100dp square cells over a square area as wide as the
		// preview. Other states leave the heights at zero and reach the early return below.
		if (mode != 4 && mode != 5)
		{
			if (mode == 104 || mode == 103)
			{
				cellHeight = CameraUtils.dpToPx(100.0f, preview.context);
				areaHeight = preview.glPreview.previewWidth;
				targetHeight = areaHeight;
			}
		} else
		{
			cellHeight = CameraUtils.dpToPx(133.33333f, preview.context);
			targetHeight = preview.glPreview.previewHeight;
			areaHeight = (int) (previewWidth * 4.0f / 3.0f);
		}
		// Centers the grid horizontally. Example: a 1080px width at density 3 gives 300px cells
		// and 30px spacing, so left = (1080 - 900 - 60) / 2 = 60.
		float left = (previewWidth - 3.0f * cellWidth - 2.0f * spacing) / 2.0f;
		// In full-screen mode the grid is centered in a 4:3 area below the top bar; otherwise it
		// is centered in areaHeight.
		float top = preview.isFullScreen()
				? (previewWidth * 4.0f / 3.0f - 3.0f * cellHeight - 2.0f * spacing) / 2.0f
						+ preview.context.getResources().getDimension(R.dimen.topBarHeight)
				: (areaHeight - 3.0f * cellHeight - 2.0f * spacing) / 2.0f;
		// The small end of the animation is one cell's size as a fraction of the preview.
		preview.scaleX = cellWidth / previewWidth;
		preview.scaleY = cellHeight / targetHeight;
		int index = preview.glPreview.getSelectedIndex();
		// The pivot is the selected cell's corner (column index % 3, row index / 3) divided by the
		// travel range, size minus cell, so the scaled image lands on that cell. Example: index 4
		// with the numbers above gives (60 + 330) / (1080 - 300) = 0.5.
		preview.pivotX = (left + index % 3 * (cellWidth + spacing)) / (previewWidth - cellWidth);
		preview.pivotY = (float) (top + Math.floor(index / 3.0f) * (cellHeight + spacing)) / (targetHeight - cellHeight);
		Animation animation;
		// States 4 and 104 shrink the full view into the cell (direction 0). States 5 and 103 grow
		// from the cell back to full size (direction 1). Any other state returns without
		// animating.
		if (mode != 4 && mode != 104)
		{
			if (mode != 5 && mode != 103)
			{
				return;
			}
			view.setDirection(1);
			animation = new ScaleAnimation(preview.scaleX, 1.0f, preview.scaleY, 1.0f,
					Animation.RELATIVE_TO_SELF, preview.pivotX, Animation.RELATIVE_TO_SELF, preview.pivotY);
		} else
		{
			view.setDirection(0);
			animation = new ScaleAnimation(1.0f, preview.scaleX, 1.0f, preview.scaleY,
					Animation.RELATIVE_TO_SELF, preview.pivotX, Animation.RELATIVE_TO_SELF, preview.pivotY);
		}
		animation.setDuration(250);
		// fillAfter holds the final frame; the end is handled by CaptureAnimationListener, which
		// gets the state that chose the direction.
		animation.setFillAfter(true);
		animation.setAnimationListener(new CaptureAnimationListener(preview, mode));
		view.startAnimation(animation);
		view.setVisibility(View.VISIBLE);
	}

	static void hideScaleView(ClipImageView view)
	{
		// Clearing the animation drops the fill-after transform before the view is hidden.
		view.clearAnimation();
		view.setVisibility(View.INVISIBLE);
	}

	static void showSwitchView(CameraPreview preview)
	{
		preview.switchView.setImageBitmap(null);
		preview.switchView.setVisibility(View.VISIBLE);
	}

	/**
	 * 是否为全屏拍摄模式
	 * 
	 * @return 是全屏拍摄模式，返回true，否则返回false
	 */
	final boolean isFullScreen()
	{
		// Full screen needs both a non-standard preview ratio and CameraHelper.facing equal to 0.
		return glPreview.isNonStandardRatio() && CameraHelper.facing == 0;
	}

	public final void setPreviewMode(int mode)
	{
		glPreview.setMode(mode);
	}

	public final void setCameraListener(AnimationCallback cameraListener)
	{
		this.cameraListener = cameraListener;
	}

	public final void setFilterListener(CaptureCallback listener)
	{
		this.filterListener = listener;
	}

	public final void setTransitionListener(TransitionCallback listener)
	{
		this.transitionListener = listener;
	}

	public final void setCaptureStateListener(CaptureStateCallback listener)
	{
		this.captureStateListener = listener;
	}

	public final void setLifecycleListener(PageCallback listener)
	{
		this.lifecycleListener = listener;
	}

	/**
	 * 应用指定滤镜
	 * 
	 * @param filterName 滤镜名
	 */
	public final void applyFilter(String filterName)
	{
		// Without a capture callback the request is dropped without notice.
		if (filterListener != null)
			glPreview.capture(filterListener, filterName);
	}

	public final void  setCaptureEnabled(boolean enabled)
	{
			// Passes cameraListener as stored, which is null until setCameraListener runs.
			glPreview.animateTransition(enabled, cameraListener);
	}
	
	public final boolean canSwitchCamera()
	{
		int status = glPreview.getRenderState();
		boolean isTaking = glPreview.isSnapshotPending();
		// Switching is allowed only in states 1001, 1, 101, 2 or 102, and only while no snapshot
		// is pending.
		return (status == 1001 || status == 1 || status == 101 || status == 2 || status == 102) && !isTaking;
	}

	/**
	 * 设置预览缩放
	 * 
	 * @param zoom 变焦值
	 */
	public final void setZoomLevel(int zoom)
	{
		glPreview.setZoom(zoom);
	}

	public final boolean isFilterPageHidden()
	{
		return !filterPage.isShowing();
	}

	public final Rect getPreviewRect()
	{
		int width=glPreview.previewWidth;
		int left=glPreview.getOffsetX();
		// A square as wide as the preview, shifted by the GL view's x offset and placed width/6
		// below the top bar; a width of 1080 puts the top at topBarHeight + 180.
		int top=(int) (context.getResources().getDimension(R.dimen.topBarHeight)+width/6);
		return new Rect(left, top, width+left, width+top);
	}

	public final void switchMode(int mode)
	{
		// The old state is read before setMode and decides which transition runs below.
		int oldMode=glPreview.getRenderState();
		glPreview.setMode(mode);
		int width=getWidth();
		int height=getHeight();
		int previewWidth=glPreview.previewWidth;
		int previewHeight=glPreview.previewHeight;
		// When the preview is narrower than this view, the pivot is half the preview's
		// height-minus-width gap over the view's own gap. Example: a 1080x1920 preview in a
		// 1200x2000 view gives 840 * 0.5 / 800 = 0.525. With an orientation other than 0 or 1, the
		// previous pivotRatio stays.
		if(previewWidth<width){
			if(CameraHelper.orientation==1){
				pivotRatio=landscapeCenter = (previewHeight-previewWidth)*0.5f/(height-width);
			}else if(CameraHelper.orientation==0){
				pivotRatio=portraitCenter= (previewHeight-previewWidth)*0.5f/(height-width);
			}
		}else{
			pivotRatio=0.5f;
		}
		// From state 1 the edge views open with a fade-in; from state 1001 a snapshot is requested
		// and the CameraHelper state and views are reset instead.
		if(oldMode==1){
			glPreview.requestSnapshot();
			// The top view's height scales from 0 to pivotRatio anchored at its top edge, and the
			// bottom view mirrors it anchored at its bottom edge, so both grow toward the middle.
			ScaleAnimation upScaleAnim=new ScaleAnimation(1.0f,1.0f,0f,pivotRatio,
					Animation.RELATIVE_TO_SELF , 0f, Animation.RELATIVE_TO_SELF, 0f); 
			upScaleAnim.setDuration(300);		
			upScaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
			upScaleAnim.setFillAfter(true);
			
			AlphaAnimation alpha1=new AlphaAnimation(0f,1f); 
			alpha1.setDuration(300); 
			alpha1.setFillAfter(true); 
			
			upAnimSet=new AnimationSet(false);
			upAnimSet.addAnimation(upScaleAnim);
			upAnimSet.addAnimation(alpha1);
			
			upAnimSet.setFillAfter(true); 
			// Only the top set gets a listener, so one end callback fires per switch.
			upAnimSet.setAnimationListener(new FilterRestoreListener(this));
			upsideAnimView.startAnimation(upAnimSet);
			
			ScaleAnimation bottomScaleAnim=new ScaleAnimation(1.0f,1.0f,0,pivotRatio,
					Animation.RELATIVE_TO_SELF , 1f, Animation.RELATIVE_TO_SELF, 1f); 

			bottomScaleAnim.setDuration(300);	
			bottomScaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
			bottomScaleAnim.setFillAfter(true);
			
			AlphaAnimation alpha2=new AlphaAnimation(0f,1f); 
			alpha2.setDuration(300); 
			alpha2.setFillAfter(true); 
			
			bottomAnimSet=new AnimationSet(false);
			bottomAnimSet.addAnimation(bottomScaleAnim);
			bottomAnimSet.addAnimation(alpha2);
			
			bottomAnimSet.setFillAfter(true); 
			bottomAnimView.startAnimation(bottomAnimSet);
		}else if(oldMode==1001){
			glPreview.requestSnapshot();
			CameraHelper.resetState();
			CameraHelper.resetViews();
		}
	}

	public final void restartPreview()
	{
				int status = glPreview.getRenderState();
		
				// Restarts only in the states that allow camera switching, without the
				// pending-snapshot check.
				if(status == 1001 || status==1||status==101 || status == 2||status == 102)
				{
					glPreview.restartCamera();
		
				}
	}

	public final void animateModeChange(int mode)
	{
		float previewRatio = (float)glPreview.previewWidth / glPreview.previewHeight;
		// The grid overlay is sized from the preview dimensions read before setMode.
		confactorView.updateLayout(previewRatio, glPreview.previewWidth, glPreview.previewHeight);
		int oldMode=glPreview.getRenderState();
		glPreview.setMode(mode);
		int width=getWidth();
		int height=getHeight();
		int previewWidth=glPreview.previewWidth;
		int previewHeight=glPreview.previewHeight;
		if(previewWidth<width){
			if(CameraHelper.orientation==1){
				pivotRatio=landscapeCenter = (previewHeight-previewWidth)*0.5f/(height-width);
			}else if(CameraHelper.orientation==0){
				pivotRatio=portraitCenter= (previewHeight-previewWidth)*0.5f/(height-width);
			}
		}else{
			pivotRatio=0.5f;
		}
		// From state 101 the edge views shrink from pivotRatio to zero height toward their
		// anchored edges while fading out; from state 1 only a snapshot is requested.
		if(oldMode==101){
			glPreview.requestSnapshot();
			ScaleAnimation upScaleAnim=new ScaleAnimation(1.0f,1.0f,pivotRatio,0f,
					Animation.RELATIVE_TO_SELF , 0f, Animation.RELATIVE_TO_SELF, 0f); 
			upScaleAnim.setDuration(300);		
			upScaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
			upScaleAnim.setFillAfter(true);
			AlphaAnimation alpha1=new AlphaAnimation(1f,0f); 
			alpha1.setDuration(300); 
			AnimationSet upAnimSet=new AnimationSet(false);
			upAnimSet.addAnimation(upScaleAnim);
			upAnimSet.addAnimation(alpha1);
			upsideAnimView.startAnimation(upAnimSet);
			
			ScaleAnimation bottomScaleAnim=new ScaleAnimation(1.0f,1.0f,pivotRatio,0f,
					Animation.RELATIVE_TO_SELF , 1f, Animation.RELATIVE_TO_SELF, 1f); 

			bottomScaleAnim.setDuration(300);	
			bottomScaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
			bottomScaleAnim.setFillAfter(true);
			AlphaAnimation alpha2=new AlphaAnimation(1f,0f); 
			alpha2.setDuration(300); 
			AnimationSet bottomAnimSet=new AnimationSet(false);
			bottomAnimSet.addAnimation(bottomScaleAnim);
			bottomAnimSet.addAnimation(alpha2);

			bottomAnimView.startAnimation(bottomAnimSet);
		}else if(oldMode==1){
			glPreview.requestSnapshot();
		}
	}

	public final PointF getTouchPoint()
	{
		return glPreview.getCenterPoint();
	}

	public final void setFlashMode(int flashMode)
	{
		glPreview.setFlashMode(flashMode);
	}

	public final void pausePreview()
	{
		// Calls onPageShow on the lifecycle listener, which must already be set, then pauses the
		// GL view.
		lifecycleListener.onPageShow();
		glPreview.onPause();
	}

	public final void setEffect(int effect)
	{
		// The index becomes the GL preview's selected cell, which startScaleAnimation reads to
		// place the grid pivot.
		glPreview.setSelectedIndex(effect);
	}

	public final void resumePreview()
	{
		// Calls onPageHide on the lifecycle listener, which must already be set, then resumes the
		// GL view.
		lifecycleListener.onPageHide();
		glPreview.onResume();
	}

	@Override
	protected void onFinishInflate()
	{
		// Binds the inflated children and wires the filter page and GL preview to callbacks that
		// hold this view.
		super.onFinishInflate();
		upsideAnimView		= (ImageView) inflatedView.findViewById(R.id.upside_anim);
		bottomAnimView	= (ImageView) inflatedView.findViewById(R.id.bottom_anim);
		fullscreenScaleView		= (ClipImageView) inflatedView.findViewById(R.id.preview_scale_anim_imageview_fullscreen);
		scaleView			= (ClipImageView) inflatedView.findViewById(R.id.preview_scale_anim_imageview);
		filterPage			= (FilterPageView) inflatedView.findViewById(R.id.camera_filter_page_imageviews);
		filterPage.setActionCallback(new PreviewActionCallback(this));
		switchView     = (ImageView) inflatedView.findViewById(R.id.camera_switch_imageview);
		confactorView = (ConfactorView)inflatedView.findViewById(R.id.camera_confactorLine);
		glPreview=(GLCameraPreview) inflatedView.findViewById(R.id.camera_glcamerapreview);
		glPreview.setListener(new PreviewControlCallback(this));
		glPreview.setOverlayCallback(new PreviewHideCallback(this));
		glPreview.setZoomListener(new PreviewZoomCallback(this));
	}

}
