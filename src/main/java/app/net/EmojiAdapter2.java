/*
 * Shows a list of ToolItem entries in a RecyclerView, using one of three row layouts chosen by
 * each item's emoji type. setData replaces the list and redraws it. getItemViewType passes that
 * type to onCreateViewHolder, which inflates the matching holder. onBindViewHolder then fills the
 * holder's icon and, for two of the kinds, its label. A tap reports the bound position and item to
 * the listener set through setOnItemClickListener, if one is set.
 */
package app.net;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.draneria.im.xxcore.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public OnItemClickListener itemClickListener;

    public LayoutInflater inflater;
    /**
     * Starts empty so getItemCount returns 0 before setData runs; setData stores the caller's list
     * reference rather than copying it.
     */
    public List<ToolItem> items=new ArrayList<>(0);

    public EmojiAdapter2(Context context) {
        inflater=LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This value is the viewType given to onCreateViewHolder: 0 small emoji, 1 big emoji, 2
        // tool; any other value falls back to the small layout.
        return items.get(position).getEmojiType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ToolItem item=items.get(position);
        // Only big emoji and tool rows have a name label, filled from item.context; small emoji
        // rows show just the icon.
        ImageView icon=null;
        if(holder instanceof SmallEmojiViewHolder) {
            icon = ((SmallEmojiViewHolder)holder).icon;
        }else if(holder instanceof BigEmojiViewHolder){
            ((BigEmojiViewHolder)holder).name.setText(item.context);
            icon=((BigEmojiViewHolder)holder).icon;
        }else if(holder instanceof ToolViewHolder){
            ((ToolViewHolder) holder).name.setText(item.context);
            icon=((ToolViewHolder)holder).icon;
        }
        // A holder of none of the three kinds gets no image and no click listener.
        if(icon==null){
            return;
        }

        // An iconRes of -1 marks an item with no drawable resource, so Glide loads iconPath
        // instead.
        if(item.iconRes==-1){
            Glide.with(icon)
                    .load(item.iconPath)
                    .centerCrop()
                    .into(icon);
        }else {
            Glide.with(icon)
                    .load(item.iconRes)
                    .centerCrop()
                    .into(icon);
        }

        // The lambda captures the position and item from this bind, so a click reports those
        // values until the row is bound again.
        holder.itemView.setOnClickListener(v -> {
            if(itemClickListener!=null){
                itemClickListener.onItemClick(position,item);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType){
            case 0:
                return new SmallEmojiViewHolder(inflater.inflate(R.layout.im_item_emoj_little,parent,false));
            case 1:
                return new BigEmojiViewHolder(inflater.inflate(R.layout.im_item_emoj_big,parent,false));
            case 2:
                return new ToolViewHolder(inflater.inflate(R.layout.im_item_chat_tool,parent,false));
        }
        // Reached for unknown view types, which get the same small emoji layout as type 0.
        return new SmallEmojiViewHolder(inflater.inflate(R.layout.im_item_emoj_little,parent,false));
    }

    public void setData(List<ToolItem> list){
        this.items=list;
        // Rebinds every visible row, since no finer change information is tracked.
        notifyDataSetChanged();
    }


    public interface OnItemClickListener{
        void onItemClick(int position,ToolItem item);
    }

    public static class SmallEmojiViewHolder extends RecyclerView.ViewHolder{
        public ImageView icon;

        public SmallEmojiViewHolder(@NonNull View itemView) {
            super(itemView);
            icon=itemView.findViewById(R.id.image_view_icon);
        }
    }
    public static class BigEmojiViewHolder extends RecyclerView.ViewHolder{
        public ImageView icon;
        public TextView name;
        public BigEmojiViewHolder(@NonNull View itemView) {
            super(itemView);
            icon=itemView.findViewById(R.id.image_view_icon);
            name=itemView.findViewById(R.id.text_view_name);
        }
    }
    public static class ToolViewHolder extends RecyclerView.ViewHolder{
        public ImageView icon;
        public TextView name;
        public ToolViewHolder(@NonNull View itemView) {
            super(itemView);
            icon=itemView.findViewById(R.id.image_view_icon);
            name=itemView.findViewById(R.id.text_view_name);
        }
    }
}
