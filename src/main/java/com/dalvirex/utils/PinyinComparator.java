/*
 * Orders SortModel entries by their sort letters first and, when the letters are equal, by the
 * pinyin that CharacterParser gives for their names.
 */
package com.dalvirex.utils;

import java.util.Comparator;

/**
 * Orders by letter with "#" last, and within a letter by pinyin.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            CharacterParser parser = CharacterParser.getInstance();
            return parser.getSelling(o1.getName()).compareTo(parser.getSelling(o2.getName()));
        }
        // Checked before the plain comparison, because "#" comes before "A" in character order.
        if ("#".equals(o1.getSortLetters())) {
            return 1;
        }
        if ("#".equals(o2.getSortLetters())) {
            return -1;
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
