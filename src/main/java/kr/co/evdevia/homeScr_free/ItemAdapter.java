/*
 * Builds the item chooser's rows from SharedInstanceManager's two parallel arrays: position
 * indexes both mSubMenu and mSubMenuIcon, so they must keep the same length and order, and the row
 * count comes from mSubMenu alone.
 */
package kr.co.evdevia.homeScr_free;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The item chooser's rows: each item's name with its icon.
 */
public class ItemAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;

	public ItemAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return SharedInstanceManager.mSubMenu.length;
	}

	public Object getItem(int position) {
		return SharedInstanceManager.mSubMenu[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds the add_list_item views, so only its icon and text are
		// reset; passing false leaves attaching the row to the list.
		View view = convertView != null ? convertView
				: mInflater.inflate(R.layout.add_list_item, parent, false);
		((ImageView) view.findViewById(R.id.item_imageview))
				.setImageResource(SharedInstanceManager.mSubMenuIcon[position]);
		((TextView) view.findViewById(R.id.item_textview))
				.setText(SharedInstanceManager.mSubMenu[position]);
		return view;
	}
}
