/*
 * Mutable holder of three public character-category counters, each starting at zero.
 */
package com.dorsario.client.android.common;

public class StringCharacterStatatic {

    public int englishCount;

    public int chineseCount;

    public int othersCount;

    public StringCharacterStatatic(){}
}
