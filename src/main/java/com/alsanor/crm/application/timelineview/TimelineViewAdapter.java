package com.alsanor.crm.application.timelineview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alsanor.crm.application.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows TimelineRows as a vertical timeline: a dot on a line, then "user action", the text, the
 * date and, when known, the address. The rows are shown in list order, or newest first by date
 * text when orderTheList is true.
 */
public class TimelineViewAdapter extends ArrayAdapter<TimelineRow> {
    private final LayoutInflater mInflater;

    public TimelineViewAdapter(Context context, int resource, ArrayList<TimelineRow> objects, boolean orderTheList) {
        super(context, resource, objects);
        mInflater = LayoutInflater.from(context);
        if (orderTheList) {
            Collections.sort(objects, (a, b) -> String.valueOf(b.getDate()).compareTo(String.valueOf(a.getDate())));
        }
    }

    private static boolean known(String value) {
        return !TextUtils.isEmpty(value) && !value.equalsIgnoreCase("null");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : mInflater.inflate(R.layout.timelineview_row, parent, false);
        TimelineRow row = getItem(position);
        String title = known(row.getAction()) ? row.getUser() + " " + row.getAction() : row.getUser();
        ((TextView) view.findViewById(R.id.timelineview_title)).setText(title);
        setOrHide((TextView) view.findViewById(R.id.timelineview_text), row.getText());
        setOrHide((TextView) view.findViewById(R.id.timelineview_date), row.getDate());
        String place = known(row.getAddress()) ? row.getAddress()
                : known(row.getLatitude()) && known(row.getLongitude()) ? row.getLatitude() + ", " + row.getLongitude() : null;
        setOrHide((TextView) view.findViewById(R.id.timelineview_address), place);
        // The line runs through every dot but stops at the last one
        view.findViewById(R.id.timelineview_line).setVisibility(
                position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        return view;
    }

    private static void setOrHide(TextView view, String value) {
        view.setVisibility(known(value) ? View.VISIBLE : View.GONE);
        view.setText(known(value) ? value : "");
    }
}
