/*
 * Turns a list of string maps, one per place, into rows of the list_item_area layout. Recycled
 * rows keep their two TextViews in a ViewHolder stored as the view's tag. Each bind reads the
 * "language" preference and picks either the English keys or the Translation_ keys. refreshData
 * swaps the whole list and triggers a redraw.
 */
package Adapter;

import Util.Util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.zalberen.gcatholic.R;

public class AreaListViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();

	public AreaListViewAdapter(Context context,
			List<Map<String, String>> data) {
		this.mContext = context;
		// The caller's list is stored by reference, so later changes to it appear at the next
		// redraw.
		this.data = data;
	}

	public void refreshData(List<Map<String, String>> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int pos) {
		return data.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		TextView info_h1;
		TextView address;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final ViewHolder mHolder;

		// The preference is read on every bind, so a language switch shows up on the next redraw
		// without calling refreshData.
		String language = Util.readPreferences(mContext, "language");

		if (convertView == null) {

			mHolder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_area, null);

			mHolder.info_h1 = (TextView) convertView.findViewById(R.id.info_h1);
			mHolder.address = (TextView) convertView.findViewById(R.id.address);

			// The tag lets a recycled row skip findViewById on later binds.
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		if (language.equals("en")) {
			mHolder.info_h1.setText(data.get(pos).get("info_h1"));
			// The three parts are joined with bare commas, and a missing key becomes the text
			// "null" through string concatenation.
			mHolder.address.setText(data.get(pos).get("address") + "," + data.get(pos).get("area") + "," + data.get(pos).get("country"));
		} else {
			// Any language value other than "en" takes the Translation_ keys.
			mHolder.info_h1.setText(data.get(pos).get("Translation_h1"));
			mHolder.address.setText(data.get(pos).get("Translation_address") + "," + data.get(pos).get("Translation_area") + "," + data.get(pos).get("Translation_country"));
		}
		
		return convertView;
	}
}
