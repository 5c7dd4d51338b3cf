package app.net;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 获取并初始化 View
 */
public interface ViewFactory {
    /**
     * 对 View 进行初始化的一些操作
     *
     * @param parent 父布局
     */
    void setupView(ViewGroup parent);

    /**
     * 对 View 进行数据的设置
     *
     * @param data 数据
     */
    void bindViewData(Context context, ViewGroup parent, String data);
}
