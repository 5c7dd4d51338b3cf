package app.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PinyinConverter {

    public static TextSegmenter trie;
    public static List<StringStore> tokens;
    public static EntitySelector format;

    public static String toPinyin(char c) {

        if (isChinese(c)) {
            // '〇' sits below U+4E00, where getCharIndex would compute a negative index, so it is
            // answered first.
            if (c == '〇') {
                return "LING";
            }
            int index = getCharIndex(c);
            return PinyinConstants.PINYIN_NAMES[index];
        } else {
            return String.valueOf(c);
        }
    }

    public static boolean isChinese(char c) {
        // Characters in the range whose index is 0 count as non-Chinese and are returned
        // unchanged.
        return (('\u4e00' <= c) && (c <= '\u9fa5') && (getCharIndex(c) > 0)) || ('\u3007' == c);
    }

    public static Builder newBuilder() {
        return new Builder(null);
    }

    public static int getCharIndex(char c) {
        // Tables hold 7000 code points each; U+9FA5 is offset 20901, so table 3 at 6901.
        int codePointIndex = c - 0x4e00;

        if ((codePointIndex >= 0) && (codePointIndex < 7000)) {
            return readPinyinCode(PinyinTable1.FLAGS, PinyinTable1.LOW_BYTES, codePointIndex);
        } else if ((7000 <= codePointIndex) && (codePointIndex < 14000)) {
            return readPinyinCode(PinyinTable2.FLAGS, PinyinTable2.LOW_BYTES, codePointIndex - 7000);
        } else {
            return readPinyinCode(PinyinTable3.FLAGS, PinyinTable3.LOW_BYTES, codePointIndex - 14000);
        }
    }

    public static void addResult(StringStore stringStore) {
        if (stringStore == null || stringStore.getKeys() == null || stringStore.getKeys().size() == 0) return;
        // Works on a copy of the current tokens, then republishes tokens, trie and format
        // together.
        applyBuilder((new Builder(tokens)).addToken(stringStore));
    }

    public static void applyBuilder(Builder builder) {
        if (builder == null) {
            tokens = null;
            trie = null;
            format = null;
        } else {
            // A builder without tokens or format leaves the current state unchanged; a null
            // builder clears it.
            if (!builder.isValid()) {
                return;
            }

            tokens = Collections.unmodifiableList(builder.getTokens());
            trie = TagMerger.mergeTags(builder.getTokens());
            format = builder.getFormat();
        }

    }

    public static short readPinyinCode(byte[] flags, byte[] lowBytes, int codePointIndex) {
        // The code has 9 bits: the low 8 from lowBytes, the 9th from a flag bit, eight characters
        // per flag byte. Index 10 reads flags[1] with BIT_MASKS[2].
        int byteIndex = codePointIndex / 8;
        int bitIndex = codePointIndex % 8;

        short code = (short) (lowBytes[codePointIndex] & 0xff);

        if ((flags[byteIndex] & PinyinConstants.BIT_MASKS[bitIndex]) != 0) {
            code |= 0x100;
        }

        return code;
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
            // format is always set here, so isValid depends only on tokens; a builder made from
            // null stays invalid until a token is added.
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
