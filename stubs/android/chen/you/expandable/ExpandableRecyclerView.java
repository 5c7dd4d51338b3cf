// Stand-in for the ExpandableRecyclerView library (package chen.you.expandable; served by no registry here), with the
// members the app calls: an adapter of groups with children (ExpandableDataSource), its group
// and child row holders (GroupViewHolder, ChildViewHolder). A tapped group row expands or collapses its children; expandAll opens all.
package chen.you.expandable;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ExpandableRecyclerView {

    /** A row's place: a group's index, or a child's index with its group's place. */
    public static class Position {
        public final Position group;
        private final int index;

        Position(Position group, int index) {
            this.group = group;
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    /** A group's row. */
    public abstract static class GroupViewHolder extends RecyclerView.ViewHolder {
        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /** A child's row. */
    public abstract static class ChildViewHolder extends RecyclerView.ViewHolder {
        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /** This row's place now, or null while it is not bound to an expandable adapter. */
        public Position getChildPosition() {
            RecyclerView.Adapter<?> adapter = getBindingAdapter();
            int flatPos = getBindingAdapterPosition();
            if (!(adapter instanceof ExpandableDataSource) || flatPos == RecyclerView.NO_POSITION) return null;
            return ((ExpandableDataSource<?, ?>) adapter).positionOf(flatPos);
        }
    }

    @SuppressWarnings("unchecked")
    public abstract static class ExpandableDataSource<GVH extends GroupViewHolder, CVH extends ChildViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // Child view types are shorts, so a group row's type lies outside their range.
        private static final int GROUP_VIEW_TYPE = Integer.MIN_VALUE;
        private final SparseBooleanArray expanded = new SparseBooleanArray();

        /** The number of groups. */
        public abstract int getGroupCount();

        /** The number of children of a group. */
        public abstract int getChildCount(int groupPosition);

        /** A child's view type. */
        public abstract short getChildType(int groupPosition, int childPosition);

        public abstract GVH onCreateGroupViewHolder(@NonNull ViewGroup parent, int viewType);

        public abstract CVH onCreateChildViewHolder(@NonNull ViewGroup parent, int viewType);

        public abstract void onBindGroupViewHolder(@NonNull GVH holder, int groupPosition, boolean isExpanded);

        public abstract void onBindChildViewHolder(@NonNull CVH holder, int groupPosition, int childPosition, boolean isLastChild);

        /** Told when a group row starts to expand or collapse. */
        public void onGroupStateChanged(@NonNull GVH holder, int groupPosition, boolean isExpanding) {
        }

        public void expandAll() {
            for (int i = 0; i < getGroupCount(); i++) expanded.put(i, true);
            notifyDataSetChanged();
        }

        /** All rows changed. */
        public void notifyDataChanged() {
            notifyDataSetChanged();
        }

        private int shownChildren(int groupPosition) {
            return expanded.get(groupPosition) ? getChildCount(groupPosition) : 0;
        }

        Position positionOf(int flatPos) {
            for (int g = 0; g < getGroupCount(); g++) {
                Position group = new Position(null, g);
                if (flatPos == 0) return group;
                flatPos--;
                int children = shownChildren(g);
                if (flatPos < children) return new Position(group, flatPos);
                flatPos -= children;
            }
            return null;
        }

        @Override
        public int getItemCount() {
            int count = 0;
            for (int g = 0; g < getGroupCount(); g++) count += 1 + shownChildren(g);
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            Position p = positionOf(position);
            return p.group == null ? GROUP_VIEW_TYPE : getChildType(p.group.index, p.index);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType != GROUP_VIEW_TYPE) return onCreateChildViewHolder(parent, viewType);
            GVH holder = onCreateGroupViewHolder(parent, 0);
            holder.itemView.setOnClickListener(v -> toggle(holder));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Position p = positionOf(position);
            if (p.group == null) {
                onBindGroupViewHolder((GVH) holder, p.index, expanded.get(p.index));
            } else {
                int group = p.group.index;
                onBindChildViewHolder((CVH) holder, group, p.index, p.index == getChildCount(group) - 1);
            }
        }

        private void toggle(GVH holder) {
            int flatPos = holder.getBindingAdapterPosition();
            if (flatPos == RecyclerView.NO_POSITION) return;
            int group = positionOf(flatPos).index;
            boolean expanding = !expanded.get(group);
            int children = getChildCount(group);
            expanded.put(group, expanding);
            onGroupStateChanged(holder, group, expanding);
            if (expanding) {
                notifyItemRangeInserted(flatPos + 1, children);
            } else {
                notifyItemRangeRemoved(flatPos + 1, children);
            }
        }
    }
}
