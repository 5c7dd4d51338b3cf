// Stand-in for MagicIndicator's net.lucode.hackware.magicindicator.abs.IPagerNavigator (the library is not served by any registry here).
package net.lucode.hackware.magicindicator.abs;

/** What a MagicIndicator shows: told the pager's events and when it is put in or taken out of the indicator. */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();
}
