/*
 * Shows a small popup: a horizontal row of text items, optionally with icons, above a downward
 * arrow whose tip points at a screen position. A caller gets a Builder from createBuilder(), sets
 * items, anchor view and offset through chained setters, then calls show(). The first show()
 * stores drawables and text colors on this outer object, assembles and measures the views and
 * creates an inner PopupWindow, and later calls reuse that window. Tapping an item reports it to
 * the listener and dismisses the window. Dismissal clears the outer context and builder
 * references.
 */
package app.net;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 消息弹窗信息，消息列表，点击后显示
 * */
public class MessagePopupWindow extends PopupWindow {

    /**
     * index receives the anchorIndex given to setAnchorView, not the tapped item's position; the
     * tapped item is identified by its text.
     */
    public interface OnPopupItemClickListener {
        /**
         * 点击 view
         */
        void onItemClick(View anchorView, int index, String item, @Nullable Object tag);
    }

    public Context         context;               // 上下文
    public Builder         builder;              // 链式调用构建器
    public ColorStateList  textColor;       // 文字颜色选择器
    /**
     * Built by createBackgrounds on the first show(): single is rounded on all corners for a
     * one-item list, first on its left corners and last on its right ones.
     */
    public StateListDrawable singleItemBackground;  // 单列背景
    public StateListDrawable firstItemBackground;   // 首列背景
    public StateListDrawable lastItemBackground;    // 尾列背景


    /**
     * Fills the row of items, not the arrow: rounded, in the Builder's arrowColor, and read by
     * createItemsLayout.
     */
    public GradientDrawable arrowBackground;           // 列表背景
    /**
     * Set from dp2px(10) in the constructor; used as the row's left and right margin and counted
     * twice in the measured popup width.
     */
    public int              horizontalMargin;          // 左右边界

    /**
     * Read by show() as the screen point the arrow tip should touch, and by updateArrowPosition as
     * the distance from the left screen edge.
     */
    public int              offsetX;                   // X 坐标偏移量
    public int              offsetY;                   // Y 坐标偏移量

    /**
     * Sizes in dp that the Builder passes through dp2px; TEXT_SIZE_DP is applied in sp units, and
     * ITEM_MIN_HEIGHT_DP is the default icon size.
     */
    public static final int MARGIN_DP              = 8;          // Item 上内边距：8dp
    public static final int PADDING_BOTTOM_DP      = 8;          // Item 下内边距：8dp
    public static final int TEXT_SIZE_DP           = 14;         //字体大小：14sp
    public static final int ITEM_MIN_HEIGHT_DP     = 24;        // Icon 大小：24dp
    private static final int ARROW_WIDTH_DP         = 12;         //箭头宽度：12dp
    private static final int ARROW_HEIGHT_DP        = 6;        //箭头高度：6dp
    public static final int PADDING_DP             = 14;         // Item 左内边距：14dp
    public static final int PADDING_RIGHT_DP       = 14;         // Item 右内边距：14dp
    public static final int CORNER_RADIUS_DP       = 5;         //圆角大小；5dp

    /**
     * As used by the Builder, ITEM_PRESSED_COLOR is the default arrowColor, filling both arrow and
     * row, and SEPARATOR_COLOR is the default pressed item background.
     */
    public static final int TEXT_COLOR_WHITE = 0xFFFFFFFF;                 // 按下时白色文字
    public static final int TEXT_COLOR_DEFAULT = 0xFFFFFFFF;                 // 默认白色文字
    public static final int ITEM_PRESSED_COLOR = 0xCC000000;                 // 弹窗背景及箭头颜色
    public static final int SEPARATOR_COLOR = 0xE7777777;                 // Item 按下背景色
    public static final int DIVIDER_COLOR = 0x9AFFFFFF;                 // 列表分割线颜色
    public static final int DIVIDER_HEIGHT_DP = 1;                       // 分割线宽度：1dp

    public MessagePopupWindow(Context context){
        super(context);
        this.context = context;
        horizontalMargin = DensityUtil.Companion.dp2px(10);
    }

