package com.cynedex.camerastyleos;

/**
 * String ids of the gallery and the editor, aliases of R.
 */
public final class StringRes {
	public static final int deletePhotoConfirm = R.string.gallery_delete_photo_confirm;
	public static final int deleteVideoConfirm = R.string.gallery_delete_video_confirm;
	public static final int itemBusy = R.string.gallery_item_busy;
	public static final int delete = R.string.gallery_delete;
	public static final int cancel = R.string.gallery_cancel;
	public static final int shareVia = R.string.gallery_share_via;
	public static final int videoEditUnsupported = R.string.gallery_video_edit_unsupported;
	public static final int imageSaved = R.string.gallery_image_saved;
}
