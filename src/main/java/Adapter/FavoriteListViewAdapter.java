/*
 * Shows saved favourite places as rows with a title, a comma-joined address and a favourite
 * button. Binding works like the area list: a tag-held ViewHolder, and English or Translation_
 * keys chosen by the "language" preference on each bind. A tap on the button does not change the
 * data here. Instead it posts a message to the Handler given at construction, with what 0 and arg1
 * set to the row position, and the owner of that Handler decides what to do with the row.
 */
package Adapter;

import Util.Util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.zalberen.gcatholic.R;

public class FavoriteListViewAdapter extends BaseAdapter {
	private Handler FavoriteHandle;
	private Context mContext;
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();

	public FavoriteListViewAdapter(Context context, Handler handle,
			List<Map<String, String>> data) {
		this.mContext = context;
		this.FavoriteHandle = handle;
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
		ImageButton favoriteBtn;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final ViewHolder mHolder;

		// This is read again for each row, so all visible rows follow the current setting.
		String language = Util.readPreferences(mContext, "language");

		if (convertView == null) {

			mHolder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_favorite, null);

			mHolder.info_h1 = (TextView) convertView.findViewById(R.id.info_h1);
			mHolder.address = (TextView) convertView.findViewById(R.id.address);
			mHolder.favoriteBtn = (ImageButton) convertView
					.findViewById(R.id.favoriteBtn);

			// Holding the found views in the tag avoids repeated lookups when the ListView
			// recycles this row.
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		if (language.equals("en")) {
			mHolder.info_h1.setText(data.get(pos).get("info_h1"));
			mHolder.address.setText(data.get(pos).get("address") + ","
					+ data.get(pos).get("area") + ","
					+ data.get(pos).get("country"));
		} else {
			mHolder.info_h1.setText(data.get(pos).get("Translation_h1"));
			mHolder.address.setText(data.get(pos).get("Translation_address")
					+ "," + data.get(pos).get("Translation_area") + ","
					+ data.get(pos).get("Translation_country"));
		}

		// The listener is replaced on every bind because a recycled row's button would otherwise
		// still carry the position of the row it showed before.
		mHolder.favoriteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message message = FavoriteHandle.obtainMessage();
				message.what = 0;
				// Only the index is sent, so it is meaningful against the list order in effect
				// when the button was tapped.
				message.arg1 = pos;
				// sendMessage queues the message on the Handler's thread, so it is handled after
				// onClick returns.
				FavoriteHandle.sendMessage(message);
			}
		});

		return convertView;
	}
}
