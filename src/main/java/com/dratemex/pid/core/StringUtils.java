/*
 * Counts how many times one string appears in another.
 */
package com.dratemex.pid.core;

public class StringUtils {
    public static final String TAG=StringUtils.class.getName();

    public StringUtils(){}

    /**
     * Counts matches that do not overlap, because the search resumes after each match. "aaaa" with
     * "aa" gives 2.
     */
    public static int countOccurrences(String fullText, String wordToCount) {
        int count = 0;
        int index = 0;
        while (index != -1) {
            index = fullText.indexOf(wordToCount, index);
            if ( index != -1 ) {
                count ++;
                index += wordToCount.length();
            }
        }
        return count;
    }

}
