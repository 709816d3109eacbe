/*
 * Binds rows of HashMap<String, Object> into the list_item_main layout, showing a title, an
 * address and a distance. A row with no "distance" value gets a light blue background, and a row
 * with a distance gets white. Recycled views reuse their lookups through a ViewHolder kept in the
 * tag. refreshData replaces the list and redraws.
 */
package Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mobi.zalberen.gcatholic.R;

public class MainListViewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

	public MainListViewAdapter(Context context,
			ArrayList<HashMap<String, Object>> data) {
		this.mContext = context;
		this.data = data;
	}

	public void refreshData(ArrayList<HashMap<String, Object>> data) {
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
		LinearLayout listitem_linear;
		TextView address;
		TextView distance;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		final ViewHolder mHolder;

		if (convertView == null) {

			mHolder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_main, null);
			mHolder.listitem_linear = (LinearLayout) convertView
					.findViewById(R.id.listitem_linear);
			mHolder.info_h1 = (TextView) convertView.findViewById(R.id.info_h1);
			mHolder.address = (TextView) convertView.findViewById(R.id.address);
			mHolder.distance = (TextView) convertView
					.findViewById(R.id.distance);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// The values are cast to String, so storing any other type under these keys throws
		// ClassCastException at bind time.
		mHolder.info_h1.setText((String) data.get(pos).get("info_h1"));
		mHolder.address.setText((String) data.get(pos).get("address"));
		mHolder.distance.setText((String) data.get(pos).get("distance"));

		// A missing key also counts as null, because HashMap.get returns null for it. Both
		// branches set a colour because a recycled row would otherwise keep the background of the
		// row it last showed.
		if (data.get(pos).get("distance") == null) {
			mHolder.listitem_linear.setBackgroundColor(Color
					.parseColor("#e3f3ff"));
		} else {
			mHolder.listitem_linear.setBackgroundColor(Color.WHITE);
		}

		return convertView;
	}
}