    /**
     * Vertical root: show() adds the item row first and the arrow second, so the arrow sits below
     * the items.
     */
    @NonNull
    private LinearLayout createRootLayout() {
        LinearLayout contentView = new LinearLayout(context);
        contentView.setLayoutParams( new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        contentView.setOrientation( LinearLayout.VERTICAL );

        return contentView;
    }

    @NonNull
    private LinearLayout createItemsLayout() {
        LinearLayout itemsView = new LinearLayout(context);
        LinearLayout.LayoutParams itemsLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        itemsLp.setMargins( horizontalMargin, 0, horizontalMargin, 0 );
        itemsView.setLayoutParams(itemsLp);
        itemsView.setOrientation(LinearLayout.HORIZONTAL);
        itemsView.setBackground(arrowBackground);
        return itemsView;
    }

    /**
     * 创建箭头 View
     */
    private View createArrowView(Context context, final int color, final float width, final float height ){
        ImageView arrowView = new ImageView( context );
        arrowView.setImageDrawable( new Drawable() {
            @Override
            public void draw(@NonNull Canvas canvas) {
                Path path = new Path();
                Paint p   = new Paint();
                p.setColor( color );
                p.setStyle( Paint.Style.FILL );
                path.moveTo( 0,0 );
                path.lineTo( width, 0 );
                path.lineTo(width/2, height);
                path.close();
                canvas.drawPath( path, p );
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }

            // The intrinsic size makes the ImageView measure to exactly width by height, which
            // show() then uses as contentWidth and contentHeight.
            @Override
            public int getIntrinsicWidth() {
                return (int) width;
            }

            @Override
            public int getIntrinsicHeight() {
                return (int) height;
            }
        });
        return arrowView;
    }

    /**
     * 创建 Item 背景选择器
     */
    private StateListDrawable createItemBackground( @ColorInt int color ){
        StateListDrawable drawable = new StateListDrawable();
        // 按压背景
        GradientDrawable d_press = new GradientDrawable();
        d_press.setColor( color );
        // 释放背景
        GradientDrawable d_common = new GradientDrawable();
        d_common.setColor(Color.TRANSPARENT);

        drawable.addState(new int[]{android.R.attr.state_pressed}, d_press);
        drawable.addState(new int[]{}, d_common);

        return drawable;
    }


    // 释放引用
    private void releaseReferences(){
        if (context != null){
            context = null;
        }
        if (builder != null){
            builder = null;
        }
    }
    // 测量 View 宽度
    private int measureWidth(View view){
        view.measure( View.MeasureSpec.makeMeasureSpec( 0,View.MeasureSpec.UNSPECIFIED ), View.MeasureSpec.makeMeasureSpec( 0,View.MeasureSpec.UNSPECIFIED ) );
        return view.getMeasuredWidth();
    }

    // 测量 View 高度
    private int measureHeight(View view){
        view.measure( View.MeasureSpec.makeMeasureSpec( 0,View.MeasureSpec.UNSPECIFIED ), View.MeasureSpec.makeMeasureSpec( 0,View.MeasureSpec.UNSPECIFIED ) );
        return view.getMeasuredHeight();
    }
    /**
     * Radii arrays hold x and y pairs for top-left, top-right, bottom-right and bottom-left, so
     * radius 10 gives {10,10,0,0,0,0,10,10} for the first item, which is rounded on its left side
     * to match the rounded row.
     */
    private void createBackgrounds( int cornerRadius, int itemBackgroundColor, int contentViewBackgroundColor ) {
        // 首列背景
        GradientDrawable fd_press = new GradientDrawable();  // 按下背景
        fd_press.setColor( itemBackgroundColor );
        fd_press.setCornerRadii(new float[]{ cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius });

        GradientDrawable fd_common = new GradientDrawable(); // 普通背景
        fd_common.setColor( Color.TRANSPARENT );
        fd_common.setCornerRadii(new float[]{ cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius });

        firstItemBackground = new StateListDrawable();
        firstItemBackground.addState(new int[]{android.R.attr.state_pressed}, fd_press);
        firstItemBackground.addState(new int[]{}, fd_common);

        // 尾列背景
        GradientDrawable ld_press = new GradientDrawable();  // 按下背景
        ld_press.setColor( itemBackgroundColor );
        ld_press.setCornerRadii(new float[]{ 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0 });

        GradientDrawable ld_common = new GradientDrawable(); // 普通背景
        ld_common.setColor( Color.TRANSPARENT );
        ld_common.setCornerRadii(new float[]{ 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0 });

        lastItemBackground = new StateListDrawable();
        lastItemBackground.addState(new int[]{android.R.attr.state_pressed}, ld_press);
        lastItemBackground.addState(new int[]{}, ld_common);

        // 单列背景
        GradientDrawable sd_press = new GradientDrawable();  // 按下背景
        sd_press.setColor( itemBackgroundColor );
        sd_press.setCornerRadius( cornerRadius );

        GradientDrawable sd_common = new GradientDrawable(); // 普通背景
        sd_common.setColor( Color.TRANSPARENT );
        sd_common.setCornerRadius( cornerRadius );

        singleItemBackground = new StateListDrawable();
        singleItemBackground.addState(new int[]{android.R.attr.state_pressed}, sd_press);
        singleItemBackground.addState(new int[]{}, sd_common);

        arrowBackground = new GradientDrawable();
        arrowBackground.setColor( contentViewBackgroundColor );
        arrowBackground.setCornerRadius( cornerRadius );
    }
    /**
     * 设置文字颜色
     */
    private void setColors( @ColorInt int textColor, @ColorInt int textPressedColor ) {
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed },
                new int[]{}
        };
        int[] colors = new int[] { textPressedColor, textColor };
        this.textColor = new ColorStateList(states, colors);
    }
    /**
     * 创建链式调用构建器
     * */
    public Builder createBuilder(){
        // Each call makes a new Builder with its own arrow view and no window; the field keeps
        // only the latest.
        builder = new Builder();
        return builder;
    }

    /**
     * Inner class, so it reads and writes the outer popup's fields: context, offsets, backgrounds
     * and text colors. Setters return this builder, not the outer builder field, which a dismiss
     * drops.
     */
    public class Builder {

        public int             normalTextColor  = TEXT_COLOR_DEFAULT;  // 常量文字颜色
        public int             pressedTextColor = TEXT_COLOR_WHITE;    // 选中文字颜色
        public int             textSize         = TEXT_SIZE_DP;        // 文字大小

        public int             paddingLeft      = 0;                   // 内左边距
        public int             paddingTop       = 0;                   // 内上边距
        public int             paddingRight     = 0;                   // 内右边距
        public int             paddingBottom    = 0;                   // 内下边距

        public int             arrowColor          = ITEM_PRESSED_COLOR;  // 箭头及列表背景颜色
        public int             itemBackgroundColor = SEPARATOR_COLOR;  // Item 背景
        public int             cornerRadius       = CORNER_RADIUS_DP; // 圆角大小
        public int             dividerColor       = DIVIDER_COLOR;       // Item 分割线背景色
        public int             dividerWidth       = DIVIDER_HEIGHT_DP;// Item 分割线宽度
        public int             iconSize           = ITEM_MIN_HEIGHT_DP;          // Icon 大小
        public float           arrowWidth,arrowHeight;                   // 箭头宽高

        public OnPopupItemClickListener itemClickListener; // 点击回调
        public List<String>             items; // 文字数据源
        public List<Drawable>           icons; // 图片数据源
        public View                     anchorView;   // 锚点 View
        public int                      anchorIndex;  // 锚点索引
        public View                     contentView;  // 自定义 View
        public PopupWindow              popupWindow;  // 弹出窗口
        public int                      popupWidth;   // 弹窗宽
        public int                      popupHeight;  // 弹窗高
        public int                      contentWidth; // View 宽
        public int                      contentHeight;// View 高

        public boolean                  showDividers = true;  // 分割线
        public Object                   tag;                  // 数据Tag

        /**
         * Creates the default arrow at once with the outer context, so that context must already
         * be stored. Paddings, radius, divider width and icon size are overwritten with their
         * dp2px values.
         */
        public Builder(){
            // 初始化箭头
            arrowWidth    = DensityUtil.Companion.dp2px(ARROW_WIDTH_DP); // dp 转像素
            arrowHeight   = DensityUtil.Companion.dp2px(ARROW_HEIGHT_DP);
            contentView = createArrowView( MessagePopupWindow.this.context, arrowColor, arrowWidth, arrowHeight );

            // 初始化 ItemView 内边距
            paddingLeft   = DensityUtil.Companion.dp2px( PADDING_DP ); // dp 转像素
            paddingTop    = DensityUtil.Companion.dp2px( MARGIN_DP );
            paddingRight  = DensityUtil.Companion.dp2px( PADDING_RIGHT_DP );
            paddingBottom = DensityUtil.Companion.dp2px( PADDING_BOTTOM_DP );

            // 初始化 圆角大小
            cornerRadius = DensityUtil.Companion.dp2px( CORNER_RADIUS_DP );
            // 初始化 分割线宽度
            dividerWidth= DensityUtil.Companion.dp2px( DIVIDER_HEIGHT_DP );
            // 初始化 Icon 大小
            iconSize    = DensityUtil.Companion.dp2px( ITEM_MIN_HEIGHT_DP );

        }


        /**
         * 检查是否绑定视图
         */
        private void checkAnchorView(){
            if (anchorView == null){
                throw new NullPointerException("MessagePopupWindow AnchorView is null,please make sure (Builder)bindView() invoked");
            }
        }

        /**
         * 添加自定义 View
         */
        private void addContentView( LinearLayout root){
            LinearLayout.LayoutParams contentViewLp;

            if ( contentView.getLayoutParams() == null){
                contentViewLp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                contentViewLp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            }
            contentViewLp.gravity = Gravity.CENTER;
            contentView.setLayoutParams(contentViewLp);

            ViewParent rootParent = contentView.getParent();
            if (rootParent instanceof ViewGroup){
                ((ViewGroup)rootParent).removeView(contentView);
            }
            root.addView(contentView);
        }

        /**
         * 添加 Item
         */
        private void addItemViews(LinearLayout itemsLayout){
            for ( int x=0;x<items.size();x++ ){
                // Copying the index into a final local gives each click lambda its own position.
                final int position = x;

                TextView item = new TextView(context);
                item.setTextColor(textColor);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                item.setPadding( paddingLeft, paddingTop, paddingRight, paddingBottom);
                item.setClickable(true);
                item.setGravity( Gravity.CENTER );
                item.setText( items.get( position ) );
                if ( icons != null && icons.size() > 0 ){
                    // With fewer icons than items, missing positions reuse the last icon: for 3
                    // items and 2 icons, item 2 gets icons[1].
                    Drawable drawable = icons.size() >= items.size() ? icons.get(position) : (position < icons.size() ? icons.get(position) : icons.get(icons.size()-1)) ;
                    drawable.setBounds(0,0,iconSize,iconSize);
                    item.setCompoundDrawables( null, drawable , null, null);
                    item.setCompoundDrawablePadding( 2 );
                }
                // 点击事件
                item.setOnClickListener(view->{
                    if (itemClickListener != null){
                        itemClickListener.onItemClick(anchorView, anchorIndex, items.get(position), tag);
                    }
                    dismissPopup(popupWindow);
                });

                // 设置背景
                if ( items.size() > 1 && position == 0){
                    item.setBackground( firstItemBackground );
                }else if ( items.size() > 1 && position == (items.size() - 1) ){
                    item.setBackground( lastItemBackground );
                }else if ( items.size() == 1 ){
                    item.setBackground( singleItemBackground );
                }else {
                    item.setBackground( createItemBackground(itemBackgroundColor) );
                }

                itemsLayout.addView(item);

                // 添加分割线
                if ( showDividers && items.size() > 1 && position != (items.size() - 1) ){
                    View divider = new View(context);

                    LinearLayout.LayoutParams dividerlp = new LinearLayout.LayoutParams(dividerWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                    dividerlp.gravity = Gravity.CENTER;
                    dividerlp.topMargin    = DensityUtil.Companion.dp2px( 11 );
                    dividerlp.bottomMargin = DensityUtil.Companion.dp2px( 11 );
                    divider.setLayoutParams( dividerlp );
                    divider.setBackgroundColor( dividerColor );

                    itemsLayout.addView(divider);
                }
            }
        }

        // 根据点击位置到屏幕左右边缘的距离平移箭头
        private void updateArrowPosition() {
            float centerX = offsetX;
            float centerY = DensityUtil.Companion.getScreenWidth() - offsetX;

            // A tap closer than contentWidth/2 + cornerRadius clamps the shift: with contentWidth
            // 24 and radius 10 the limit is 22, giving 22 - 200 = -178, so the arrow's center
            // stays 22 px in, clear of the rounded corner.
            if ((centerX < (popupWidth / 2f)) && centerX < (contentWidth / 2f + cornerRadius) ){
                float v = (contentWidth / 2f + cornerRadius) - (popupWidth / 2f);
                contentView.setTranslationX( v );
            }else if ((centerX < (popupWidth / 2f))){
                float v = (centerX) - (popupWidth / 2f);
                contentView.setTranslationX( v );
            }else if ((centerY < (popupWidth / 2f)) && centerY < (contentWidth / 2f + cornerRadius) ){
                float v = (popupWidth / 2f) - (contentWidth / 2f + cornerRadius);
                contentView.setTranslationX( v );
            }else if ((centerY < (popupWidth / 2f))){
                float v = (popupWidth / 2f) - (centerY);
                contentView.setTranslationX( v );
            }else {
                contentView.setTranslationX( 0 );
            }
        }

        /**
         * 设置锚点 View
         */
        public Builder setAnchorView( View anchorView, int anchorIndex){
            this.anchorIndex = anchorIndex;
            this.anchorView  = anchorView;
            return this;
        }

        /**
         * 设置是否显示分割线
         */
        public Builder setShowDividers( boolean showDividers ) {
            this.showDividers = showDividers;
            return this;
        }

        /**
         * 设置字体大小
         */
        public Builder setTextSize( int textSize ) {
            this.textSize = textSize;
            return this;
        }

        /**
         * 用于对齐箭头的位置
         */
        public Builder setOffset( int offsetX, int offsetY ) {
            MessagePopupWindow.this.offsetX = offsetX;
            MessagePopupWindow.this.offsetY = offsetY;
            return this;
        }

        /**
         * 设置 Item 点击事件
         */
        public Builder setOnItemClickListener( OnPopupItemClickListener itemClickListener ) {
            this.itemClickListener = itemClickListener;
            return this;
        }

        /**
         * 设置列表数据源
         */
        public Builder setItems( String[] items ) {
            // Copies the array into a new ArrayList, so later writes to the array don't reach the
            // list; a null array keeps the earlier items.
            if (items != null){
                List<String> itemList = Arrays.asList(items);
                this.items = new ArrayList<>();
                this.items.clear();
                this.items.addAll(itemList);
            }
            return this;
        }
        /**
         * 添加内边距
         */
        public Builder setPadding( int left, int top, int right, int bottom ){
            this.paddingLeft   = left;
            this.paddingTop    = top;
            this.paddingRight  = right;
            this.paddingBottom = bottom;
            return this;
        }

        /**
         * 设置列表选中背景色
         */
        public Builder setItemBackgroundColor( @ColorInt int itemBackgroundColor ) {
            this.itemBackgroundColor = itemBackgroundColor;
            return this;
        }

        /**
         * 设置 Item 文字颜色
         */
        public Builder setTextColor( @ColorInt int normalColor ) {
            this.normalTextColor = normalColor;
            return this;
        }

        /**
         * 设置弹窗箭头颜色
         */
        public Builder setArrowColor( @ColorInt int color ) {
            this.arrowColor = color;
            contentView = createArrowView( MessagePopupWindow.this.context, arrowColor, arrowWidth, arrowHeight );
            return this;
        }

        /**
         * 设置箭头大小
         */
        public Builder setArrowSize(int arrowWidth, int arrowHeight ) {
            this.arrowWidth = arrowWidth;
            this.arrowHeight = arrowHeight;
            contentView = createArrowView( MessagePopupWindow.this.context, arrowColor, this.arrowWidth, this.arrowHeight );
            return this;
        }

        /**
         * 设置圆角大小
         */
        public Builder setCornerRadius( int cornerRadius ){
            this.cornerRadius = cornerRadius;
            return this;
        }

        /**
         * 设置数据 Tag
         */
        public Builder setTag( Object tag ) {
            this.tag = tag;
            return this;
        }

        /**
         * 设置 Item 图片大小
         * @param iconSize 大小
         */
        public Builder setIconSize( int iconSize ){
            this.iconSize = iconSize;
            return this;
        }

        /***
         * 设置 Icon 图标数据源
         * @param iconResList 如果不是 Item个数则会接依次设置 ，多余 Item icon 都会被 去 iconResList 的最后一个元素当成icon
         */
        public Builder setIcons( @DrawableRes Integer[] iconResList ){
            if (iconResList != null){
                List<Integer> iconRess = Arrays.asList(iconResList);
                this.icons = new ArrayList<>();
                this.icons.clear();

                for ( int X=0;X<iconRess.size();X++){
                    Drawable drawable = context.getResources().getDrawable( iconRess.get(X) );
                    this.icons.add(drawable);
                }
            }
            return this;
        }
        /**
         * 显示弹窗
         */
        public void show(){
            // 检查是否绑定 View
            checkAnchorView();
            //判断上下文是否为activity，activity是否正在结束
            if ( context instanceof Activity && ((Activity)context).isFinishing() ){
                return;
            }
            // 弹窗为空创建
            if (popupWindow == null){
                // 创建选择器
                createBackgrounds(this.cornerRadius,this.itemBackgroundColor,this.arrowColor);
                setColors(this.normalTextColor,this.pressedTextColor);

                // 视图树
                LinearLayout root  = createRootLayout();

                // 创建文字列表
                LinearLayout items = createItemsLayout();
                root.addView(items);

                // 构建自定义 View
                if ( contentView != null ) {
                    addContentView(root);
                }

                // 检查数据源
                if (this.items == null){
                    throw new NullPointerException("MessagePopupWindow item dataSources is null,please make sure (Builder)setPopupItemList() invoked");
                }

                // 构建 item
                addItemViews(items);
                // 添加边界弹窗 盒模型宽度
                if (this.popupWidth == 0){
                    // A row measuring 300 with a margin of 30 gives 360. A nonzero preset on the
                    // public field skips the measurement.
                    this.popupWidth = measureWidth(items) + horizontalMargin*2;
                }


                // 测量 contentView 宽度
                if ( contentView != null && this.contentWidth==0 ){
                    // addContentView has already set layout params, so they are not null here. A
                    // positive width wins, while WRAP_CONTENT, which is negative, falls through to
                    // measuring.
                    if (contentView.getLayoutParams().width > 0){
                        this.contentWidth = contentView.getLayoutParams().width;
                    }else {
                        this.contentWidth = measureWidth(contentView);
                    }
                }
                // 测量 contentView 高度
                if ( contentView != null && this.contentHeight==0 ){
                    if (contentView.getLayoutParams().height > 0){
                        this.contentHeight = contentView.getLayoutParams().height;
                    }else {
                        this.contentHeight = measureHeight(contentView);
                    }
                }
                if ( this.popupHeight == 0 ){
                    // Row height plus arrow height, so the window fits both stacked vertically.
                    this.popupHeight = measureHeight(items) + contentHeight;
                }

                // 创建弹窗
                popupWindow = new PopupWindow( root, this.popupWidth, this.popupHeight, true );
                popupWindow.setTouchable( true );
                popupWindow.setBackgroundDrawable( new ColorDrawable(  ) );
            }

            // 更新箭头位置
            if (contentView != null){
                // Recomputed on every show() because the offset may change between calls.
                updateArrowPosition();
            }

            // 显示窗口

            if (! popupWindow.isShowing() ){
                // Gravity.CENTER makes x and y offsets from the screen center. Subtracting half
                // the screen turns the tap point into such an offset, and subtracting half of
                // popupHeight puts the arrow tip at the tap. Example: on a 1080x1920 screen, a tap
                // at (540,960) with popupHeight 100 gives (0,-50).
                popupWindow.showAtLocation(anchorView, Gravity.CENTER,offsetX - DensityUtil.Companion.getScreenWidth()/2, offsetY - DensityUtil.Companion.getScreenHeight()/2 - this.popupHeight/2 );
            }

            // Set again on every call; on dismiss it clears the outer context and builder.
            popupWindow.setOnDismissListener( new OnDismissListener() {
                @Override
                public void onDismiss() {
                    releaseReferences();
                }
            } );
        }


    }

    /**
     * Does nothing while the Activity is finishing, or when the window is null or already hidden.
     */
    private void dismissPopup(PopupWindow popup) {
        if (context instanceof Activity){
            if (((Activity) context).isFinishing()){
                return;
            }
        }
        if (popup != null){
            if (popup.isShowing()){
                popup.dismiss();
            }
        }
    }

}
