/*
 * Lists SearchContent entries grouped by letter. A letter header appears above the first entry of
 * each run of entries that share a letter, and the title shows one of three "|"-separated parts of
 * the name, chosen by the "language" preference. As a SectionIndexer, only getPositionForSection
 * maps anything: it turns an index-bar section code into a list position.
 */
package Adapter;

import Util.SearchContent;
import Util.Util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

import mobi.zalberen.gcatholic.R;

public class SearchListViewAdapter extends BaseAdapter implements SectionIndexer {
	private Context mContext;
	private List<SearchContent> data;

	public SearchListViewAdapter(Context context, List<SearchContent> data) {
		mContext = context;
		this.data = data;
	}

	public void refreshData(List<SearchContent> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int pos) {
		// Entries are not exposed here: every position returns null, so a click handler has to
		// read from the list it supplied.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	static final class ViewHolder {
		TextView search_title;
		TextView tvLetter;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		String language = Util.readPreferences(mContext, "language");

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_search, null);
			holder.search_title = (TextView) convertView.findViewById(R.id.search_title);
			holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SearchContent contact = data.get(pos);
		// The first row always shows its letter. Each later row shows its letter only when it
		// differs from the previous row's, so letters A, A, B show headers on rows 0 and 2.
		// Visibility is set on every path because recycled rows keep their old state.
		if (pos == 0)
		{
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(contact.getLetter());
		}
		else
		{
			String lastLetter = data.get(pos - 1).getLetter();
			if (contact.getLetter().equals(lastLetter))
			{
				holder.tvLetter.setVisibility(View.GONE);
			}
			else
			{
				holder.tvLetter.setVisibility(View.VISIBLE);
				holder.tvLetter.setText(contact.getLetter());
			}
		}

		// The regex "[|]" splits on a literal pipe. "en" shows part 0, "hk" part 1 and "ch" part
		// 2, so "ch" needs at least three parts. Any other language value sets no text.
		String[] line = contact.getName().split("[|]");

		if (language.equals("en")) {
			holder.search_title.setText(line[0]);
		} else if (language.equals("hk")) {
			holder.search_title.setText(line[1]);
		} else if (language.equals("ch")) {
			holder.search_title.setText(line[2]);
		}
		
		return convertView;
	}

	// Index bar function
	@Override
	public int getPositionForSection(int section) {
		// Two fixed section codes map straight to positions 0 and 1 without scanning.
		if (section == 0x21)
			return 0;
		if (section == 0x40)
			return 1;
		// The scan compares the upper-cased first character of each letter with the section code.
		// It returns one past the first match, so a first match at index 4 gives 5. It returns -1
		// when nothing matches.
		for (int i = 0; i < this.getCount(); i++) {
			String l = data.get(i).getLetter();
			char firstChar = l.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i + 1;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
