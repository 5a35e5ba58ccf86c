/*
 * Shows a grid of filter names taken from one of two string-array resources, using a square or a
 * rectangular item layout, and reports item clicks to a FilterChangeListener as a position.
 * showFilters builds the adapter only when the grid is not yet visible, so repeat calls while it
 * is shown change nothing. Touch events are swallowed, so taps on the grid never turn into item
 * clicks.
 */
package com.valnetec.camera.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.cynedex.camerastyleos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CameraFilterChoiceGrideView extends GridView {

	private FilterChangeListener									listener;
	/**
	 * Layout choice from the last showFilters call: 1 picks the rectangular item layout, any other
	 * value the square one.
	 */
	private int													shape	= 0;

	public CameraFilterChoiceGrideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCacheColorHint(Color.TRANSPARENT);
	}

	public final void showFilters(int shape, int filterType)
	{
		// The visibility check is also the guard: the adapter is rebuilt only on the step from
		// hidden to shown.
		if (getVisibility() != View.VISIBLE)
		{
			this.shape = shape;
			setVisibility(View.VISIBLE);
			String[] filterNames = null;
			if (filterType == 0)
			{
				filterNames = getResources().getStringArray(R.array.filterNames);
			} else if (filterType == 1)
			{
				filterNames = getResources().getStringArray(R.array.filterNames1);
			}
			ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();

			int length = filterNames.length;
			for (int i = 0; i < length; i++)
			{
				String filterName = filterNames[i];
				Map<String, String> item = new HashMap<String, String>();
				item.put("name", filterName);
				items.add(item);
			}
			int resource = R.layout.camera_item_square;
			if (shape == 1)
			{
				resource = R.layout.camera_item_rect;
			}
			this.setAdapter(new SimpleAdapter(getContext(), items, resource, new String[]
						{ "name" }, new int[]
					{ R.id.camera_item_text }));
		}
	}

	public final void setItemSelectionListener(FilterChangeListener listener)
	{
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Returns false without calling super, so no touch reaches the grid or its items.
		return false;
	}

	@Override
	public boolean performItemClick(View view, int position, long id)
	{
		// The listener gets the position before the base class handles the click.
		if (listener != null)
		{
			listener.onFilterChanged(position);
		}
		return super.performItemClick(view, position, id);
	}

}
