/*
 * Fills suggestion rows from a cursor: newView inflates the platform's one-line list row, and
 * bindView puts the text into it, so a recycled row is only bound again, never inflated again.
 */
package vn.com.mimenix.video.cliptonghop.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Rows of the search suggestion dropdown. Each row shows the keyword in the cursor's name column
 * (index 2).
 */
public class SuggestionCursorAdapter extends CursorAdapter {

    public SuggestionCursorAdapter(Context context, Cursor cursor) {
        // Flags 0 set neither auto-requery nor a content observer, so the rows change only when a
        // new cursor is swapped in.
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing parent with attach false gives the row its layout params while the list itself
        // attaches the row.
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(2));
    }
}
