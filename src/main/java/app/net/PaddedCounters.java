/*
 * Adds fifteen volatile long fields to PaddingBase that only occupy space in each instance.
 */
package app.net;

public class PaddedCounters extends PaddingBase {
    // Padding fields; never read directly.
    public volatile long padding1, padding2, padding3, padding4, padding5, padding6, padding7, padding8, padding9, padding10,
            padding11, padding12, padding13, padding14, padding15;

}
