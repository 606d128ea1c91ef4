// Stand-in for the list adapter library's BaseListAdapter: one row layout over a list.
package lib.adapter.recycler.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import lib.adapter.recycler.common.holder.ListViewHolder;

/**
 * Inflates layoutId for every row. onViewHolderCreated runs once for each holder created, convert each
 * time a row is bound to an item of mDatas. Both fields are public because the callers' helpers
 * read them from outside the subclass.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<ListViewHolder> {
    public Context mContext;
    public List<T> mDatas;
    private final int layoutId;

    public BaseListAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.mDatas = datas;
    }

    protected abstract void convert(ListViewHolder holder, T item, int position);

    /** Called once per created holder; subclasses attach their listeners here. */
    public void onViewHolderCreated(ListViewHolder holder, View itemView) {
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        ListViewHolder holder = new ListViewHolder(itemView);
        onViewHolderCreated(holder, itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }
}
