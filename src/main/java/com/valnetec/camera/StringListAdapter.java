/*
 * List adapter that shows an array of strings, one per row, using the platform's single-line text
 * layout. Item ids equal positions, and a null array gives an empty list.
 */
package com.valnetec.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public final class StringListAdapter extends BaseAdapter {
    String[] items;
    Context context;

    public StringListAdapter(String[] items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.length;
    }

    @Override
    public Object getItem(int position) {
        return this.items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are and only new rows are inflated. The TextView cast
        // relies on simple_list_item_1 having a TextView as its root.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(this.items[position]);
        return convertView;
    }
}
