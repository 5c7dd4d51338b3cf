/*
 * Defines twelve shift states as six normal and locked pairs; ordering and stepping between them
 * both work on each state's level number.
 */
package app.net;

public class ShiftState {
    public static final ShiftState LEVEL_0_NORMAL = new ShiftState(0, false);
    public static final ShiftState LEVEL_0_LOCKED = new ShiftState(1, true);
    public static final ShiftState LEVEL_1_NORMAL = new ShiftState(2, false);
    public static final ShiftState LEVEL_1_LOCKED = new ShiftState(3, true);
    public static final ShiftState LEVEL_2_NORMAL = new ShiftState(4, false);
    public static final ShiftState LEVEL_2_LOCKED = new ShiftState(5, true);
    public static final ShiftState LEVEL_3_NORMAL = new ShiftState(6, false);
    public static final ShiftState LEVEL_3_LOCKED = new ShiftState(7, true);
    public static final ShiftState LEVEL_4_NORMAL = new ShiftState(8, false);
    public static final ShiftState LEVEL_4_LOCKED = new ShiftState(9, true);
    public static final ShiftState LEVEL_5_NORMAL = new ShiftState(10, false);
    public static final ShiftState LEVEL_5_LOCKED = new ShiftState(11, true);

    /**
     * Each state sits at the index equal to its level, which next and previous rely on.
     */
    public static final ShiftState[] VALUES = new ShiftState[]{LEVEL_0_NORMAL, LEVEL_0_LOCKED, LEVEL_1_NORMAL, LEVEL_1_LOCKED, LEVEL_2_NORMAL, LEVEL_2_LOCKED, LEVEL_3_NORMAL, LEVEL_3_LOCKED, LEVEL_4_NORMAL, LEVEL_4_LOCKED, LEVEL_5_NORMAL, LEVEL_5_LOCKED};

    public final int level;
    public final boolean locked;


    public ShiftState(int level, boolean locked) {
        this.level = level;
        this.locked = locked;
    }

    public boolean isCompatibleWith(ShiftState other) {
        // && binds tighter than ||: the result is true when this level is lower, or when the
        // levels match and this state is unlocked or is LEVEL_4_LOCKED. For example,
        // LEVEL_0_LOCKED against itself gives false, while LEVEL_4_LOCKED against itself gives
        // true.
        return level < other.level || (!locked || LEVEL_4_LOCKED == this) && level == other.level;
    }

    public ShiftState next() {
        // An unlocked state moves to the locked state of its pair, for example LEVEL_2_NORMAL (4)
        // to VALUES[5], which is LEVEL_2_LOCKED; locked states stay where they are.
        return locked ? this : VALUES[level + 1];
    }

    public ShiftState previous() {
        // A locked state steps back one index, for example from LEVEL_3_LOCKED (7) to
        // LEVEL_3_NORMAL (6).
        if (locked) {
            ShiftState state = VALUES[level - 1];
            if (!state.locked) {
                return state;
            } else {
                return LEVEL_0_NORMAL;
            }
        } else {
            return this;
        }
    }
}
