/*
 * Runs the store home screen. It shows two fixed three-column product grids, a task reward amount,
 * and a category tab strip linked to a ViewPager2 of per-category NewStoreGoodsFragment pages.
 * lazyLoad and pull-to-refresh call viewModel.loadHomeData with the current city filter, and
 * LiveData observers push the results into the adapters and views. Category pages are built only
 * the first time a non-empty category list arrives. Load-more is handed to the visible page, whose
 * onDataLoaded callback ends the spinner. A city picked through ChooseCityActivity updates
 * selectedCity and starts a new refresh.
 */
package com.draneria.xxw.snas.store

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.draneria.im.xxcore.util.formatAmount
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Goods
import com.draneria.xxw.snas.bean.GoodsCategory
import com.draneria.xxw.snas.bean.TaskInfoBean
import com.draneria.xxw.snas.task.NewTaskCenterActivity
import com.draneria.xxw.snas.wallet_new.XxwWalletActivity
import com.hjq.shape.view.ShapeTextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import app.net.BaseFragment
import app.net.CommonNavigator
import app.net.CommonNavigatorAdapter
import app.net.DensityUtil
import app.net.GoodsAdapter
import app.net.GoodsListViewModel
import app.net.GridSpaceItemDecoration
import app.net.LinePagerIndicator
import app.net.PageIndicator
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import app.net.TabPagerAdapter
import app.net.TaskInfoViewModel
import app.net.ColorTransitionPagerTitleView
import app.net.ViewportListener
import app.net.onViewClick

import net.lucode.hackware.magicindicator.MagicIndicator
import com.scwang.smart.refresh.layout.api.RefreshLayout

class NewStoreFragment : BaseFragment() {

    companion object {
        fun newInstance() = NewStoreFragment()
    }

    // 当前选中的城市名 + 请求码
    private var selectedCity: String? = null
    /**
     * Marks the ChooseCityActivity result so onActivityResult can tell it apart from other
     * results.
     */
    private val cityRequestCode = 0x01

    // 懒加载 Adapter 和 ViewModel
    private val newGoodsAdapter: GoodsAdapter by lazy {
        // Tapping an item opens GoodsDetailActivity and passes the tapped item's id under the
        // "goodsId" extra.
        GoodsAdapter().apply {
            setOnItemClickListener { _, _, position ->
                val goods = data[position]
                startActivity(
                    Intent(activity, GoodsDetailActivity::class.java).apply {
                        putExtra("goodsId", goods.id)
                    }
                )
            }
        }
    }
    /**
     * A separate adapter instance for the low-price grid, because each RecyclerView needs its own
     * adapter and data list.
     */
    private val niceGoodsAdapter: GoodsAdapter by lazy {
        GoodsAdapter().apply {
            setOnItemClickListener { _, _, position ->
                val goods = data[position]
                startActivity(
                    Intent(activity, GoodsDetailActivity::class.java).apply {
                        putExtra("goodsId", goods.id)
                    }
                )
            }
        }
    }
    /**
     * The view model is created on first access, which is the observer setup in initView.
     */
    private val viewModel: GoodsListViewModel by lazy {
        getViewModel(this@NewStoreFragment, GoodsListViewModel::class.java)
    }
    private val taskViewModel: TaskInfoViewModel by lazy {
        getViewModel(this@NewStoreFragment, TaskInfoViewModel::class.java)
    }

    override fun getLayoutId() = R.layout.fragment_new_store

