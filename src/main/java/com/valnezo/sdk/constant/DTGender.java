package com.valnezo.sdk.constant;

import com.valnezo.lib.constant.Gender;

/**
 * The code is the value mapped in toLibraryGender; changing a code without updating the switch
 * makes that gender map to null.
 */
public enum DTGender {
    MALE(1), FEMALE(2);

    public int code;

    DTGender(int code) {
        this.code = code;
    }

    /**
     * @return the library's gender, or null for a null or unmapped gender
     */
    public static Gender toLibraryGender(DTGender gender) {
        if (gender == null) {
            return null;
        }
        switch (gender.code) {
            case 1:
                return Gender.MALE;
            case 2:
                return Gender.FEMALE;
        }
        return null;
    }
}
