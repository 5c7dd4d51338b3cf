/*
 * Shows two DiscoverFragment pages, built with arguments 0 and 1, in a ViewPager2 under a
 * MagicIndicator tab strip with one title for each page. initView puts the title bar below the
 * status bar and shows an add icon; a click on the title bar opens SquarePushInfoActivity.
 * Indicator and pager are linked both ways: TabPageChangeListener passes every pager scroll event
 * to the indicator, and a tab click in TabNavigatorAdapter selects the matching page. Tab index
 * and page index are the same number, so fragments and tabTitles must keep the same length and
 * order.
 */
package app.net

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import androidx.core.view.updatePadding
import com.draneria.im.xxcore.util.statusBarHeight
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.square.DiscoverFragment
import com.draneria.xxw.snas.square.SquarePushInfoActivity
import net.lucode.hackware.magicindicator.MagicIndicator

class SquareTabFragment : BaseFragment() {

    /**
     * Page i shows fragments[i] and carries tabTitles[i] as its tab label.
     */
    private val fragments = mutableListOf<Fragment>(
        DiscoverFragment(0),
        DiscoverFragment(1)
    )

    private val tabTitles = mutableListOf("最新", "最热")

    override fun getLayoutId(): Int {
        return R.layout.fragment_square
    }

    override fun initView(root: View, savedInstanceState: Bundle?) {
        val titleView: MultipleTitleBar = requireView().findViewById(R.id.toolbar)
        // only the top padding is set; the other sides keep their defaults
        titleView.updatePadding(top = requireContext().statusBarHeight)
        titleView.setBackgroundColor(Color.TRANSPARENT)
        titleView.setRightIconResource(R.mipmap.ic_discover_add)
        titleView.setRightIconVisible(true)
        // The listener is set on the whole title bar, so a click anywhere on the bar opens the
        // push screen, not only a click on the right icon.
        titleView.setOnClickListener { openPushInfo(titleView) }

        setupIndicator(requireView().findViewById(R.id.indicator), tabTitles, requireView().findViewById(R.id.viewpager2))
        setupPager(requireView().findViewById(R.id.viewpager2), requireView().findViewById(R.id.indicator))
    }

    private fun openPushInfo(view: View) {
        val intent = Intent(activity, SquarePushInfoActivity::class.java)
        startActivity(intent)
    }

    private fun setupIndicator(
        indicator: MagicIndicator,
        tabTitles: List<String>,
        pager: ViewPager2
    ) {
        // The helper moves the indicator when a tab is clicked, with a 300 ms overshoot animation.
        val helper = FragmentContainerHelper(indicator)
        helper.setInterpolator(OvershootInterpolator(2.0f))
        helper.setDuration(300)
        val commonNavigator = CommonNavigator(context)
        commonNavigator.setAdapter(TabNavigatorAdapter(tabTitles, helper, pager,this))
        indicator.navigator = commonNavigator
    }

    private fun setupPager(pager: ViewPager2, indicator: MagicIndicator) {
        // If the pager already has an adapter, the adapter is kept and the page-change callback is
        // not registered a second time, since that would send every scroll event to the indicator
        // twice.
        if (pager.adapter != null) {
            return
        }
        pager.adapter = TabPagerAdapter(requireActivity(), fragments)
        pager.isUserInputEnabled = true
        pager.registerOnPageChangeCallback(TabPageChangeListener(indicator))
    }

    /**
     * Passes each ViewPager2 event to the indicator, so the underline and title colours follow
     * swipes as well as clicks.
     */
    class TabPageChangeListener(private val indicator: MagicIndicator) :
        ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            indicator.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            indicator.onPageSelected(position)
        }

    }

    class TabNavigatorAdapter(
        private val titles: List<String>,
        private val helper: FragmentContainerHelper,
        private val pager: ViewPager2,
        private val fragment: SquareTabFragment
    ) :
        CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return titles.size
        }

        override fun getIndicator(context: Context): PageIndicator {
            val indicator = LinePagerIndicator(context)
            indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
            // The same 4 dp value, converted to pixels by dip2px, sets both the line thickness and
            // its horizontal offset.
            val naviHeight = 4.0
            indicator.lineHeight = UIUtil.dip2px(context, naviHeight).toFloat()
            indicator.xOffset = UIUtil.dip2px(context, naviHeight).toFloat()
            indicator.setColors(fragment.resources.getColor(R.color.main_color2))
            return indicator
        }

        /**
         * Each title is centred 16 sp text, grey when not selected and blue when selected,
         * labelled with titles[index].
         */
        override fun getTitleView(context: Context, index: Int): ViewportListener {
            val commonPagerTitleView = TabTitleView(context)
            commonPagerTitleView.gravity = Gravity.CENTER
            commonPagerTitleView.normalColor = Color.parseColor("#BBBBBB")
            commonPagerTitleView.selectedColor = Color.parseColor("#039DFF")
            commonPagerTitleView.text = titles[index]
            commonPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            // handlePageSelected moves the indicator, and setCurrentItem with false switches the
            // page without smooth scrolling.
            commonPagerTitleView.setOnClickListener {
                helper.handlePageSelected(index)
                pager.setCurrentItem(index, false)
            }
            return commonPagerTitleView
        }

        /**
         * Switches the title to bold in onMove and back to normal in onMoveEnd, each time after
         * the base class has run.
         */
        class TabTitleView(context: Context) : SimplePagerTitleView(context) {
            override fun onMoveEnd(index: Int, totalCount: Int) {
                super.onMoveEnd(index, totalCount)
                typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }

            override fun onMove(index: Int, totalCount: Int) {
                super.onMove(index, totalCount)
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
