// Stand-in for the ExpandableRecyclerView library (package chen.you.expandable; served by no registry here), with the
// members the app calls under the obfuscated names it overrides: an adapter of groups with children (OooO), its group
// and child row holders (OooOO0O, OooO0o). A tapped group row expands or collapses its children; expandAll opens all.
package chen.you.expandable;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ExpandableRecyclerView {

    /** A row's place: a group's index, or a child's index with its group's place in OooOOoo. */
    public static class Position {
        public final Position OooOOoo;
        private final int index;

        Position(Position group, int index) {
            this.OooOOoo = group;
            this.index = index;
        }

        public int OooO0OO() {
            return index;
        }
    }

    /** A group's row. */
    public abstract static class OooOO0O extends RecyclerView.ViewHolder {
        public OooOO0O(@NonNull View itemView) {
            super(itemView);
        }
    }

    /** A child's row. */
    public abstract static class OooO0o extends RecyclerView.ViewHolder {
        public OooO0o(@NonNull View itemView) {
            super(itemView);
        }

        /** This row's place now, or null while it is not bound to an expandable adapter. */
        public Position OooO00o() {
            RecyclerView.Adapter<?> adapter = getBindingAdapter();
            int flatPos = getBindingAdapterPosition();
            if (!(adapter instanceof OooO) || flatPos == RecyclerView.NO_POSITION) return null;
            return ((OooO<?, ?>) adapter).positionOf(flatPos);
        }
    }

    @SuppressWarnings("unchecked")
    public abstract static class OooO<GVH extends OooOO0O, CVH extends OooO0o> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // Child view types are shorts, so a group row's type lies outside their range.
        private static final int GROUP_VIEW_TYPE = Integer.MIN_VALUE;
        private final SparseBooleanArray expanded = new SparseBooleanArray();

        /** The number of groups. */
        public abstract int OooO0Oo();

        /** The number of children of a group. */
        public abstract int OooO00o(int groupPosition);

        /** A child's view type. */
        public abstract short OooO0OO(int groupPosition, int childPosition);

        public abstract GVH Oooo(@NonNull ViewGroup parent, int viewType);

        public abstract CVH Oooo0oo(@NonNull ViewGroup parent, int viewType);

        public abstract void Oooo0O0(@NonNull GVH holder, int groupPosition, boolean isExpanded);

        public abstract void Oooo00o(@NonNull CVH holder, int groupPosition, int childPosition, boolean isLastChild);

        /** Told when a group row starts to expand or collapse. */
        public void OoooO0(@NonNull GVH holder, int groupPosition, boolean isExpanding) {
        }

        public void expandAll() {
            for (int i = 0; i < OooO0Oo(); i++) expanded.put(i, true);
            notifyDataSetChanged();
        }

        /** All rows changed. */
        public void OooOOo() {
            notifyDataSetChanged();
        }

        private int shownChildren(int groupPosition) {
            return expanded.get(groupPosition) ? OooO00o(groupPosition) : 0;
        }

        Position positionOf(int flatPos) {
            for (int g = 0; g < OooO0Oo(); g++) {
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
            for (int g = 0; g < OooO0Oo(); g++) count += 1 + shownChildren(g);
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            Position p = positionOf(position);
            return p.OooOOoo == null ? GROUP_VIEW_TYPE : OooO0OO(p.OooOOoo.index, p.index);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType != GROUP_VIEW_TYPE) return Oooo0oo(parent, viewType);
            GVH holder = Oooo(parent, 0);
            holder.itemView.setOnClickListener(v -> toggle(holder));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Position p = positionOf(position);
            if (p.OooOOoo == null) {
                Oooo0O0((GVH) holder, p.index, expanded.get(p.index));
            } else {
                int group = p.OooOOoo.index;
                Oooo00o((CVH) holder, group, p.index, p.index == OooO00o(group) - 1);
            }
        }

        private void toggle(GVH holder) {
            int flatPos = holder.getBindingAdapterPosition();
            if (flatPos == RecyclerView.NO_POSITION) return;
            int group = positionOf(flatPos).index;
            boolean expanding = !expanded.get(group);
            int children = OooO00o(group);
            expanded.put(group, expanding);
            OoooO0(holder, group, expanding);
            if (expanding) {
                notifyItemRangeInserted(flatPos + 1, children);
            } else {
                notifyItemRangeRemoved(flatPos + 1, children);
            }
        }
    }
}
