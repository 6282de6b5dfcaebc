package br.com.elsato.android.bingodroid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter that creates the list items in our main menu. Each item shows a
 * name and a detail line.
 */
public class MenuArrayAdapter<E extends CharSequence> extends ArrayAdapter<E[]> {

	/**
	 * Static, so each new adapter replaces the inflater used by all instances with one from its
	 * own context.
	 */
	private static LayoutInflater mInflater;

	public MenuArrayAdapter(Context context, int textViewResourceId,
			List<E[]> objects) {
		super(context, textViewResourceId, objects);

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.BaseAdapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		
		// Recycled rows are reused as they are, so every row must come from main_menu_item,
		// whatever layout id the constructor received.
		if (row == null) {
			row = mInflater.inflate(R.layout.main_menu_item, null);
		}

		TextView name = (TextView) row.findViewById(R.id.name);
		name.setText(getItem(position)[0]);

		TextView detail = (TextView) row.findViewById(R.id.detail);
		detail.setText(getItem(position)[1]);

		return row;
	}
}
