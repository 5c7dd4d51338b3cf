package app.net;

/**
 * Scroll callbacks plus page visibility events. Implementers must supply all six methods.
 */
public interface PageChangeCallback {

    /** This method will be invoked when a new page becomes selected. **/
    void onPageSelected(int position);
    /**
     * This method will be invoked when the current page is scrolled.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * Callback method to be invoked when the scroll state changes.
     * @param state The new scroll state.
     */
    void onPageScrollStateChanged(int state);

    /**
     * Called when the page is shown, hidden or reloaded, separately from scrolling.
     */
    void onPageShown();

    void onPageHidden();

    void onPageReloaded();
}
