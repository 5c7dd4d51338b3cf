/*
 * Shows a list of strings in a drop-down PopupWindow under an anchor view and reports the tapped
 * row through an ItemClickListener. show stores the context and listener in static fields before
 * calling showPopup, which reads both; calling showPopup directly reuses whatever context was
 * stored last. The listener is read at tap time, so a later show call also redirects clicks from a
 * popup still on screen.
 */
package app.net;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.draneria.im.xxcore.R;

import java.util.List;

public class PopupHelper {
    /**
     * Set by show and read by showPopup; null until show has run once.
     */
    public static Context context;
    public static void show(Context context, View childAt, List<String> addresses, ItemClickListener itemClickListener) {
        PopupHelper.context = context;
        PopupHelper.itemClickListener = itemClickListener;
        showPopup(childAt, addresses);
    }

    public interface ItemClickListener {
        void onItemClick2(int position, String message);
    }

    public interface SelectListener {
        void onSelect(int position);
    }

    public static SelectListener selectListener;

    public static void showPopup(View anchor, List<String> list) {
        // 布局解析出的view
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_window_list, null);
        // 找到控件添加adapter
        ListView listView = contentView.findViewById(R.id.list_poop);
        listView.setAdapter(new PopupListAdapter(context, list));
        // popupWindow设置
        PopupWindow popWindow = new PopupWindow(contentView,
                // 不指定具体的宽和高
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The true passed to the constructor above makes the window focusable, so it takes focus
        // and key events while shown.
        popWindow.setTouchable(true);
        popWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("popup_user", "onTouch : ");
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.xmxq_tc_bj));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The popup closes before the callback runs. position indexes the same list given to
            // the adapter: tapping the second row reports 1 and list.get(1).
            popWindow.dismiss();
            if (getItemClickListener() != null){
                getItemClickListener().onItemClick2(position, list.get(position));
            }
        });

        // 设置显示位置
        popWindow.showAsDropDown(anchor);
    }

    public static ItemClickListener itemClickListener;

    public static ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

}
