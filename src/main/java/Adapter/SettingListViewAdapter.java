/*
 * Builds the settings screen from maps that each hold a "setting_title", styling every row by its
 * fixed position. Positions stand for section headers, language and map choices with a selected
 * mark, icon rows, and collapsible bodies whose visibility follows the static flags
 * Util.massAreaShow, Util.gcatholicShow and Util.cfmShow. The pull-down on row 1 flips
 * massAreaShow and posts what 0 to the Handler, and rows 1 to 3 take the new flag on their next
 * bind. Each row is inflated fresh and reads the "language", "mapType" and "massArea" preferences.
 */
package Adapter;

import Util.Util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mobi.zalberen.gcatholic.R;

public class SettingListViewAdapter extends BaseAdapter {
	/**
	 * Receives a message with what 0 each time the row 1 pull-down is tapped.
	 */
	private Handler massAreaSelectHandler;
	private Context mContext;
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

	public SettingListViewAdapter(Context context, Handler massAreaSelectHandler,
			ArrayList<HashMap<String, Object>> data) {
		this.mContext = context;
		this.data = data;
		this.massAreaSelectHandler = massAreaSelectHandler;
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
		TextView setting_title;
		RelativeLayout listitem_linear;
		ImageButton languageBtn;
		ImageButton pullDownBtn;
		ImageButton languageSelectBtn;
		ImageButton appBtn;
	}

