/*
 * Lays out ChatView's tool panel as a list of pages. Each page is a RecyclerView built here whose
 * grid gets its items when it is bound. Every page forwards taps to one outer listener.
 */
package app.net;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * ChatView's tool panel: one page per EmojiPage, each a grid of its ToolItems shown by EmojiAdapter2
 * (12 columns for text items, 4 for the others, as ChatView.refreshTools packs them).
 */
public class InputMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int index, ToolItem item);
    }

    public Context context;
    public List<EmojiPage> pages = new ArrayList<>(0);
    /**
     * Read when an item is tapped rather than when the page is bound, so a listener set after
     * binding still receives the taps.
     */
    public OnItemClickListener itemClickListener;

    public InputMenuAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setData(List<EmojiPage> pages) {
        // The caller's list is kept as given and all pages are redrawn.
        this.pages = pages;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every page is a bare RecyclerView filling the pager; there is one view type, so any
        // created page can be bound to any position.
        RecyclerView page = new RecyclerView(context);
        page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to hold
        // the page.
        return new RecyclerView.ViewHolder(page) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        List<ToolItem> items = pages.get(position).emojis;
        RecyclerView page = (RecyclerView) holder.itemView;
        // The column count comes from the page's first item, so every page needs at least one
        // item. A page whose first item is a text item gets 12 columns; any other page gets 4.
        page.setLayoutManager(new GridLayoutManager(context, items.get(0).getEmojiType() == ToolItem.TYPE_TEXT ? 12 : 4));
        // A fresh inner adapter is made on each bind, so a recycled page never keeps the previous
        // page's items or click handler.
        EmojiAdapter2 adapter = new EmojiAdapter2(context);
        adapter.setOnItemClickListener((index, item) -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(index, item);
            }
        });
        adapter.setData(items);
        page.setAdapter(adapter);
    }
}
