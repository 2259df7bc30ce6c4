package app.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.content.actions.ItemClickListener;

/**
 * Row of the app's lists. The adapter sets the click listener before binding. With centering on,
 * the row's texts are centred.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected final Context context;
    public ItemClickListener<T> itemClickListener;

    public BaseViewHolder(View itemView, Context context) {
        this(itemView, context, null);
    }

    public BaseViewHolder(View itemView, Context context, Boolean centeringViews) {
        super(itemView);
        this.context = context;
        setCenteringView(centeringViews);
    }

    public abstract void bind(T item);

    /**
     * For rows that depend on their position; by default the position is not used.
     */
    public void bindAt(T item, int position) {
        bind(item);
    }

    public final void bindWithPosition(T item, int position) {
        bindAt(item, position);
    }

    public void setItemClickListener(ItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemListener(ItemClickListener<T> itemClickListener) {
        setItemClickListener(itemClickListener);
    }

    public void setCenteringView(Boolean centering) {
        itemView.setTextAlignment(Boolean.TRUE.equals(centering)
                ? View.TEXT_ALIGNMENT_CENTER : View.TEXT_ALIGNMENT_INHERIT);
    }
}