	@Override
	public View getView(final int pos, View rowView, ViewGroup parent) {
		// Both preferences are read for every row, so choices made elsewhere show on the next
		// redraw.
		String language = Util.readPreferences(mContext, "language");
		String mapType = Util.readPreferences(mContext, "mapType");

		// Rows differ in layout, so a fresh view is inflated every time
		rowView = LayoutInflater.from(mContext).inflate(
				R.layout.list_item_setting, null);
		RelativeLayout listitem_linear = (RelativeLayout) rowView
				.findViewById(R.id.listitem_linear);

		TextView setting_title = (TextView) rowView
				.findViewById(R.id.setting_title);

		ImageButton languageBtn = (ImageButton) rowView
				.findViewById(R.id.languageBtn);
		ImageButton pullDownBtn = (ImageButton) rowView
				.findViewById(R.id.pullDownBtn);

		ImageButton languageSelectBtn = (ImageButton) rowView
				.findViewById(R.id.languageSelectBtn);

		ImageButton appBtn = (ImageButton) rowView.findViewById(R.id.appBtn);

		// Rows 6, 7 and 8 are the en, hk and ch language choices, and row 18 is the mapGoogle map
		// choice. The row matching the current setting swaps languageBtn for languageSelectBtn.
		// For example, with the language "hk", row 7 shows the select mark while rows 6 and 8 show
		// languageBtn.
		if (pos == 6 || pos == 7 || pos == 8 || pos == 18) {
			languageBtn.setVisibility(View.VISIBLE);

			if (pos == 6) {
				if (language.equals("en")) {
					languageBtn.setVisibility(View.GONE);
					languageSelectBtn.setVisibility(View.VISIBLE);
				}
			} else if (pos == 7) {
				if (language.equals("hk")) {
					languageBtn.setVisibility(View.GONE);
					languageSelectBtn.setVisibility(View.VISIBLE);
				}
			} else if (pos == 8) {
				if (language.equals("ch")) {
					languageBtn.setVisibility(View.GONE);
					languageSelectBtn.setVisibility(View.VISIBLE);
				}
			}

			else if (pos == 18) {
				if (mapType.equals("mapGoogle")) {
					languageBtn.setVisibility(View.GONE);
					languageSelectBtn.setVisibility(View.VISIBLE);
				}
			}

		} else if (pos == 0 || pos == 4 || pos == 10) {
			appBtn.setVisibility(View.VISIBLE);

			if (pos == 0) {

				appBtn.setBackgroundResource(R.drawable.icon_location);
			} else if (pos == 4) {

				appBtn.setBackgroundResource(R.drawable.icon_fav);
			} else if (pos == 10) {
				appBtn.setBackgroundResource(R.drawable.ic_bookshelf);

			}

		} else if (pos == 2 || pos == 3) {
			// INVISIBLE keeps the icon's space, so these two option rows stay aligned with their
			// header.
			appBtn.setVisibility(View.INVISIBLE);

			// Rows 2 and 3 are the mass-area options. The whole row disappears when the section is
			// collapsed.
			if (Util.massAreaShow) {
				listitem_linear.setVisibility(View.VISIBLE);
			} else {
				listitem_linear.setVisibility(View.GONE);
			}

		} else if (pos == 5 || pos == 9 || pos == 11 || pos == 17) {
			// Rows 5, 9, 11 and 17 are styled as section headers, with a 38dp height converted
			// through Util.dip2px, a column background and the info_h1 text colour.
			ViewGroup.LayoutParams params = listitem_linear.getLayoutParams();
			params.height = Util.dip2px(mContext, 38);
			listitem_linear.setLayoutParams(params);
			listitem_linear.setBackgroundResource(R.drawable.bg_column);
			setting_title.setTextColor(mContext.getResources().getColor(
					R.color.info_h1));
		} else if (pos == 12) {
			// Row 12 is a taller multi-line text row at 18sp.
			ViewGroup.LayoutParams params = listitem_linear.getLayoutParams();
			params.height = Util.dip2px(mContext, 100);
			listitem_linear.setLayoutParams(params);
			setting_title.setSingleLine(false);
			setting_title.setTextSize(18);

		} else if (pos == 13 || pos == 15) {
			// Rows 13 and 15 are expandable headers. The arrow shows the collapse icon while the
			// matching flag is true and the expand icon while it is false: gcatholicShow for row
			// 13 and cfmShow for row 15.
			appBtn.setVisibility(View.VISIBLE);
			pullDownBtn.setVisibility(View.VISIBLE);
			if (pos == 13) {
				appBtn.setBackgroundResource(R.drawable.ic_gcatholic);
				if (Util.gcatholicShow) {
					pullDownBtn.setBackgroundResource(R.drawable.ic_action_collapse);
				} else {
					pullDownBtn.setBackgroundResource(R.drawable.ic_action_expand_dark);
				}


			} else if (pos == 15) {
				appBtn.setBackgroundResource(R.drawable.ic_midea);

				if (Util.cfmShow) {
					pullDownBtn.setBackgroundResource(R.drawable.ic_action_collapse);
				} else {
					pullDownBtn.setBackgroundResource(R.drawable.ic_action_expand_dark);
				}
			}


		} else if (pos == 14 || pos == 16) {
			// Rows 14 and 16 are the bodies under headers 13 and 15, given 200dp and 240dp
			// heights. Each is shown only while its header's flag is true.
			ViewGroup.LayoutParams params = listitem_linear.getLayoutParams();
			if (pos == 14) {
				params.height = Util.dip2px(mContext, 200);
			} else if (pos == 16) {
				params.height = Util.dip2px(mContext, 240);
			}
			listitem_linear.setLayoutParams(params);
			setting_title.setSingleLine(false);
			setting_title.setTextSize(16);

			if (pos == 14) {
				if (Util.gcatholicShow) {
					listitem_linear.setVisibility(View.VISIBLE);
				} else {
					listitem_linear.setVisibility(View.GONE);
				}
			} else if (pos == 16) {

				if (Util.cfmShow) {
					listitem_linear.setVisibility(View.VISIBLE);
				} else {
					listitem_linear.setVisibility(View.GONE);
				}
			}

		} else if (pos == 1) {
			// Row 1 heads the mass-area section, and its pull-down is the only toggle with a
			// listener here.
			appBtn.setVisibility(View.VISIBLE);
			pullDownBtn.setVisibility(View.VISIBLE);

			if (pos == 1) {
				appBtn.setBackgroundResource(R.drawable.icon_misa);
				pullDownBtn.setClickable(true);
				pullDownBtn.setFocusable(true);
				pullDownBtn.setFocusableInTouchMode(true);

				if (Util.massAreaShow) {
					pullDownBtn
							.setBackgroundResource(R.drawable.ic_action_collapse);
				} else {
					pullDownBtn
							.setBackgroundResource(R.drawable.ic_action_expand_dark);
				}

				// The listener flips the flag but does not touch any row. Rows 1 to 3 change only
				// when getView runs for them again.
				pullDownBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Util.massAreaShow) {
							Util.massAreaShow = false;
						} else {
							Util.massAreaShow = true;
						}

						Message message = massAreaSelectHandler.obtainMessage();
						// The owner of the Handler receives what 0 with no position, since only
						// row 1 sends it.
						message.what = 0;
						massAreaSelectHandler.sendMessage(message);
					}
				});
			}
		}

		if (pos == 1) {
			// Row 1's title appends the chosen area in brackets. "HongKong" takes the title of row
			// 2, and any other value takes row 3. Both lookups assume the list has at least four
			// rows.
			if (Util.readPreferences(mContext, "massArea").equals("HongKong")) {
				setting_title.setText(data.get(pos).get("setting_title")
						+ "("
						+ data.get(pos + 1).get("setting_title")
						+ ")");
			} else {
				setting_title.setText(data.get(pos).get("setting_title")
						+ "("
						+ data.get(pos + 2).get("setting_title")
						+ ")");
			}
		} else if(pos == 12 || pos == 16) {
			// These two titles are parsed as HTML. The cast means their values must be Strings.
			setting_title.setText(Html.fromHtml((String) data.get(pos).get("setting_title")));
		} else {
			setting_title.setText((String) data.get(pos).get("setting_title"));
		}

		return rowView;
	}
}
