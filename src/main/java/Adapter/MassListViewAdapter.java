/*
 * Lists mass times. Each map supplies "info_h1", "language", "info_address" and "time", and these
 * are copied straight into four TextViews of list_item_mass. No language preference is read, so
 * the text is shown exactly as stored. Rows are recycled through a tag-held ViewHolder, and
 * refreshData swaps the list and redraws.
 */
package Adapter;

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

public class MassListViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();

	public MassListViewAdapter(Context context,
			List<Map<String, String>> data) {
		this.mContext = context;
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
		TextView masstime;
		TextView language;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final ViewHolder mHolder;

		if (convertView == null) {

			mHolder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_mass, null);

			mHolder.info_h1 = (TextView) convertView.findViewById(R.id.info_h1);
			mHolder.language = (TextView) convertView
					.findViewById(R.id.language);
			mHolder.address = (TextView) convertView.findViewById(R.id.address);
			mHolder.masstime = (TextView) convertView.findViewById(R.id.masstime);


			// The tag lets recycled rows skip the four findViewById calls.
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// These keys differ from the other adapters, for example "info_address" rather than
		// "address". A missing key passes null, which TextView shows as empty text.
		mHolder.info_h1.setText(data.get(pos).get("info_h1"));
		mHolder.language.setText(data.get(pos).get("language"));
		mHolder.address.setText(data.get(pos).get("info_address"));
		mHolder.masstime.setText(data.get(pos).get("time"));
		
		return convertView;

	}
}
