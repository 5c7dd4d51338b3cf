/*
 * Converts text to pinyin. An Aho-Corasick trie finds dictionary words so they get whole-word
 * readings, and PinyinConverter handles each character elsewhere. Matches are narrowed by an
 * EntitySelector, sorted by start and then walked along the text, with output pieces joined by the
 * separator.
 */
package app.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.ahocorasick.trie.Emit;
import org.ahocorasick.trie.Trie;

public final class SegmentUtils {

    /**
     * Searches the dictionaries in list order and returns the values from the first one that has
     * the word. It throws when none has it, so every keyword the trie can emit must be in some
     * dictionary.
     */
    public static String[] getWordPinyin(String word, List<StringStore> pinyinDictList) {
        if (pinyinDictList != null) {
            for (StringStore dict : pinyinDictList) {
                if (dict != null && dict.getKeys() != null) {
                    if (dict.getKeys().contains(word)) {
                        return dict.getValues(word);
                    }
                }
            }
        }
        throw new IllegalArgumentException("No pinyin dict contains word: " + word);
    }

    public static String convertToPinyin(String text, Trie segmenter,
                                         List<StringStore> pinyinDictList,
                                         String separator, EntitySelector selector) {
        if (text == null || text.length() == 0) {
            return text;
        }

        // Without a trie or selector, each character is converted on its own, with a separator
        // between characters but none after the last.
        if (segmenter == null || selector == null) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < text.length(); i++) {
                buffer.append(PinyinConverter.toPinyin(text.charAt(i)));
                if (i != text.length() - 1) {
                    buffer.append(separator);
                }
            }
            return buffer.toString();
        }

        List<Emit> segments = new ArrayList<>(segmenter.parseText(text));
        segments = selector.select(segments);
        Collections.sort(segments, spanComparator);

        StringBuffer buffer = new StringBuffer();

        int curIdx = 0;
        int spanIdx = 0;
        // spanIdx advances only when curIdx lands exactly on the next segment's start, so the
        // selected segments must not overlap. For example, three characters with one two-character
        // match at 0 give the match's pinyin, a separator, then the third character's pinyin.
        while (curIdx < text.length()) {
            if (spanIdx < segments.size() && (curIdx == segments.get(spanIdx).getStart())) {
                String[] textPinyins = getWordPinyin(segments.get(spanIdx).getKeyword(), pinyinDictList);
                for (int i = 0; i < textPinyins.length; i++) {
                    // Only dictionary readings are upper-cased. Per-character output is appended
                    // exactly as PinyinConverter returns it.
                    buffer.append(textPinyins[i].toUpperCase());
                    if (i != textPinyins.length - 1) {
                        buffer.append(separator);
                    }
                }
                curIdx += segments.get(spanIdx).size();
                spanIdx++;
            } else {
                buffer.append(PinyinConverter.toPinyin(text.charAt(curIdx)));
                curIdx++;
            }
            if (curIdx != text.length()) {
                buffer.append(separator);
            }
        }

        return buffer.toString();
    }

    public final static StartOrderComparator spanComparator = new StartOrderComparator();

    /**
     * Sorts by ascending start and, among matches with the same start, puts the longer one first.
     */
    public final static class StartOrderComparator implements Comparator<Emit> {

        @Override
        public int compare(Emit pushEntity, Emit t1) {
            if (pushEntity.getStart() == t1.getStart()) {
                return pushEntity.size() < t1.size() ? 1 : (pushEntity.size() == t1.size() ? 0 : -1);
            } else {
                return pushEntity.getStart() < t1.getStart() ? -1 : (pushEntity.getStart() == t1.getStart() ? 0 : 1);
            }
        }
    }
}
