package com.alsanor.crm.application.library;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter of a PinnedHeaderListView. Subclasses give the list (getOriginalList), the title
 * of a section and the row views; this class keeps the sections, the section headers of the rows
 * and the pinned header, and filters the rows with doFilter. While a filter is applied, or after
 * setHeaderViewVisible(false), no section headers show, since the sections describe the whole list.
 * Subclasses also receive the list's scroll callbacks (they are set as its OnScrollListener).
 */
public abstract class SearchablePinnedHeaderListViewAdapter<T> extends BaseAdapter
        implements SectionIndexer, Filterable, AbsListView.OnScrollListener,
        PinnedHeaderListView.PinnedHeaderAdapter {

    private SectionIndexer mSectionIndexer;
    private boolean mHeaderViewVisible = true;
    private int mPinnedHeaderBackgroundColor;
    private int mPinnedHeaderTextColor;
    private ArrayList<T> mFilteredList;
    private Filter mFilter;

    public abstract CharSequence getSectionTitle(int sectionIndex);

    public abstract boolean doFilter(T item, CharSequence constraint);

    public abstract ArrayList<T> getOriginalList();

    public void setSectionIndexer(SectionIndexer sectionIndexer) {
        mSectionIndexer = sectionIndexer;
    }

    public void setHeaderViewVisible(boolean visible) {
        mHeaderViewVisible = visible;
        notifyDataSetChanged();
    }

    public void setPinnedHeaderBackgroundColor(int color) {
        mPinnedHeaderBackgroundColor = color;
    }

    public void setPinnedHeaderTextColor(int color) {
        mPinnedHeaderTextColor = color;
    }

    private List<T> shownList() {
        return mFilteredList != null ? mFilteredList : getOriginalList();
    }

    private boolean headersShown() {
        return mHeaderViewVisible && mFilteredList == null && mSectionIndexer != null;
    }

    @Override
    public int getCount() {
        List<T> list = shownList();
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return shownList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object[] getSections() {
        return mSectionIndexer == null ? new Object[0] : mSectionIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return mSectionIndexer == null ? 0 : mSectionIndexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return mSectionIndexer == null ? -1 : mSectionIndexer.getSectionForPosition(position);
    }

    /**
     * Shows headerView with the section title on the first row of a section and hides it on the
     * others; dividerView, when given, is hidden on the last row of a section.
     */
    public void bindSectionHeader(TextView headerView, View dividerView, int position) {
        int section = headersShown() ? getSectionForPosition(position) : -1;
        if (section >= 0 && getPositionForSection(section) == position) {
            headerView.setText(getSectionTitle(section));
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
        if (dividerView != null) {
            boolean last = section >= 0 && getPositionForSection(section + 1) - 1 == position;
            dividerView.setVisibility(last ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getPinnedHeaderState(int position) {
        int section = headersShown() && position < getCount() ? getSectionForPosition(position) : -1;
        if (section < 0) {
            return PINNED_HEADER_GONE;
        }
        return getPositionForSection(section + 1) - 1 == position ? PINNED_HEADER_PUSHED_UP : PINNED_HEADER_VISIBLE;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        int section = getSectionForPosition(position);
        TextView title = findTextView(header);
        if (section < 0 || title == null) {
            return;
        }
        title.setText(getSectionTitle(section));
        header.setBackgroundColor((alpha << 24) | (mPinnedHeaderBackgroundColor & 0xFFFFFF));
        title.setTextColor((alpha << 24) | (mPinnedHeaderTextColor & 0xFFFFFF));
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Filters getOriginalList() with doFilter; an empty constraint shows the whole list again.
     */
    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    ArrayList<T> source = getOriginalList();
                    if (constraint != null && constraint.length() > 0 && source != null) {
                        ArrayList<T> found = new ArrayList<T>();
                        for (T item : new ArrayList<T>(source)) {
                            if (doFilter(item, constraint)) {
                                found.add(item);
                            }
                        }
                        results.values = found;
                        results.count = found.size();
                    }
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    mFilteredList = (ArrayList<T>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }
}
