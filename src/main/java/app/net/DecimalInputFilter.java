package app.net;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {
    /**
     * Accepts an integer without leading zeros, or zero, with an optional fraction: "0.5" and "12"
     * match, "01" alone does not.
     */
    public final String numberPattern = "([1-9]+[0-9]*|0)(\\.[\\d]+)?";
    public int maxLength;

    public DecimalInputFilter(int length) {
        maxLength = length;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        /** check max allowed size of current editing field, if it's less than or equal zero,  skip **/

        int sizeAllowed = maxLength - (dest.length() - (dend - dstart));
        if (sizeAllowed <= 0) return "";

        /** start checking the format of input **/

        Pattern p = Pattern.compile(numberPattern);
        Matcher m = p.matcher(source);

        /** trim valid inputs to the allowed size **/

        if (m.matches()) {

            if (sizeAllowed >= end - start) return null;

            //avoid splitting uni code
            int splitPosition = start + sizeAllowed;
            // Cuts before a high surrogate so a pair is never split; an empty result rejects the
            // input.
            if (Character.isHighSurrogate(source.charAt(splitPosition - 1))) {
                --splitPosition;
                if (splitPosition == start) {
                    return "";
                }
            }

            return source.subSequence(start, splitPosition);
        }
        /** skip invalid inputs **/

        return "";
    }


}
