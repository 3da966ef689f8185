package com.melrenex.kiwao.sport;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A list adapter that also supplies header views. Consecutive rows with equal getHeaderId values
 * share one header.
 */
public interface StickyListHeadersAdapter extends ListAdapter {
    /**
     *
     * @param position 目标位置，下面这种情况会返回
     * <li>当前显示在顶部的item <br>
     * <li>自上次滑动以后最接近顶部的item <br>
     * <li>最靠近列表顶部的item
     * @return 标头Id（标识同标头下的条目）
     */
    String getHeaderId(int position);

    /**
     *
     * @param position 列表条目位置
     * @param convertView head view是否已经被加载产生
     * @param parent head view要加入的parent view（可选用）
     * @return 显示在当前位置的view通过传递进来的convertView，这个方法可复用convertView。
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

}
