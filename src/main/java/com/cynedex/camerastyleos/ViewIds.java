package com.cynedex.camerastyleos;

/**
 * View ids of the gallery layout, aliases of R.
 */
public final class ViewIds {
	public static final int emptyLayout = R.id.gallery_empty_layout;
	public static final int photoFrame = R.id.gallery_photo_frame;
	public static final int photoPager = R.id.gallery_photo_pager;
	public static final int closeButton = R.id.gallery_close_button;
	public static final int deleteButton = R.id.gallery_delete_button;
	public static final int shareButton = R.id.gallery_share_button;
	public static final int editButton = R.id.gallery_edit_button;
	public static final int pageCounter = R.id.gallery_page_counter;
	public static final int leftHint = R.id.gallery_left_hint;
	public static final int rightHint = R.id.gallery_right_hint;
}
