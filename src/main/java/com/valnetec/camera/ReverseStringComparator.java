package com.valnetec.camera;

import java.util.Comparator;

final class ReverseStringComparator implements Comparator {
	final SettingActivity activity;
	
	ReverseStringComparator(final SettingActivity activity)
	  {
	    this.activity = activity;
	  }
	@Override
	public final int compare(final Object first, final Object second) {
		// Negates natural String order, giving a lexicographic descending sort rather than a
		// numeric one.
		return -((String)first).compareTo((String)second);
	}
}
