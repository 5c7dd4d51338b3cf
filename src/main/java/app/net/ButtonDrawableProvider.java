/*
 * Declares one accessor that hands out a CompoundButtonDrawables instance.
 */
package app.net;

public interface ButtonDrawableProvider {
    CompoundButtonDrawables getButtonDrawableBuilder();
}
