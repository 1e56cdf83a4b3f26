/*
 * Breaks text into ordered segments by walking its code points. Non-Han code points gather into a
 * run; each Han character first flushes that run, then becomes its own kind 2 segment with pinyin
 * from one shared ICU transliterator. The single instance is created lazily, and both public
 * methods are synchronized.
 */
package com.beltarel.base.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits text into runs of non-Chinese text and single Chinese characters, giving each Chinese
 * character its pinyin (ICU Han-Latin transliteration, tone marks removed).
 */
public class TextSegmenter {
    private static TextSegmenter instance;

    private final Transliterator toPinyin;

    private TextSegmenter() {
        // Latin-ASCII after Han-Latin drops the tone marks, leaving plain ASCII pinyin.
        toPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
    }

    public static synchronized TextSegmenter getInstance() {
        if (instance == null) {
            instance = new TextSegmenter();
        }
        return instance;
    }

    /**
     * Null gives an empty list.
     */
    public synchronized ArrayList<TextSegment> segment(String text) {
        ArrayList<TextSegment> segments = new ArrayList<TextSegment>();
        if (text == null) {
            return segments;
        }
        StringBuilder run = new StringBuilder();
        // Stepping by charCount keeps surrogate pairs whole: a Han character outside the basic
        // plane moves i by 2 and stays one segment.
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            String ch = new String(Character.toChars(codePoint));
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                // Flushing first keeps the order, so "ab中c" gives "ab", then 中, then "c".
                if (run.length() > 0) {
                    segments.add(plainSegment(run.toString()));
                    run.setLength(0);
                }
                TextSegment segment = new TextSegment();
                segment.kind = 2;
                segment.plain = ch;
                segment.alternate = toPinyin.transliterate(ch);
                segments.add(segment);
            } else {
                run.append(ch);
            }
            i += Character.charCount(codePoint);
        }
        // Without this, a run at the end of the text would be lost.
        if (run.length() > 0) {
            segments.add(plainSegment(run.toString()));
        }
        return segments;
    }

    private static TextSegment plainSegment(String text) {
        TextSegment segment = new TextSegment();
        segment.kind = 1;
        segment.plain = text;
        return segment;
    }
}
