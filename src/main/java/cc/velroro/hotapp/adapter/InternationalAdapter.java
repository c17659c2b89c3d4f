/*
 * Fills each row from a cursor of international codes with a name, a numeric code, and a
 * capital-letter header with a divider line. The header appears only when the row's first letter
 * differs from the previous row's, so it marks the start of each letter group.
 */
package cc.velroro.hotapp.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.data.InternationalCodes;

/**
 * 国家代码列表adapter
 */
public class InternationalAdapter extends CursorAdapter {

	String codeHistory;

	public InternationalAdapter(Context context, Cursor c) {
		super(context, c);
	}


	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		int nameindex =
				cursor.getColumnIndex(InternationalCodes
						.getNameColumn(context));
		int codeindex = cursor.getColumnIndex("code");
		int firstindex =
				cursor.getColumnIndex(InternationalCodes
						.getFirstLetterColumn(context));

		TextView tv_name = (TextView) view.findViewById(HotappViewIds.tv_name);
		TextView tv_code = (TextView) view.findViewById(HotappViewIds.tv_code);

		tv_name.setText(cursor.getString(nameindex));
		// Appending "" turns the int into text, so 86 becomes "86"; passing the int itself would
		// be read as a string resource id.
		tv_code.setText(cursor.getInt(codeindex) + "");
		String previousFirst = null;
		codeHistory += (codeindex + ",");

		if (!cursor.isFirst()) {
			// Peeks at the previous row, then moves back so the reads below use the row being
			// bound.
			cursor.moveToPrevious();
			previousFirst = cursor.getString(firstindex);
			cursor.moveToNext();
		}
		
		// First letters A, A, B show headers on the first and third rows only; the very first row
		// always gets one because previousFirst stays null.
		if (previousFirst == null||!cursor.getString(firstindex).equals(previousFirst)) {
			view.findViewById(HotappViewIds.tv_capital).setVisibility(View.VISIBLE);
			TextView tv_capital = (TextView)view.findViewById(HotappViewIds.tv_capital);
			tv_capital.setText(cursor.getString(firstindex));
			view.findViewById(HotappViewIds.iv_line).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(HotappViewIds.tv_capital).setVisibility(View.GONE);
			view.findViewById(HotappViewIds.iv_line).setVisibility(View.GONE);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = View.inflate(context, LayoutResources.international_item, null);
		bindView(view, context, cursor);
		return view;
	}

}
