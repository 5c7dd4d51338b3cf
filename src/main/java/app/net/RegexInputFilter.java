/*
 * Input filter that keeps an inserted chunk of text only when the regular expression finds a match
 * somewhere in it.
 */
package app.net;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexInputFilter implements InputFilter {

    public String pattern;

    public RegexInputFilter(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Pattern compile = Pattern.compile(pattern);
        Matcher matcher = compile.matcher(source.toString());
        // Only the inserted text is tested, not the whole field; returning "" rejects it and
        // returning null keeps it.
        if (!matcher.find()) {
            return "";
        }
        return null;
    }
}
