package chen.you.expandable;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Bridges an {@link ExpandableRecyclerView.ExpandableDataSource} to a {@link RecyclerView.Adapter},
 * translating between flat adapter positions and the logical data structure (groups & children).
 *
 * <p>Uses a sorted {@link GroupMetadata} list with binary search for O(log n) lookups,
 * and a direct-mapped cache for hot position queries. Flat positions are stored directly in
 * {@link GroupMetadata} to avoid redundant searches during expand/collapse operations.
 *
 * <p><b>View type encoding:</b> Group types are encoded as {@code 0x55550000 + subtype},
 * child types are passed through unchanged. Use {@link #isGroupViewType(int)} to distinguish them.
 */
public final class ExpandableConnector extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Minimum interval in milliseconds between two handled clicks on a group header.
     */
    public static final int CLICK_DEBOUNCE_MS = 500;
    /**
     * Maximum size of the position cache.
     */
    public static final int MAX_CACHE_SIZE = 64;
    /**
     * Not read anywhere in this class; the cache size comes from the data source through
     * calcCacheSize.
     */
    public static final int DEFAULT_CACHE_BITS = 16;
    /**
     * Marker used to identify group view types. See {@link #isGroupViewType(int)}.
     */
    public static final int GROUP_TYPE_MARKER = 0x5555;
    /**
     * Bit shift offset for encoding group type markers into view types.
     * Leaves the lower 16 bits free for the data source's actual subtype.
     */
    public static final int VIEW_TYPE_SHIFT = 16;
    /**
     * Base value added to the data source's group type to form a group view type.
     */
    public static final int GROUP_VIEW_TYPE_BASE = GROUP_TYPE_MARKER << VIEW_TYPE_SHIFT;
    /**
     * Bound data source that provides item structure (flat count / child count) and UI rendering
     * callbacks. The source type is erased since {@link ExpandableConnector} only works at the
     * flat adapter level and never accesses typed position objects.
     */
    @NonNull
    public final ExpandableRecyclerView.ExpandableDataSource dataSource;
    /**
     * Sorted by {@link GroupMetadata#dataPos} — binary searched in {@link #findGroupIndex(int)}.
     */
    public final ArrayList<GroupMetadata> groupMetadataList = new ArrayList<>();
    /**
     * Direct-mapped cache indexed by {@code flatPos & cacheMask}. Each slot holds at most one
     * {@link ItemPosition}, retrieved via {@link #getItemPosition(int)}.
     */
    public final ItemPosition[] positionCache;
    /**
     * {@code cacheSize - 1}, used as a bitmask to index {@link #positionCache}.
     */
    public final int cacheMask;
    /**
     * Sentinel payload used by {@link #onBindViewHolder(RecyclerView.ViewHolder, int, List)} to
     * distinguish group-toggle partial binds from normal partial binds.
     * Only used in {@link #onBindViewHolder(RecyclerView.ViewHolder, int, List)},
     * this object is passed to parameter {@code payloads} when
     * from {@link #collapseGroup(ItemPosition)} or {@link #expandGroup(ItemPosition)}
     */
    public final Object togglePayload = new Object();
    /**
     * Total count of expanded children; the group headers are counted separately by the data source.
     * <p><b>Invariant:</b> Always equals the sum of child counts of all entries in {@link #groupMetadataList}.
     * Rebuilt in {@link ExpandableConnector#rebuildGroups(boolean)},
     * count increased in {@link #insertGroups(int, int)},
     * {@link #notifyChildrenInserted(int, int, int)}, and
     * {@link #expandGroup(ItemPosition)},
     * reduced in {@link #notifyChildrenRemoved(int, int, int)},
     * {@link #notifyGroupRemoved(int, int)}, and
     * {@link #collapseGroup(ItemPosition)}
     */
    public int flatItemCount;

    /**
     * Creates a new adapter bound to the given data source.
     *
     * @param dataSource 绑定的数据源
     */
    public ExpandableConnector(@NonNull ExpandableRecyclerView.ExpandableDataSource<?, ?> dataSource) {
        this.dataSource = dataSource;
        int cacheSize = calcCacheSize(dataSource.getPositionCacheSize());
        positionCache = new ItemPosition[cacheSize];
        // This is only a valid mask because calcCacheSize always returns a power of two; with a
        // cache size of 16, flat positions 3, 19 and 35 all share slot 3.
        cacheMask = cacheSize - 1;
        if (dataSource.hasStableIds()) {
            // enable only if the data source has stable ids
            setHasStableIds(true);
        }
    }

    /**
     * Expands the group data at the specific data position, inserting its children into the flat list.
     *
     * @param dataPos The data set position of the group to expand. Must be in [0, groupCount).
     * @return {@code true} if the group was expanded, {@code false} if it was out of range or already expanded.
     */
    public boolean expandGroupAt(int dataPos) {
        // The bounds check uses the data source's current group count, so metadata must already
        // match it.
        if (dataPos >= dataSource.getGroupCount() || dataPos < 0) {
            return false;
        }
        ItemPosition itemPos = getPosition(dataPos);
        return expandGroup(itemPos);
    }

    /**
     * Collapses the group at the specific data position, removing its children from the flat list.
     *
     * @param dataPos The data set position of the group to collapse. Must be in [0, groupCount).
     * @return {@code true} if the group was collapsed, {@code false} if it was out of range or already collapsed.
     */
    public boolean collapseGroupAt(int dataPos) {
        if (dataPos >= dataSource.getGroupCount() || dataPos < 0) {
            return false;
        }
        // A negative index means no metadata exists for this group; removeGroupAt returns false
        // for it.
        int index = findGroupIndex(dataPos);
        return removeGroupAt(index);
    }

    /**
     * Returns the number of expanded children in the flat adapter. {@link #getItemCount()}
     * adds the group count to this value.
     *
     * @return Number of expanded children.
     */
    public int getFlatItemCount() {
        return flatItemCount;
    }

    /**
     * Returns whether the item at the given flat adapter position is a group header.
     *
     * @param dataPos The flat adapter position of the item.
     * @return {@code true} if the item is a group header.
     */
    public boolean isExpanded(int dataPos) {
        // Despite the method names, isChild() is true for header entries, so this reports whether
        // the flat position is a header.
        return getItemPosition(dataPos).isChild();
    }

    /**
     * Returns whether the group at the given data position has metadata, i.e. is expanded.
     *
     * @param dataPos The data set index of the group.
     * @return {@code true} if the group is in range and has metadata.
     */
    public boolean isGroup(int dataPos) {
        int groupCount = dataSource.getGroupCount();
        // The bounds check runs before the search, so data positions left over from a shrunk data
        // set report false.
        return dataPos < groupCount
                && dataPos >= 0
                && findGroupIndex(dataPos) >= 0;
    }

    /**
     * Re-queries group and child counts for all existing groups while preserving the groups list.
     * Recalculates flat positions and notifies the adapter of the full data change.
     * <p>Use when child counts may have changed but group composition is unchanged.</p>
     *
     * @param invalidateCache Whether to invalidate the position cache.
     */
    @SuppressLint("NotifyDataSetChanged")
    @MainThread
    public void rebuildGroups(boolean invalidateCache) {
        if (invalidateCache) {
            resetPositionCache();
        }
        // calculate and save groupPosition, totalItemCount
        int totalItemCount = 0;
        int groupCount = dataSource.getGroupCount();
        int nextFlatPos = 0;
        boolean flag = dataSource.isExpandable();
        // Expandable mode keeps metadata only for expanded groups. Drops entries whose group no
        // longer exists and recomputes each flatPos from the gap to the previous entry. With
        // [dataPos 1, children 3], dataPos 4 starts at flatPos 1 + 3 + (4 - 1) = 7.
        if (flag) {
            GroupMetadata prevMetadata = null;
            Iterator<GroupMetadata> iterator = groupMetadataList.iterator();
            while (iterator.hasNext()) {
                GroupMetadata metadata = iterator.next();
                if (metadata.dataPos >= groupCount) {
                    iterator.remove();
                    continue;
                }
                int childCount = dataSource.getChildCount(metadata.dataPos);
                if (prevMetadata == null) {
                    // No expanded group precedes the first entry, so its header sits at its own
                    // data position.
                    metadata.flatPos = metadata.dataPos;
                } else {
                    metadata.flatPos = prevMetadata.lastFlatPos + (metadata.dataPos - prevMetadata.dataPos);
                }
                metadata.lastFlatPos = metadata.flatPos + childCount;
                totalItemCount += childCount;
                prevMetadata = metadata;
            }
        } else {
            // Non-expandable mode keeps one metadata per group in data order, so every group is
            // laid out with its children inline. Each header follows the previous group's last
            // child.
            int i = 0;
            for (; i < groupCount && i < groupMetadataList.size(); i++) {
                GroupMetadata metadata = groupMetadataList.get(i);
                int childCount = dataSource.getChildCount(i);

                metadata.dataPos = i;
                metadata.flatPos = nextFlatPos;
                metadata.lastFlatPos = nextFlatPos + childCount;

                nextFlatPos = metadata.lastFlatPos + 1;
                totalItemCount += childCount;
            }
            // Only one of these branches runs: either new metadata is appended up to groupCount,
            // or entries past the last valid group are dropped.
            if (groupCount > groupMetadataList.size()) {
                // Metadata list is shorter than the group count: add the missing groups
                for (int i2 = i; i2 < groupCount; i2++) {
                    int childCount2 = dataSource.getChildCount(i2);

                    GroupMetadata metadata = new GroupMetadata(i2, nextFlatPos, nextFlatPos + childCount2);
                    groupMetadataList.add(metadata);

                    nextFlatPos = metadata.lastFlatPos + 1;
                    totalItemCount += childCount2;
                }
            } else if (groupMetadataList.size() > i) {
                // Trim: metadata list is longer than the group count
                groupMetadataList.subList(i, groupMetadataList.size()).clear();
            }
        }
        // The total is recounted from getChildCount, so the invariant on flatItemCount holds after
        // every rebuild.
        flatItemCount = totalItemCount;
        notifyDataSetChanged();
    }

    /**
     * Returns the {@link ItemPosition} for the given flat adapter position.
     *
     * @param flatPos Position in the flat adapter.
     * @return The resolved position with group/child context and its group list index.
     */
    @NonNull
    public ItemPosition getItemPosition(int flatPos) {
        // Only one position is kept per slot, so two positions that differ by a multiple of the
        // cache size evict each other and are resolved again.
        int cacheIndex = flatPos & cacheMask;
        ItemPosition cached = positionCache[cacheIndex];
        // matchesFlatPos is the only validity check. Every structural change must call
        // resetPositionCache, or stale entries whose flat positions still match keep being
        // returned.
        if (cached != null && cached.matchesFlatPos(flatPos)) {
            return cached;
        }

        // The evicted instance is handed over for reuse, so any earlier caller still holding it
        // sees its fields overwritten.
        cached = resolveFlatPosition(flatPos, cached);
        positionCache[cacheIndex] = cached;
        return cached;
    }

    /**
     * Returns the {@link ItemPosition} of the group header at the given data position,
     * reusing the position cache when possible.
     *
     * @param dataPos Data set index of the group.
     * @return The resolved group header position with its group list index.
     */
    @NonNull
    public ItemPosition getPosition(int dataPos) {
        if (groupMetadataList.isEmpty()) {
            // With nothing expanded, the header's flat position equals its data position, and its
            // metadata would go at list index 0.
            return obtainChildPosition(dataPos, dataPos, 0);
        }

        int index = 0;
        int low = 0, high = groupMetadataList.size() - 1;
        while (low <= high) {
            index = low + ((high - low) / 2);
            GroupMetadata metadata = groupMetadataList.get(index);
            if (dataPos > metadata.dataPos) {
                low = index + 1;
            } else if (dataPos == metadata.dataPos) {
                // group with metadata
                return obtainGroupPosition(metadata, index);
            } else {
                high = index - 1;
            }
        }
        // Same fallback as resolveFlatPosition: if low moved past the last midpoint, the nearest
        // metadata is before the group, so the flat position counts forward from its lastFlatPos.
        // Otherwise it counts back from the next metadata's flatPos. The returned list index is
        // where metadata for this group would be inserted, which expandGroup relies on.
        if (low > index) {
            // previous metadata found
            GroupMetadata metadata = groupMetadataList.get(low - 1);
            return obtainChildPosition(dataPos, metadata.lastFlatPos + (dataPos - metadata.dataPos), low);
        }
        // next metadata found
        GroupMetadata metadata = groupMetadataList.get(high + 1);
        return obtainChildPosition(dataPos, metadata.flatPos - (metadata.dataPos - dataPos), high + 1);
    }

    /**
     * Notifies the adapter that a contiguous range of data items changed.
     *
     * <p>Translates data-space {@code (dataPos, count)} to adapter-space coordinates, accounting
     * for how many expanded group children exist in that range. Scans forward to locate
     * the starting group, then iterates only over the groups in range.</p>
     *
     * <p>When no groups are expanded, the translation is 1:1 (dataPos == flatPos).</p>
     *
     * @param dataPos Starting data set index (inclusive).
     * @param count   Number of consecutive data items changed.
     * @param payload Optional partial-update payload (see {@link RecyclerView.Adapter#notifyItemRangeChanged(int, int, Object)}).
     */
    public void notifyRangeChanged(int dataPos, int count, @Nullable Object payload) {
        if (groupMetadataList.isEmpty()) {
            notifyItemRangeChanged(dataPos, count, payload);
            return;
        }
        // The last data position of the range to be changed.
        int endPos = dataPos + count - 1;

        // Find the group metadata at or before dataPos so we know how many expanded groups
        // precede this range. Their children occupy adapter slots that shift all flat positions.
        GroupMetadata prevMetadata = groupMetadataList.get(0);
        int offset = 0;
        int index = 0;
        // If the first metadata is at or after the last position in the range, no expanded
        // children fall inside it, and data positions before that metadata equal flat positions.
        if (prevMetadata.dataPos < endPos) {
            if (dataPos > prevMetadata.dataPos) {
                index = 1;
                while (index < groupMetadataList.size()) {
                    GroupMetadata metadata = groupMetadataList.get(index);
                    if (metadata.dataPos >= dataPos) {
                        break;
                    }
                    prevMetadata = metadata;
                    index++;
                }
                // Transform dataPos to its corresponding flatPos
                offset = dataPos - prevMetadata.dataPos;
                dataPos = prevMetadata.lastFlatPos + offset;
            }
        } else {
            // No expanded children inside the range
            notifyItemRangeChanged(dataPos, count, payload);
            return;
        }

        // index: position in groupMetadataList
        int updatedCount = 0;
        while (index < groupMetadataList.size()) {
            GroupMetadata metadata = groupMetadataList.get(index);
            if (metadata.dataPos > endPos) {
                break;
            }
            int childCount = metadata.getChildCount();
            // Each expanded group splits the notification so its children are skipped. A range
            // from flat position 3 up to a header at 6 sends 4 items, then continues at
            // lastFlatPos + 1.
            if (childCount != 0) {
                // items from dataPos up to and including this group's header
                int count0 = metadata.flatPos - dataPos + 1;
                updatedCount += count0;
                notifyItemRangeChanged(dataPos, count0, payload);
                dataPos = metadata.lastFlatPos + 1;
            }
            index++;
        }
        // Whatever is left of count, after subtracting the headers already sent, is the stretch
        // after the last expanded group in the range.
        count -= updatedCount;
        if (count > 0) {
            notifyItemRangeChanged(dataPos, count, payload);
        }
    }

    /**
     * Notifies the adapter that items were inserted within a group's expanded child list.
     * If the group is not expanded, this is a no-op.
     *
     * @param groupPos  Data set index of the parent group.
     * @param childPos  Index within the group's children where items were inserted.
     * @param itemCount Number of items inserted.
     */
    public void notifyChildrenInserted(int groupPos, int childPos, int itemCount) {
        int index = findGroupIndex(groupPos);
        if (index < 0) {
            return;
        }
        GroupMetadata expandedGroupMetadata = groupMetadataList.get(index);
        // Only the group's end moves, because the header's flatPos is unchanged by adding
        // children.
        expandedGroupMetadata.extendLast(itemCount);  // add child count
        for (int i = index + 1; i < groupMetadataList.size(); i++) {
            GroupMetadata metadata = groupMetadataList.get(i);
            metadata.flatPos += itemCount;  // add following group's flat position
            metadata.lastFlatPos += itemCount;
        }
        // Children start one slot after the header, so child index 0 is at flatPos + 1.
        int adapterPos = expandedGroupMetadata.flatPos + childPos + 1;
        flatItemCount += itemCount;
        resetPositionCache();
        notifyItemRangeInserted(adapterPos, itemCount);
    }

    /**
     * Notifies the adapter that items were removed from a group's expanded child list.
     * If the group is not expanded, this is a no-op.
     *
     * @param groupPos   Data set index of the parent group.
     * @param childPos   Starting index within the group's children of removed items.
     * @param itemCount  Number of items removed.
     */
    public void notifyChildrenRemoved(int groupPos, int childPos, int itemCount) {
        int index = findGroupIndex(groupPos);
        if (index < 0) {
            return;
        }
        GroupMetadata expandedGroupMetadata = groupMetadataList.get(index);
        // The reverse of notifyChildrenInserted; itemCount must not exceed the group's current
        // child count, or lastFlatPos falls below flatPos.
        expandedGroupMetadata.extendLast(-itemCount);
        for (int i = index + 1; i < groupMetadataList.size(); i++) {
            GroupMetadata metadata = groupMetadataList.get(i);
            metadata.flatPos -= itemCount;
            metadata.lastFlatPos -= itemCount;
        }
        int adapterPos = expandedGroupMetadata.flatPos + childPos + 1;
        flatItemCount -= itemCount;
        resetPositionCache();
        notifyItemRangeRemoved(adapterPos, itemCount);
    }

    /**
     * Notifies the adapter that children in a group's expanded child list changed in place.
     * If the group is not expanded, this is a no-op.
     *
     * @param groupPos  Data set index of the parent group.
     * @param childPos  Starting index within the group's children to refresh.
     * @param itemCount Number of items changed.
     * @param payload   Optional partial-update payload (see {@link RecyclerView.Adapter#notifyItemRangeChanged(int, int, Object)}).
     */
    public void notifyChildrenChanged(int groupPos, int childPos, int itemCount, @Nullable Object payload) {
        int index = findGroupIndex(groupPos);
        if (index < 0) {
            return;
        }
        GroupMetadata expandedGroupMetadata = groupMetadataList.get(index);
        int adapterPos = expandedGroupMetadata.flatPos + childPos + 1;
        notifyItemRangeChanged(adapterPos, itemCount, payload);
    }

    /**
     * Notifies the adapter that one or more groups were inserted into the data set.
     *
     * <p>Expanded groups and their children shift adapter positions. This method recalculates
     * flat positions for all affected groups in {@link #groupMetadataList}.</p>
     *
     * <p>If a group is already expanded it remains expanded; only its flat position shifts.
     *
     * @param groupPos  Starting data set index for the inserted groups.
     * @param itemCount Number of groups inserted.
     */
    public void notifyGroupInserted(int groupPos, int itemCount) {
        // Find the first metadata with dataPos >= groupPos.
        int index = 0;
        for (; index < groupMetadataList.size(); index++) {
            GroupMetadata metadata = groupMetadataList.get(index);
            if (metadata.dataPos >= groupPos) {
                break;
            }
        }
        // No metadata is at or after groupPos, so the inserted groups go after every expanded
        // group, and no entries need shifting.
        if (index == groupMetadataList.size()) {
            if (!groupMetadataList.isEmpty()) {
                // All existing metadata precede groupPos; transform it to its flatPos
                GroupMetadata lastMetadata = groupMetadataList.get(groupMetadataList.size() - 1);
                groupPos = lastMetadata.lastFlatPos + (groupPos - lastMetadata.dataPos);
            }
        } else {
            // Inserting the position of following metadata to its corresponding flatPos
            GroupMetadata metadata = groupMetadataList.get(index);
            // Computed before the shift: the new headers take the flat slots just before the first
            // following metadata's header.
            groupPos = metadata.flatPos - (metadata.dataPos - groupPos);
            for (int i = index; i < groupMetadataList.size(); i++) {
                GroupMetadata metadata0 = groupMetadataList.get(i);
                // Only the flat and data positions move by the number of inserted headers; the
                // inserted groups themselves get no metadata here, so they start collapsed.
                metadata0.offsetPositions(itemCount);
                metadata0.offsetDataPos(itemCount);
            }
        }
        resetPositionCache();
        notifyItemRangeInserted(groupPos, itemCount);
    }

    /**
     * Notifies the adapter that group header items changed in place.
     * The range {@code [groupPos, groupPos + groupCount)} represents group indices, not raw flat positions.
     *
     * <p>Any expanded groups within the range increase the affected adapter range
     * because their children lie inside it.</p>
     *
     * @param groupPos   Starting data set index of the groups that changed.
     * @param groupCount Number of group items changed.
     * @param payload    Optional partial-update payload (see {@link RecyclerView.Adapter#notifyItemRangeChanged(int, int, Object)}).
     */
    public void notifyGroupChanged(int groupPos, int groupCount, @Nullable Object payload) {
        // last dataPos of group'es headers to be changed
        int endIndex = groupPos + groupCount - 1;
        GroupMetadata metadata = null;
        // Walks backwards, adding the children of every expanded group inside the range to the
        // notified count, and stops at the nearest group before the range, which anchors the flat
        // position.
        for (int i = groupMetadataList.size() - 1; i >= 0; i--) {
            GroupMetadata current = groupMetadataList.get(i);
            if (current.dataPos < groupPos) {
                // nearest group preceding the range
                metadata = current;
                break;
            }
            if (current.dataPos <= endIndex) {
                groupCount += current.getChildCount();
            }
        }

        // transform groupPos to its corresponding flatPos
        if (metadata != null) {
            int offset = groupPos - metadata.dataPos;
            groupPos = metadata.lastFlatPos + offset;
        }
        notifyItemRangeChanged(groupPos, groupCount, payload);
    }

    /**
     * Notifies the adapter that one or more groups were removed from the data set.
     *
     * <p>Any expanded groups being removed have their children cleared first,
     * then flat positions are adjusted in {@link #groupMetadataList}.</p>
     *
     * @param groupPos  Starting data set index of the removed groups.
     * @param itemCount Number of groups removed.
     */
    public void notifyGroupRemoved(int groupPos, int itemCount) {
        // [groupPos, endIndex] must be consecutive data range of group header
        int endIndex = groupPos + itemCount - 1;
        GroupMetadata toBeRemovedGroup = null;
        int offset = 0;

        // Removed group cleaning, and expanded children count calculation of the removed groups.
        // Result: offset = children count of removed groups
        int index = 0;
        Iterator<GroupMetadata> iterator = groupMetadataList.iterator();
        while (iterator.hasNext()) {
            GroupMetadata metadata = iterator.next();
            // Relies on groupMetadataList being sorted by dataPos: the first entry past the range
            // ends the scan.
            if (metadata.dataPos > endIndex) {
                // first following group, the reference when no group was removed
                if (toBeRemovedGroup == null) {
                    toBeRemovedGroup = metadata;
                }
                break;
            }
            if (metadata.dataPos < groupPos) {
                // preceding groups is preserved
                index++;
                continue;
            }
            // Current group to be removed
            if (toBeRemovedGroup == null) {
                toBeRemovedGroup = metadata;
            }
            offset += metadata.getChildCount();
            iterator.remove();
        }
        // Transform [groupPos] position to corresponding flatPos
        if (toBeRemovedGroup != null) {
            int offset0 = toBeRemovedGroup.dataPos - groupPos;
            groupPos = toBeRemovedGroup.flatPos - offset0;
        } else if (!groupMetadataList.isEmpty()) {
            GroupMetadata lastMetadata = groupMetadataList.get(groupMetadataList.size() - 1);
            int offset0 = groupPos - lastMetadata.dataPos;
            groupPos = lastMetadata.lastFlatPos + offset0;
        }

        // Shift the following groups by the removed headers and children.
        int removedCount = itemCount + offset;
        for (int i = index; i < groupMetadataList.size(); i++) {
            GroupMetadata metadata = groupMetadataList.get(i);
            metadata.offsetPositions(-removedCount);
            metadata.offsetDataPos(-itemCount);
        }
        // Only children are counted in flatItemCount; headers come from
        // dataSource.getGroupCount().
        flatItemCount -= offset;
        resetPositionCache();
        notifyItemRangeRemoved(groupPos, removedCount);
    }

    /**
     * Replaces all group metadata with the given list and rebuilds positions.
     * Previous list contents are discarded.
     * Restore from parcelable
     *
     * @param groups Metadata list for the new data set; {@code null} is ignored.
     */
    public void setGroups(ArrayList<GroupMetadata> groups) {
        if (groups == null) {
            return;
        }
        groupMetadataList.clear();
        groupMetadataList.addAll(groups);
        // The cache is invalidated because restored metadata can move every flat position.
        rebuildGroups(true);
    }

    /**
     * Returns whether the data source contains any group data.
     */
    public boolean hasGroupData() {
        return dataSource.hasGroupData();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Expanded state toggle; only update adapter-owned state
        if (!payloads.isEmpty() && payloads.get(0) == togglePayload) {
            ItemPosition itemPos = getItemPosition(position);
            if (itemPos.isChild()) {
                ExpandableRecyclerView.GroupViewHolder groupHolder = (ExpandableRecyclerView.GroupViewHolder) holder;
                // hasGroup() is true only for headers that have metadata, which is the expanded
                // state.
                groupHolder.expanded = itemPos.hasGroup();
            }
            return;
        }
        ItemPosition itemPos = getItemPosition(position);
        if (itemPos.isChild()) {
            ExpandableRecyclerView.GroupViewHolder groupHolder = (ExpandableRecyclerView.GroupViewHolder) holder;
            groupHolder.expanded = itemPos.hasGroup();

            dataSource.onBindGroupViewHolder(groupHolder, itemPos.itemPos, itemPos.hasGroup(), payloads);
        } else {
            ExpandableRecyclerView.ChildViewHolder childHolder = (ExpandableRecyclerView.ChildViewHolder) holder;

            // A child entry always carries its group's metadata, so group is not null here.
            dataSource.onBindChildViewHolder(childHolder, itemPos.group.dataPos, itemPos.itemPos, itemPos.isGroupEnd(), payloads);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (isGroupViewType(viewType)) {
            // Strips the marker so the data source sees the subtype it returned from getGroupType.
            int groupType = viewType - GROUP_VIEW_TYPE_BASE;
            ExpandableRecyclerView.GroupViewHolder holder = dataSource.onCreateGroupViewHolder(parent, groupType);

            holder.viewType = groupType;
            if (dataSource.isExpandable()) {
                View.OnClickListener clickListener = new View.OnClickListener() {
                    public long lastClickTime;

                    @Override
                    public void onClick(View view) {
                        // The timestamp lives in each holder's own listener, so the debounce
                        // applies per view and not across groups.
                        long now = SystemClock.uptimeMillis();
                        if (now - lastClickTime < CLICK_DEBOUNCE_MS) return;
                        lastClickTime = now;

                        // The position is resolved at click time, because the holder may have
                        // moved since it was bound.
                        int adapterPos = holder.getBindingAdapterPosition();
                        if (adapterPos == RecyclerView.NO_POSITION) return;
                        ItemPosition itemPos = getItemPosition(adapterPos);
                        int groupPos = itemPos.itemPos;
                        if (holder.hasGroup()) {
                            if (collapseGroup(itemPos)) {
                                holder.expanded = false;
                                dataSource.onGroupStateChanged(holder, groupPos, false);
                            }
                        } else {
                            if (expandGroup(itemPos)) {
                                holder.expanded = true;
                                dataSource.onGroupStateChanged(holder, groupPos, true);
                            }
                        }
                    }
                };
                holder.itemView.setOnClickListener(clickListener);
            }
            return holder;
        }
        ExpandableRecyclerView.ChildViewHolder holder = dataSource.onCreateChildViewHolder(parent, viewType);
        holder.viewType = viewType;
        return holder;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The casts require this adapter to be attached only to an ExpandableRecyclerView.
        dataSource.onAttachedToRecyclerView((ExpandableRecyclerView) recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        dataSource.onDetachedFromRecyclerView((ExpandableRecyclerView) recyclerView);
        // Clear position cache.
        Arrays.fill(positionCache, null);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof ExpandableRecyclerView.GroupViewHolder) {
            dataSource.onGroupViewAttachedToWindow((ExpandableRecyclerView.GroupViewHolder) holder);
        } else if (holder instanceof ExpandableRecyclerView.ChildViewHolder) {
            dataSource.onChildViewAttachedToWindow((ExpandableRecyclerView.ChildViewHolder) holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof ExpandableRecyclerView.GroupViewHolder) {
            dataSource.onGroupViewDetachedFromWindow((ExpandableRecyclerView.GroupViewHolder) holder);
        } else if (holder instanceof ExpandableRecyclerView.ChildViewHolder) {
            dataSource.onChildViewDetachedFromWindow((ExpandableRecyclerView.ChildViewHolder) holder);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof ExpandableRecyclerView.GroupViewHolder) {
            dataSource.onGroupViewRecycled((ExpandableRecyclerView.GroupViewHolder) holder);
        } else if (holder instanceof ExpandableRecyclerView.ChildViewHolder) {
            dataSource.onChildViewRecycled((ExpandableRecyclerView.ChildViewHolder) holder);
        }
    }

    /**
     * Calculate the appropriate {@link #positionCache} size.
     * The smallest power of two not less than {@code size} will be calculated. This size
     * is not guaranteed to be retained; it will be capped at {@link #MAX_CACHE_SIZE}.
     *
     * @param size potential size of {@link #positionCache}
     * @return number no less than {@code size}, and capped at {@link #MAX_CACHE_SIZE}.
     */
    public static int calcCacheSize(int size) {
        // Rounds up to a power of two by smearing the high bit of size - 1: for size 10, 9 has 28
        // leading zeros and -1 >>> 28 is 15, so 16 is returned; 100 gives 127, which is capped at
        // 64, and 64 gives 63 + 1 = 64. For size 1, the shift is 32, which Java masks to 0, so the
        // result is -1. For size 0 or less, nothing is shifted and the result is also -1.
        int modSize = -1 >>> Integer.numberOfLeadingZeros(size - 1);
        // A negative result only comes from size <= 1 (see above), so the smallest cache has a
        // single slot.
        if (modSize < 0) return 1;
        return modSize >= MAX_CACHE_SIZE ? MAX_CACHE_SIZE : modSize + 1;
    }

    /**
     * Returns {@code true} if the given view type belongs to a group header.
     *
     * <p>Group view types are encoded with a high-bit marker:
     * {@code (GROUP_TYPE_MARKER << VIEW_TYPE_SHIFT) + subtype}.
     * This method checks that marker to distinguish group types from child types.</p>
     *
     * @param viewType View type value from {@link #getItemViewType(int)}.
     * @return {@code true} if the view type belongs to a group header.
     */
    public static boolean isGroupViewType(int viewType) {
        // After unsigned right shift, the value equals the raw GROUP_TYPE_MARKER (0x5555).
        return (viewType >>> VIEW_TYPE_SHIFT) == GROUP_TYPE_MARKER;
    }

    @Override
    public int getItemCount() {
        // Each group contributes one header, and expanded children add flatItemCount, so the count
        // is correct only while the invariant on flatItemCount holds.
        return dataSource.getGroupCount() + flatItemCount;
    }

    @Override
    public long getItemId(int position) {
        ItemPosition itemPos = getItemPosition(position);
        // A child ID is looked up by its group's data position and its index within that group.
        return itemPos.isChild() ? dataSource.getGroupId(itemPos.itemPos) :
                dataSource.getChildId(itemPos.group.dataPos, itemPos.itemPos);
    }

    @Override
    public int getItemViewType(int position) {
        ItemPosition itemPos = getItemPosition(position);
        // Subtypes must stay within [0, 0xFFFF], or the result no longer carries the marker that
        // isGroupViewType tests in the upper 16 bits.
        return itemPos.isChild() ? GROUP_VIEW_TYPE_BASE + dataSource.getGroupType(itemPos.itemPos) :
                (int) dataSource.getChildType(itemPos.group.dataPos, itemPos.itemPos);
    }

    /**
     * Attempts to expand a group item and insert its children into the adapter items.
     *
     * <p>Children are inserted immediately after the group header in the flat list.
     * No-op if the group is already expanded.</p>
     *
     * @param itemPosition The position of the top-level group item.
     * @return Whether the group was expanded or not.
     */
    public boolean expandGroup(ItemPosition itemPosition) {
        // Expects a header entry such as one from getPosition; metadata present means it is
        // already expanded.
        if (itemPosition.hasGroup()) {
            return false;
        }
        int itemCount = dataSource.getChildCount(itemPosition.itemPos);
        GroupMetadata groupMetadata = itemPosition.toGroupMetadata(itemCount);
        // listIndex is the sorted insertion point computed during lookup, which keeps
        // groupMetadataList ordered by dataPos.
        groupMetadataList.add(itemPosition.listIndex, groupMetadata);
        for (int i = itemPosition.listIndex + 1; i < groupMetadataList.size(); i++) {
            GroupMetadata metadata = groupMetadataList.get(i);
            metadata.flatPos += itemCount;
            metadata.lastFlatPos += itemCount;
        }
        flatItemCount += itemCount;
        // The header position itself does not change on expand; only the later entries shift.
        notifyItemChanged(groupMetadata.flatPos, togglePayload);
        resetPositionCache();
        // A group with zero children still becomes expanded, but no insertion is sent.
        if (itemCount > 0) {
            notifyItemRangeInserted(groupMetadata.flatPos + 1, itemCount);
        }
        return true;
    }

    /**
     * Attempts to collapse a group item and remove its children from the adapter items.
     *
     * <p>No-op if the position is not a group header.</p>
     *
     * @param itemPosition The position (wrapper) of the top-level group item.
     * @return Whether the group was collapsed or not.
     */
    public boolean collapseGroup(ItemPosition itemPosition) {
        // Only header entries carry a listIndex into groupMetadataList; child entries hold
        // NO_POSITION.
        if (itemPosition.isChild() && itemPosition.hasGroup()) {
            return removeGroupAt(itemPosition.listIndex);
        }
        return false;
    }

    /**
     * Inserts one or more consecutive group items starting from {@code groupPos}.
     * Expanded groups increase the adapter position offset for subsequently inserted items,
     * so this method recalculates flat positions for all affected groups in {@link #groupMetadataList}.
     *
     * <p>Each inserted group gets metadata covering its children, and its flat position is
     * computed from the preceding entry (or from {@code groupPos} for the first insertion when
     * no entries exist).</p>
     *
     * @param groupPos  The data set position at which to start inserting groups.
     * @param itemCount The number of groups to insert.
     */
    public void insertGroups(int groupPos, int itemCount) {
        // The insert position in metadata list.
        int index = 0;
        for (; index < groupMetadataList.size(); index++) {
            GroupMetadata metadata = groupMetadataList.get(index);
            if (metadata.dataPos >= groupPos) {
                break;
            }
        }

        int newFlatItemCount = 0;
        int flatPos, lastFlatPos;
        // When inserting after every metadata, the first header's flat slot counts forward from
        // the last expanded group, or equals groupPos if none exists.
        if (index == groupMetadataList.size()) {
            if (groupMetadataList.isEmpty()) {
                // no record, flat position equals data position
                flatPos = groupPos;
            } else {
                // preceding already exist
                GroupMetadata metadata = groupMetadataList.get(groupMetadataList.size() - 1);
                int offset = groupPos - metadata.dataPos;
                flatPos = metadata.lastFlatPos + offset;
            }
            lastFlatPos = flatPos;
            // Every inserted group gets metadata covering all of its children, so it enters
            // expanded. Each header follows the previous group's last child.
            for (int i = 0; i < itemCount; i++) {
                int childCount = dataSource.getChildCount(groupPos);
                GroupMetadata groupMetadata = new GroupMetadata(groupPos, lastFlatPos, lastFlatPos + childCount);
                groupMetadataList.add(groupMetadata);
                lastFlatPos += childCount + 1;  // flat position of the next inserted group
                newFlatItemCount += childCount;  // add expanded size

                groupPos++;
            }
            // From here itemCount is the number of flat items, headers plus children. With 2
            // groups of 3 children, that is 8.
            itemCount = newFlatItemCount + itemCount;
        } else {
            // flat position of the first inserted group
            GroupMetadata metadata = groupMetadataList.get(index);
            int offset = metadata.dataPos - groupPos;
            lastFlatPos = flatPos = metadata.flatPos - offset;
            int insertIndex = index;
            for (int i = 0; i < itemCount; i++) {
                int childCount = dataSource.getChildCount(groupPos);

                GroupMetadata groupMetadata = new GroupMetadata(groupPos, lastFlatPos, lastFlatPos + childCount);
                groupMetadataList.add(insertIndex, groupMetadata);  // insert in boundary just before metadata at index
                lastFlatPos += childCount + 1;  // update reference flatPos
                newFlatItemCount += childCount;

                groupPos++;
                insertIndex++;
            }

            itemCount = newFlatItemCount + itemCount;
            for (int i = insertIndex; i < groupMetadataList.size(); i++) {
                GroupMetadata metadata1 = groupMetadataList.get(i);
                // shift the following groups past the inserted headers and children
                metadata1.offsetPositions(itemCount);
                // Following entries shift in flat space by all inserted items, but in data space
                // only by the number of inserted groups.
                metadata1.offsetDataPos(itemCount - newFlatItemCount);
            }
        }
        flatItemCount += newFlatItemCount;
        resetPositionCache();
        notifyItemRangeInserted(flatPos, itemCount);
    }

    /**
     * Removes the group metadata at the given list index and clears its expanded children.
     * Notifies the adapter of the group change and removal of all children.
     *
     * <p>The index must be relative to {@link #groupMetadataList}, e.g. obtained from
     * {@link #findGroupIndex(int)}.</p>
     *
     * @param index Index in {@link #groupMetadataList} of the group to remove.
     * @return {@code true} if the group was found and removed, {@code false} otherwise.
     */
    private boolean removeGroupAt(int index) {
        if (index < 0) {
            return false;
        }
        // Removes only the metadata, which collapses the group; the group itself stays in the data
        // source.
        GroupMetadata removed = groupMetadataList.remove(index);
        int childCount = removed.getChildCount();
        for (int i = index; i < groupMetadataList.size(); i++) {
            GroupMetadata metadata = groupMetadataList.get(i);
            metadata.flatPos -= childCount;  // remove child count of removed group
            metadata.lastFlatPos -= childCount;
        }
        flatItemCount -= childCount;
        // The header keeps its flat position because only the children after it disappear.
        notifyItemChanged(removed.flatPos, togglePayload);
        resetPositionCache();
        if (childCount > 0) {
            notifyItemRangeRemoved(removed.flatPos + 1, childCount);
        }
        return true;
    }

    /**
     * Binary-searches {@link #groupMetadataList} for the group at the given data position.
     *
     * @param dataPos Data set index of the group.
     * @return Index in {@link #groupMetadataList}, or -1 if the group has no metadata.
     */
    private int findGroupIndex(int dataPos) {
        if (!groupMetadataList.isEmpty()) {
            int low = 0, high = groupMetadataList.size() - 1;
            while (low <= high) {
                int index = low + ((high - low) / 2);
                int midDataPos = groupMetadataList.get(index).dataPos;
                if (dataPos > midDataPos) {
                    low = index + 1;
                } else if (dataPos == midDataPos) {
                    return index;
                } else {
                    high = index - 1;
                }
            }
        }
        return -1;
    }

    /**
     * Clears every cached {@link ItemPosition} so that later queries resolve positions again.
     * Invoked after any structural change to the underlying data.
     */
    public void resetPositionCache() {
        // Entries are cleared in place rather than nulled, so the instances are reused by the
        // obtain methods. A cleared entry has flatPos NO_POSITION, so matchesFlatPos fails for
        // every valid adapter position.
        for (ItemPosition position : positionCache) {
            if (position != null) {
                ItemPosition.recycle(position);
            }
        }
    }

    /**
     * Creates or reuses a group header {@link ItemPosition} without metadata and caches it for
     * the given flat position.
     * Hot path helper: skips re-lookup when the slot is already set for the same flat position.
     *
     * @param childPos Data set index of the group.
     * @param flatPos  Flat adapter position.
     * @param index    Index within {@link #groupMetadataList}.
     * @return The cached ItemPosition for this flat position.
     */
    @NonNull
    private ItemPosition obtainChildPosition(int childPos, int flatPos, int index) {
        int cacheIndex = flatPos & cacheMask;
        ItemPosition cached = positionCache[cacheIndex];
        // Reuse also requires the header type, because the same slot may hold a child entry for
        // this flat position.
        if (cached != null && cached.matchesFlatPos(flatPos) && cached.isChild()) {
            return cached;
        }

        cached = ItemPosition.obtainFlatChild(cached, childPos, flatPos, index);
        positionCache[cacheIndex] = cached;
        return cached;
    }

    /**
     * Creates or reuses a group header {@link ItemPosition} for a group with metadata and caches it.
     * Derives {@code groupPos} and {@code flatPos} directly from the {@link GroupMetadata},
     * avoiding a redundant search.
     *
     * @param metadata  Metadata of the group.
     * @param listIndex Index of the metadata in {@link #groupMetadataList}.
     * @return The cached ItemPosition for this group.
     */
    @NonNull
    private ItemPosition obtainGroupPosition(GroupMetadata metadata, int listIndex) {
        int flatPos = metadata.flatPos;
        int cacheIndex = flatPos & cacheMask;
        ItemPosition cached = positionCache[cacheIndex];
        if (cached != null && cached.matchesFlatPos(flatPos) && cached.isChild()) {
            return cached;
        }
        cached = ItemPosition.obtainChild(cached, metadata, listIndex);
        positionCache[cacheIndex] = cached;
        return cached;
    }

    /**
     * Translates a flat adapter position into an {@link ItemPosition} by binary-searching
     * {@link #groupMetadataList}.
     * <p>Result must be associated with direct-mapped cache.</p>
     *
     * @param flatPos Flat adapter position.
     * @param cached  Instance to reuse, may be {@code null}.
     * @return ItemPosition.
     */
    @MainThread
    @NonNull
    private ItemPosition resolveFlatPosition(int flatPos, ItemPosition cached) {
        // With no metadata, no group is expanded and there are no children, so the flat position
        // and the data position are identical.
        if (groupMetadataList.isEmpty()) {
            // No group metadata, so flatPos is actually a group position
            return ItemPosition.obtainFlatChild(cached, flatPos, flatPos, 0);
        }

        int index = 0;
        int low = 0, high = groupMetadataList.size() - 1;
        while (low <= high) {
            index = low + ((high - low) / 2);
            GroupMetadata metadata = groupMetadataList.get(index);
            // An exact hit on a metadata flatPos is that group's header; the type is TYPE_CHILD,
            // which isChild() reports as a header throughout this class.
            if (flatPos == metadata.flatPos) {
                return ItemPosition.obtainChild(cached, metadata, index);
            } else if (flatPos > metadata.flatPos) {
                // Positions in (flatPos, lastFlatPos] are that group's children. The child index
                // counts from the slot after the header: with flatPos 5 and lastFlatPos 8, flat
                // position 7 is child 1.
                if (flatPos <= metadata.lastFlatPos) {
                    // group found, calculate child position from the following position of group's flat position
                    return ItemPosition.obtainGroup(cached, metadata, flatPos - (metadata.flatPos + 1), flatPos);
                }
                low = index + 1;
            } else {
                high = index - 1;
            }
        }
        // The search ended after moving right, so the header lies after the metadata at low - 1,
        // with no expanded groups in between. With dataPos 2 and [2, 5], flat position 7 maps to
        // data position 2 + (7 - 5) = 4. The header is inserted at list index low.
        if (low > index) {
            // previous metadata found
            GroupMetadata metadata = groupMetadataList.get(low - 1);
            int offset = metadata.lastFlatPos - flatPos;
            return ItemPosition.obtainFlatChild(cached, metadata.dataPos - offset, flatPos, low);
        }
        // Otherwise the header lies before the metadata at high + 1: with dataPos 6 at flatPos 9,
        // flat position 7 maps to data position 6 - (9 - 7) = 4.
        GroupMetadata metadata = groupMetadataList.get(high + 1);
        // next metadata found
        return ItemPosition.obtainFlatChild(cached, metadata.dataPos - (metadata.flatPos - flatPos), flatPos, high + 1);
    }

    /**
     * Result of translating a flat adapter position, reused through the position cache.
     */
    public static class ItemPosition {
        public static final int TYPE_CHILD = 2;
        public static final int TYPE_GROUP = 1;
        public GroupMetadata group;
        public int itemPos = RecyclerView.NO_POSITION;
        public int flatPos = RecyclerView.NO_POSITION;
        public int listIndex = RecyclerView.NO_POSITION;
        public int type;

        /**
         * Returns an ItemPosition of type {@link #TYPE_CHILD} for the header of a group with
         * metadata, or a new one if {@code other} is {@code null}.
         *
         * @param other     Existing instance to reuse, or {@code null} to allocate a new one.
         * @param child     The group's metadata to initialize from.
         * @param index     The group's index in groupMetadataList.
         */
        public static ItemPosition obtainChild(ItemPosition other, GroupMetadata child, int index) {
            if (other == null) {
                other = new ItemPosition();
            }
            other.type = TYPE_CHILD;
            other.itemPos = child.dataPos;
            other.flatPos = child.flatPos;
            other.group = child;
            other.listIndex = index;
            return other;
        }

        public static void recycle(ItemPosition other) {
            // reset so the instance no longer matches any flat position
            other.clear2();
        }

        public static ItemPosition obtainGroup(ItemPosition other, GroupMetadata group, int groupPos, int listIndex0) {
            if (other == null) {
                other = new ItemPosition();
            } else {
                other.listIndex = RecyclerView.NO_POSITION;
            }

            other.type = TYPE_GROUP;
            other.itemPos = groupPos;
            // The flat position is passed in the parameter named listIndex0; child entries keep
            // listIndex as NO_POSITION because they are not located in groupMetadataList.
            other.flatPos = listIndex0;
            other.group = group;
            return other;
        }

        public static ItemPosition obtainFlatChild(ItemPosition other, int itemPos, int flatPos, int listIndex) {
            if (other == null) {
                other = new ItemPosition();
            } else {
                other.group = null;
            }

            other.type = TYPE_CHILD;
            other.itemPos = itemPos;
            other.flatPos = flatPos;
            other.listIndex = listIndex;
            return other;
        }

        private void clear2() {
            group = null;
            type = 0;
            itemPos = RecyclerView.NO_POSITION;
            flatPos = RecyclerView.NO_POSITION;
            listIndex = RecyclerView.NO_POSITION;
        }

        public boolean hasGroup() {
            return group != null;
        }

        public boolean isChild() {
            return type == TYPE_CHILD;
        }

        /**
         * True for the child that occupies the group's last flat slot.
         */
        public boolean isGroupEnd() {
            return group != null && group.lastFlatPos == flatPos;
        }

        /**
         * The new range runs from the header to header + itemCount: a header at 4 with 3 children
         * gives [4, 7].
         */
        public GroupMetadata toGroupMetadata(int itemCount) {
            int flatPos = this.flatPos;
            int lastFlatPos = flatPos + itemCount;
            return new GroupMetadata(itemPos, flatPos, lastFlatPos);
        }

        public boolean matchesFlatPos(int flatPos) {
            return this.flatPos == flatPos;
        }
    }

    /**
     * Parcelable group metadata that maps a data set index to flat adapter positions.
     *
     * <p>Sorted by {@link #dataPos} in {@link #groupMetadataList}.
     * Enables O(log n) group lookups via binary search in {@link ExpandableConnector}.</p>
     *
     * <p>Each instance represents a single group occupying a contiguous range
     * {@code [flatPos, lastFlatPos]} in the flat adapter, where {@code flatPos}
     * is the group header itself and {@code lastFlatPos} is the last expanded child
     * (or equal to {@code flatPos} when it has no children).</p>
     */
    public static class GroupMetadata implements Parcelable {
        public static final Creator<GroupMetadata> CREATOR = new Creator<GroupMetadata>() {
            @Override
            public GroupMetadata createFromParcel(Parcel in) {
                return new GroupMetadata(in);
            }

            @Override
            public GroupMetadata[] newArray(int size) {
                return new GroupMetadata[size];
            }
        };
        public int dataPos;
        public int flatPos;
        public int lastFlatPos;

        /**
         * The invariant is flatPos <= lastFlatPos, and headers in the list ascend with dataPos.
         */
        public GroupMetadata(int dataPos, int flatPos, int lastFlatPos) {
            this.dataPos = dataPos;
            this.flatPos = flatPos;
            this.lastFlatPos = lastFlatPos;
        }

        public int getChildCount() {
            // The header shares flatPos, so the span length is the child count: [4, 7] has 3
            // children.
            return lastFlatPos - flatPos;
        }

        public void offsetPositions(int delta) {
            this.flatPos += delta;
            this.lastFlatPos += delta;
        }

        public void extendLast(int delta) {
            this.lastFlatPos += delta;
        }

        public void offsetDataPos(int delta) {
            this.dataPos += delta;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order here must match the Parcel constructor below.
            dest.writeInt(dataPos);
            dest.writeInt(flatPos);
            dest.writeInt(lastFlatPos);
        }

        public GroupMetadata(Parcel in) {
            dataPos = in.readInt();
            flatPos = in.readInt();
            lastFlatPos = in.readInt();
        }
    }
}
