package com.alsanor.crm.application.library;

import android.text.TextUtils;
import android.widget.SectionIndexer;

import java.util.ArrayList;

/**
 * Sections for a list of names already sorted by first letter: each run of names with the same
 * upper-cased first letter is one section, named by that letter. Names that start with anything
 * else go under "#".
 */
public class StringArrayAlphabetIndexer implements SectionIndexer {

    public static class AlphaBetSection {
        private final String name;
        final int startIndex;

        AlphaBetSection(String name, int startIndex) {
            this.name = name;
            this.startIndex = startIndex;
        }

        public String getName() {
            return name;
        }
    }

    private final AlphaBetSection[] mSections;
    private final int[] mSectionOfPosition;

    /**
     * @param useOnlyAsciiLetters true puts names starting with a letter outside A-Z under "#" too
     */
    public StringArrayAlphabetIndexer(String[] items, boolean useOnlyAsciiLetters) {
        ArrayList<AlphaBetSection> sections = new ArrayList<AlphaBetSection>();
        mSectionOfPosition = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            char c = TextUtils.isEmpty(items[i]) ? ' ' : Character.toUpperCase(items[i].charAt(0));
            boolean letter = useOnlyAsciiLetters ? (c >= 'A' && c <= 'Z') : Character.isLetter(c);
            String name = letter ? String.valueOf(c) : "#";
            if (sections.isEmpty() || !sections.get(sections.size() - 1).name.equals(name)) {
                sections.add(new AlphaBetSection(name, i));
            }
            mSectionOfPosition[i] = sections.size() - 1;
        }
        mSections = sections.toArray(new AlphaBetSection[sections.size()]);
    }

    @Override
    public Object[] getSections() {
        return mSections;
    }

    /**
     * A section past the last one starts at the item count.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionIndex < 0 || mSections.length == 0) {
            return 0;
        }
        return sectionIndex < mSections.length ? mSections[sectionIndex].startIndex : mSectionOfPosition.length;
    }

    /**
     * -1 for a position outside the items.
     */
    @Override
    public int getSectionForPosition(int position) {
        return position < 0 || position >= mSectionOfPosition.length ? -1 : mSectionOfPosition[position];
    }
}
