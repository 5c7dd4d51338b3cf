/*
 * Keypad key that is not a digit, identified by an integer type that decides its label.
 */
package app.net;

/**
 * 特殊按键
 */
public class SpecialKey {

    public int type;//2:点，3：x

    public SpecialKey(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Type 2 shows a dot, type 3 shows X, and any other type gets an empty label.
     */
    public String getLabel() {
        if (type == 2) {
            return ".";
        } else if (type == 3) {
            return "X";
        }
        return "";
    }

    @Override
    public String toString() {
        return "SpecialKey{" +
                "type=" + type +
                '}';
    }
}
