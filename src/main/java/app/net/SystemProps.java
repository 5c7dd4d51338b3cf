/*
 * Static facade over system property lookup: each method forwards its arguments unchanged to
 * SystemPropsSource or PropsParser and adds no logic of its own.
 */
package app.net;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SystemProps {
    /**
     * The value comes straight from SystemPropsSource each call; nothing is cached here.
     */
    public static final int getDefaultInt() {
        return SystemPropsSource.getDefaultInt();
    }

    // Variant that passes a mask of defaulted arguments through to the parser
    public static int parseIntOrDefault$default(String name, int $default, int limit, int min, int mask, Object obj) {
        return PropsParser.parseInt$default(name, $default, limit, min, mask, obj);
    }

    @Nullable
    public static final String getStringOrNull(@NotNull String name) {
        return SystemPropsSource.getStringOrNull(name);
    }

    /**
     * Arguments keep their order (name, default, limit, min), so any range checking or fallback to
     * the default is done by PropsParser, not here.
     */
    public static final int parseIntOrDefault(@NotNull String name, int $default, int limit, int min) {
        return PropsParser.parseInt(name, $default, limit, min);
    }

    public static final long parseLongOrDefault(@NotNull String name, long $default, long limit, long min) {
        return PropsParser.parseLong(name, $default, limit, min);
    }

    /**
     * Returns whatever PropsParser yields for the named property, with $default passed through
     * unchanged.
     */
    public static final boolean parseBooleanOrDefault(@NotNull String name, boolean $default) {
        return PropsParser.parseBoolean(name, $default);
    }

    // Variant that passes a mask of defaulted arguments through to the parser
    public static long parseLongOrDefault$default(String name, long $default, long limit, long min, int mask, Object obj) {
        return PropsParser.parseLong$default(name, $default, limit, min, mask, obj);
    }
}
