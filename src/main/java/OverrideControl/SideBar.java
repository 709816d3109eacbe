/*
 * Draws a vertical column of 27 index labels, A to Z then "#", and scrolls a linked ListView to
 * the section under a touch. setListView must run before touches do anything: it keeps the list
 * and takes the SectionIndexer from its adapter, first unwrapping a HeaderViewListAdapter, which
 * the list uses when it has header views. onTouchEvent turns the touch's y into one of the
 * equal-height cells that onDraw lays out and asks the indexer for that letter's list position.
 */
package OverrideControl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * The letter index beside a search list. Touching a letter moves the list to the position that
 * the list's SectionIndexer gives for it; a letter it has no position for (-1) does nothing.
 */
public class SideBar extends View {
	/**
	 * The array order is the layout: a cell's index picks both the label drawn at that height and
	 * the character handed to the indexer.
	 */
	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
	private ListView listView;
	private SectionIndexer sectionIndexer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
		ListAdapter adapter = listView.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// A non-null adapter that does not implement SectionIndexer makes this cast throw
		// ClassCastException; a null adapter leaves the indexer null, which onTouchEvent checks.
		sectionIndexer = (SectionIndexer) adapter;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
			return true;
		}
		// Example: with a height of 540 px, a touch at y = 100 gives 100 / 540 * 27 = 5, the cell
		// of "F"; a move dragged above or below the view gives a negative index or one of 27 or
		// more, which the next line clamps into 0..26.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		if (sectionIndexer != null) {
			// The letter's char is widened to its code, so the indexer receives 65 for "A" and 35
			// for "#" as the section number, not the cell index.
			int position = sectionIndexer.getPositionForSection(LETTERS[index].charAt(0));
			if (position != -1) {
				listView.setSelection(position);
			}
		}
		// Every event is consumed, including the ones ignored above, so the view keeps receiving
		// the MOVE events of a drag.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each label is centred horizontally, with its baseline 20% of a cell above the cell's
		// bottom; the text size is 80% of the smaller of cell height and view width, so labels fit
		// in a narrow bar.
		float cell = (float) getHeight() / LETTERS.length;
		paint.setColor(Color.parseColor("#336699"));
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
		}
	}
}
