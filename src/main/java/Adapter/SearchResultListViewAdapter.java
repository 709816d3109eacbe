/*
 * Lists plain strings, each holding "|"-separated parts. Each row shows the part chosen by the
 * "language" preference: "en" shows 0, "hk" shows 1 and "ch" shows 2. Rows are recycled through a
 * tag-held ViewHolder, and refreshData swaps the list and redraws.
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

import mobi.zalberen.gcatholic.R;

public class SearchResultListViewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> data;

	public SearchResultListViewAdapter(Context context, ArrayList<String> data) {
		mContext = context;
		this.data = data;
	}

	public void refreshData(ArrayList<String> data) {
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


	static final class ViewHolder {
		TextView search_title;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		String language = Util.readPreferences(mContext, "language");

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_search_result, null);
			holder.search_title = (TextView) convertView.findViewById(R.id.search_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Given "A|B|C" and the language "hk", the row shows "B". Any other language value sets no
		// text.
		String line = data.get(pos);

		if (language.equals("en")) {
			holder.search_title.setText(line.split("[|]")[0]);
		} else if (language.equals("hk")) {
			holder.search_title.setText(line.split("[|]")[1]);
		} else if (language.equals("ch")) {
			holder.search_title.setText(line.split("[|]")[2]);
		}
		
		return convertView;
	}

}
