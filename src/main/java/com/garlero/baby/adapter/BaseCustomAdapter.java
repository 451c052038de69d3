/*
 * Base for list adapters that bind items of type T to rows inflated from a subclass's layout.
 * getView inflates a row only when no recycled view is given, builds its holder through
 * createViewHolder and stores it as the view's tag. A recycled row gets its holder back from the
 * tag, and bindViewHolder runs on every call. Subclasses supply getLayoutId, createViewHolder and
 * bindViewHolder, and their holders extend BaseViewHolder to get ButterKnife injection.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

import java.util.List;

public abstract class BaseCustomAdapter<T> extends BaseAdapter  {
    private Context context;
    private LayoutInflater inflater;
    private List<T> items;

    private BaseViewHolder currentHolder = null;

    /**
     * 泛型T是这个adapter的数据接口
     */
    public BaseCustomAdapter(Context context, List<T> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @param position  position
     * @param convertView  convertView
     * @param parent  parent
     * @return view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 首先进行convertView判断
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row layout params from parent
            // without adding it yet.
            convertView = inflater.inflate(getLayoutId(), parent, false);

            currentHolder = createViewHolder(convertView);
            convertView.setTag(currentHolder);

        } else {
            currentHolder = (BaseViewHolder) convertView.getTag();
        }

        // 开始绑定数据
        bindViewHolder(currentHolder, position);
        return convertView;
    }


    public List<T> getItems() {
        return items;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 返回布局的id
     */
    public abstract int getLayoutId();

    /**
     * 创建ViewHolder
     */
    public abstract BaseViewHolder createViewHolder(View view);

    /**
     * 绑定item的事件在这个函数里面完成
     */
    public abstract void bindViewHolder(BaseViewHolder holder,
                                        int position);

    /**
     * viewHolder
     */
    abstract class BaseViewHolder {

        /**
         * Injects the subclass's annotated fields from view, so subclass constructors can use them
         * as soon as super returns.
         */
        public BaseViewHolder(View view) {

            ButterKnife.inject(this, view);

        }

    }

}
