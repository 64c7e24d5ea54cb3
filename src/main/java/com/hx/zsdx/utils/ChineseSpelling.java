/*
 * Builds initials by passing each character alone through CharacterParser and keeping the first
 * letter, so "中a" gives "za". Non-Chinese characters come back unchanged.
 */
package com.hx.zsdx.utils;

/** 取每个汉字拼音的首字母，非汉字原样保留 */
public class ChineseSpelling {
    public static String getFirstSpells(String chs) {
        CharacterParser parser = CharacterParser.getInstance();
        StringBuilder sb = new StringBuilder();
        for (char c : chs.toCharArray()) {
            sb.append(parser.getSelling(String.valueOf(c)).charAt(0));
        }
        return sb.toString();
    }
}
