// Stand-in for CZXing's (me.devilsen:czxing, a native decoder no registry serves) CodeResult:
// one decoded code, with the members the app calls.
package me.devilsen.czxing.code;

public class CodeResult {
    private final String text;

    public CodeResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