    /**
     * The view lookups use requireView(), which throws if the fragment has no view at this point.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        // 设置 RecyclerView 适配器与布局和间距
        with(requireView().findViewById<RecyclerView>(R.id.newGoodList)) {
            // This grid never scrolls vertically by itself, and items are spaced 6dp apart.
            layoutManager = NewGoodsLayoutManager(activity)
            addItemDecoration(GridSpaceItemDecoration(DensityUtil.dp2px(6F), false))
            adapter = newGoodsAdapter
        }
        with(requireView().findViewById<RecyclerView>(R.id.niceGoodList)) {
            layoutManager = NiceGoodsLayoutManager(activity)
            addItemDecoration(GridSpaceItemDecoration(DensityUtil.dp2px(6F), false))
            adapter = niceGoodsAdapter
        }

        // 点击事件绑定
        setupClickListeners()

        // 数据观察
        viewModel.goodsLiveData.observe(this) { bindNewGoods(it) }
        // The categories observer also stops the refresh and load-more spinners, because
        // bindCategories finishes both.
        viewModel.lowPriceProducts.observe(this) { bindNiceGoods(it) }
        taskViewModel.taskInfoLiveData.observe(this) { bindTaskInfo(it) }
        viewModel.categories.observe(this) { categories ->
            bindCategories(categories)
        }

        // 刷新与加载更多
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Pull-to-refresh reloads the home data with the same city filter and also reloads
            // task info. The refresh spinner stops in bindCategories when categories are emitted
            // again.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.loadHomeData(selectedCity)
                taskViewModel.loadTaskInfo()
            }

            // The fragments list holds one page per category in pager order, so currentItem picks
            // the visible category page. If the pages do not exist yet, load-more is finished at
            // once so the spinner does not hang.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                val page = fragments.getOrNull(requireView().findViewById<ViewPager2>(R.id.viewpager2).currentItem) as? NewStoreGoodsFragment
                if (page != null) page.loadGoods() else requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            }
        })

        // The withdraw button opens the wallet screen.
        requireView().findViewById<ShapeTextView>(R.id.task_center_withdraw).onViewClick {
            XxwWalletActivity.start(requireContext(), null, true)
        }
    }

    /**
     * Wires the navigation taps. CategoryGoodsListActivity.start gets a display title and a
     * number, 0 for new goods and 2 for the value list.
     */
    private fun setupClickListeners() {
        requireView().findViewById<TextView>(R.id.city).onViewClick {
            // The chosen city comes back through onActivityResult under cityRequestCode.
            startActivityForResult(
                Intent(activity, ChooseCityActivity::class.java),
                cityRequestCode
            )
        }

        requireView().findViewById<ImageView>(R.id.newGoodMore).onViewClick {
            CategoryGoodsListActivity.start(
                requireContext(),
                "上新商品",
                0
            )
        }
        requireView().findViewById<ImageView>(R.id.niceGoodMore).onViewClick {
            CategoryGoodsListActivity.start(
                requireContext(),
                "高性价比",
                2
            )
        }
        // Opens the search screen.
        requireView().findViewById<ShapeTextView>(R.id.tvSearch).setOnClickListener {
            startActivity(Intent(activity, GoodsSearchActivity::class.java))
        }

        requireView().findViewById<ConstraintLayout>(R.id.activity_1).onViewClick {
            NewTaskCenterActivity.start(requireContext())
        }

        requireView().findViewById<ImageView>(R.id.activity_2).onViewClick {
            CategoryGoodsListActivity.start(
                requireContext(),
                "附近好物",
                0
            )
        }

        requireView().findViewById<ImageView>(R.id.activity_3).onViewClick {
            CategoryGoodsListActivity.start(requireContext(), "福利区", 0)
        }

    }

    /**
     * setList replaces the grid's contents with the emitted list, and a null list is passed
     * through unchanged.
     */
    private fun bindNewGoods(list: List<Goods>?) {
        newGoodsAdapter.setList(list)
    }

    private fun bindNiceGoods(list: List<Goods>?) {
        niceGoodsAdapter.setList(list)
    }

    /**
     * Shows totalAward formatted as an amount. A null totalAward sets null text, which a TextView
     * shows as empty.
     */
    private fun bindTaskInfo(bean: TaskInfoBean) {
        requireView().findViewById<AppCompatTextView>(R.id.task_center_money).text = bean.totalAward?.formatAmount()
    }

