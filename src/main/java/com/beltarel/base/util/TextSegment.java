package com.beltarel.base.util;

/**
 * One piece of segmented text. Kind 1 is a run of non-Chinese text (alternate unused); kind 2 is
 * one Chinese character with its pinyin, without tone marks, in alternate.
 */
public class TextSegment {
    public int kind;
    public String plain;
    public String alternate;
}
