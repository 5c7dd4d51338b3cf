/*
 * Turns single characters into upper-case, toneless pinyin through pinyin4j, and keeps a global
 * token set that convertText uses. The token list, its Aho-Corasick trie and the EntitySelector
 * are static and replaced together by applyBuilder. addResult copies the current tokens into a new
 * Builder, adds one store and applies it, so the trie is rebuilt from scratch on each addition.
 * Passing null to applyBuilder clears all three, and convertText then hands nulls to SegmentUtils.
 */
package app.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;
import org.ahocorasick.trie.Trie;

public final class PinyinConverter {

    public static Trie trie;
    public static List<StringStore> tokens;
    public static EntitySelector format;

    public static String toPinyin(char c) {

        if (isChinese(c)) {
            // '〇' sits below U+4E00, outside the table, so it is answered first.
            if (c == '〇') {
                return "LING";
            }
            // isChinese has already looked up the reading and found it non-null, so this second
            // lookup returns the same string.
            return readingOf(c);
        } else {
            return String.valueOf(c);
        }
    }

    public static boolean isChinese(char c) {
        // Characters in the range without a reading count as non-Chinese and are returned
        // unchanged.
        return (('\u4e00' <= c) && (c <= '\u9fa5') && (readingOf(c) != null)) || ('\u3007' == c);
    }

    public static Builder newBuilder() {
        return new Builder(null);
    }

    public static final HanyuPinyinOutputFormat READING_FORMAT = new HanyuPinyinOutputFormat();

    static {
        READING_FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        READING_FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        READING_FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * The first reading of c in pinyin4j's table (upper case, no tone, ü as V), or null when c
     * has none.
     */
    public static String readingOf(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, READING_FORMAT);
            return readings == null || readings.length == 0 ? null : readings[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }

    public static void addResult(StringStore stringStore) {
        // A null store or an empty key list leaves the current tokens, trie and format untouched.
        if (stringStore == null || stringStore.getKeys() == null || stringStore.getKeys().size() == 0) return;
        // new Builder(tokens) copies the list, so the published unmodifiable list is never
        // changed; when there are no tokens yet, addToken starts a fresh list.
        applyBuilder((new Builder(tokens)).addToken(stringStore));
    }

    public static void applyBuilder(Builder builder) {
        if (builder == null) {
            tokens = null;
            trie = null;
            format = null;
        } else {
            // An invalid builder is ignored rather than clearing state; only a null builder
            // clears.
            if (!builder.isValid()) {
                return;
            }

            // The same builder list feeds both the published view and TagMerger, so tokens and
            // trie describe the same entries.
            tokens = Collections.unmodifiableList(builder.getTokens());
            trie = TagMerger.mergeTags(builder.getTokens());
            format = builder.getFormat();
        }

    }

    public final static class Builder {

        public List<StringStore> tokens;
        public EntitySelector format;

        public List<StringStore> getTokens() {
            return tokens;
        }

        public EntitySelector getFormat() {
            return format;
        }

        public boolean isValid() {
            return (getTokens() != null) && (getFormat() != null);
        }

        public Builder(List<StringStore> tokens) {
            if (tokens != null) {
                this.tokens = new ArrayList<>(tokens);
            }
            // format is always set here, so isValid depends only on tokens being non-null; a
            // builder from newBuilder stays invalid until addToken runs.
            format = new DefaultIntervalMerger();
        }

        public Builder addToken(StringStore token) {
            if (token != null) {
                if (tokens == null) {
                    tokens = new ArrayList<>();
                    tokens.add(token);
                } else if (!tokens.contains(token)) {
                    tokens.add(token);
                }
            }
            return this;
        }


    }

    public static String convertText(String str, String separator) {
        return SegmentUtils.convertToPinyin(str, trie, tokens, separator, format);
    }
}
