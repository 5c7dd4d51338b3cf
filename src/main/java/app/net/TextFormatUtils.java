/*
 * Two string helpers: one strips tabs and newlines and then trims, and the other pretty-prints
 * JSON by adding newlines and tab indentation around brackets and commas.
 */
package app.net;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFormatUtils {

    /**  删除换行符和制表符 */
    public static String removeWhitespace(String string){
        // Spaces and carriage returns are left alone by the pattern; only trim removes them, and
        // only at the ends. A null string throws.
        Pattern pattern = Pattern.compile("[\t\n]"); //删除换行符和制表符
        Matcher matcher = pattern.matcher(string);
        string = matcher.replaceAll("");
        return string.trim();
    }

    /**  格式化json字符串 */
    public static String formatJson(String jsonStr) {
        int indentationCount = 0;
        StringBuilder sb = new StringBuilder();
        // Works character by character with no tracking of quotes, so for example {"a":[1,2]}
        // becomes {, newline, tab "a":[, newline, two tabs 1, and so on, and commas inside string
        // values also break lines.
        for (int i = 0; i < jsonStr.length(); i++) {
            char c = jsonStr.charAt(i);
            switch (c) {
                case '{':
                case '[':
                    sb.append(c).append('\n');
                    indentationCount++;
                    putSpace(sb, indentationCount);
                    break;
                case '}':
                case ']':
                    sb.append('\n');
                    // Extra closing brackets push the count below zero, and putSpace then adds
                    // nothing.
                    indentationCount--;
                    putSpace(sb, indentationCount);
                    sb.append(c);
                    break;
                case ',':
                    sb.append(c).append('\n');
                    putSpace(sb, indentationCount);
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    private static void putSpace(StringBuilder sb, int count){
        for (int i = 0; i < count; i++){
            sb.append('\t');
        }
    }

}