    /**
     * Tabs and pages are set up only for a non-empty list. Both spinners are finished in every
     * case, so a null or empty result still ends a refresh. For example, a refresh that returns
     * zero categories leaves the tabs unchanged but stops the spinner.
     */
    private fun bindCategories(list: List<GoodsCategory>?) {
        if (!list.isNullOrEmpty()) {
            setupIndicator(
                requireView().findViewById(R.id.indicator),
                list,
                requireView().findViewById(R.id.viewpager2)
            )
            setupViewPager(
                requireView().findViewById(R.id.viewpager2),
                list,
                requireView().findViewById(R.id.indicator)
            )
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
    }

    /**
     * Loads the home data on first display. Task info is loaded in onResume instead.
     */
    override fun lazyLoad() {
        viewModel.loadHomeData(selectedCity)
    }

    /**
     * Acts only on an OK result that carries a "city" extra. The label shows the raw name, while
     * selectedCity becomes null for the nationwide option. autoRefresh then triggers onRefresh,
     * which reloads with the new filter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == cityRequestCode && resultCode == android.app.Activity.RESULT_OK) {
            data?.getStringExtra("city")?.let { name ->
                // 选择“全国”时不按城市筛选
                selectedCity = if (name == "全国") null else name
                requireView().findViewById<TextView>(R.id.city).text = name
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        }
    }

    /**
     * Reloads the task reward every time the fragment resumes, for example on returning from the
     * task center or the wallet.
     */
    override fun onResume() {
        super.onResume()
        taskViewModel.loadTaskInfo()
    }

        /**
         * Each category page calls this through onDataLoaded when its load finishes.
         */
        private fun onLoadMoreFinish() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
    }
    /**
     * Holds the category pages, indexed by pager position, for onLoadMore.
     */
    val fragments = mutableListOf<Fragment>()
    /**
     * The early return means pages are created only once per pager, so later category emissions do
     * not rebuild them. Each page gets its categoryId and completion callback before
     * TabPagerAdapter receives the list.
     */
    private fun setupViewPager(viewPager: ViewPager2, list: List<GoodsCategory>, indicator: MagicIndicator) {
        if (viewPager.adapter != null) {
            return
        }
        fragments.clear()
        list.forEach {
            fragments.add(NewStoreGoodsFragment().apply {
                onDataLoaded = {
                    onLoadMoreFinish()
                }
                categoryId = it.id
            })
        }
        viewPager.adapter = TabPagerAdapter(requireActivity(), fragments)
        // Swiping is turned off, so pages change only through tab clicks.
        viewPager.isUserInputEnabled = false
        // Forwards pager scroll and selection events to the tab indicator so the highlight follows
        // the page.
        viewPager.registerOnPageChangeCallback(PageChangeListener(indicator))
    }

    /**
     * Builds a new CommonNavigator on each call, which replaces any navigator set before.
     */
    private fun setupIndicator(indicator: MagicIndicator, list: List<GoodsCategory>, viewPager: ViewPager2) {
        indicator.run {
            val navigator = CommonNavigator(this@NewStoreFragment.context)
            val adapter = CategoryTitleAdapter(list, viewPager, this@NewStoreFragment)
            navigator.adapter = adapter
            setNavigator(navigator)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A fixed three-span grid whose vertical scrolling is turned off.
     */
    class NewGoodsLayoutManager(activity: FragmentActivity?) : GridLayoutManager(activity, 3) {
        override fun canScrollVertically(): Boolean {
            return false
        }
    }
    class NiceGoodsLayoutManager(activity: FragmentActivity?) : GridLayoutManager(activity, 3) {
        override fun canScrollVertically(): Boolean {
            return false
        }
    }
    /**
     * Supplies one tab per category to the MagicIndicator, using the same list order as the pager
     * pages.
     */
    class CategoryTitleAdapter(private val categories: List<GoodsCategory>, val viewPager: ViewPager2, val fragment: NewStoreFragment): CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return categories.size
        }

        override fun getIndicator(context: Context): PageIndicator {
            val indicator = LinePagerIndicator(context)
            // Draws a 5dp line in main_color2 under the selected tab, converted to pixels for
            // setLineHeight.
            indicator.setMode(1)
            indicator.setLineHeight(DensityUtil.dp2px(5f).toFloat())
            indicator.setColors(fragment.resources.getColor(R.color.main_color2))
            return indicator
        }

        /**
         * Each tab shows the category name at 16dip in gray, or dark gray when selected. A tap
         * jumps straight to the matching page without a smooth scroll.
         */
        override fun getTitleView(context: Context, index: Int): ViewportListener {
            val titleView = CategoryTitleView(context)
            titleView.gravity = Gravity.CENTER
            titleView.normalColor = Color.parseColor("#BBBBBB")
            titleView.selectedColor = Color.parseColor("#333333")
            titleView.text = categories[index].categoriesName
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)

            titleView.setOnClickListener { view ->
                viewPager.setCurrentItem(index, false)
            }
            return titleView
        }

        /**
         * Resets the tab text to 16dip in onMove and enlarges it to 18dip in onMoveEnd.
         */
        class CategoryTitleView(context: Context): ColorTransitionPagerTitleView(context) {
            override fun onMove(index: Int, totalCount: Int) {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
            }

            override fun onMoveEnd(index: Int, totalCount: Int) {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F)
            }
        }
    }


    /**
     * Passes each ViewPager2 callback unchanged to the MagicIndicator, since the indicator is not
     * attached to the pager directly.
     */
    class PageChangeListener(private val indicator: MagicIndicator) : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            indicator.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            indicator.onPageSelected(position)
        }

    }
}
