/*
 * Flattens a list of groups into RecyclerView rows: each group gives one row, followed by one row
 * per child while it is expanded. Expanded flags live in a list parallel to the groups, seeded
 * from isInitiallyExpanded in the constructor. Every position lookup walks the groups from the
 * start, adding up row counts from the flags and child lists. expandGroup and collapseGroup flip a
 * flag and report the inserted or removed child rows. Binding tells the holder its group or child
 * before the subclass binds it.
 */
package com.norvefen.app.hlmt360.Utils.expandable;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.Utils.adapter.BaseItemViewHolder;
import com.norvefen.app.hlmt360.Utils.adapter.BaseSubTitleViewHolder;
import com.norvefen.app.hlmt360.Utils.expandable.model.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-level list on one RecyclerView: every group is a row, and the children of an expanded
 * group follow it as rows of their own. Subclasses create and bind the two kinds of holder.
 */
public abstract class ExpandableBaseAdapter<G extends TreeNode<C>, C, GVH extends BaseSubTitleViewHolder, CVH extends BaseItemViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    /**
     * The given list is stored as it is, so row counts are computed from its current contents.
     */
    private List<G> groupList;
    /**
     * Expanded state per group, in group-list order.
     */
    private List<Boolean> expandedGroups = new ArrayList<>();

    /**
     * Flags are made once here; groups beyond this count later read as collapsed in
     * isGroupExpanded.
     */
    public ExpandableBaseAdapter(List<G> groupList) {
        this.groupList = groupList;
        for (G group : groupList) {
            expandedGroups.add(group.isInitiallyExpanded());
        }
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GVH holder, int groupPosition, G group);

    public abstract void onBindChildViewHolder(CVH holder, int groupPosition, int childPosition, C child);

    public List<G> getGroupList() {
        return groupList;
    }

    public boolean isGroupExpanded(int groupPosition) {
        return groupPosition >= 0 && groupPosition < expandedGroups.size() && expandedGroups.get(groupPosition);
    }

    public void expandGroup(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= expandedGroups.size() || expandedGroups.get(groupPosition)) {
            return;
        }
        expandedGroups.set(groupPosition, true);
        // Example: group 0 collapsed, group 1 expanded with 2 children; expanding group 2 with 3
        // children puts it at row 1 + 3 = 4 and inserts rows 5 to 7.
        int childCount = getChildCount(groupPosition);
        if (childCount > 0) {
            notifyItemRangeInserted(getFlatGroupPosition(groupPosition) + 1, childCount);
        }
    }

    public void collapseGroup(int groupPosition) {
        // Already collapsed or out of range means no change, so no removal is reported twice.
        if (groupPosition < 0 || groupPosition >= expandedGroups.size() || !expandedGroups.get(groupPosition)) {
            return;
        }
        int childCount = getChildCount(groupPosition);
        int flatPosition = getFlatGroupPosition(groupPosition);
        expandedGroups.set(groupPosition, false);
        if (childCount > 0) {
            notifyItemRangeRemoved(flatPosition + 1, childCount);
        }
    }

    /**
     * Redraws the group's row.
     */
    public void notifyGroupChanged(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= groupList.size()) {
            return;
        }
        notifyItemChanged(getFlatGroupPosition(groupPosition));
    }

    /**
     * Redraws the child's row. A child of a collapsed group has no row, so nothing is redrawn.
     */
    public void notifyChildChanged(int groupPosition, int childPosition) {
        // isGroupExpanded also rejects group positions out of range.
        if (!isGroupExpanded(groupPosition) || childPosition < 0 || childPosition >= getChildCount(groupPosition)) {
            return;
        }
        notifyItemChanged(getFlatGroupPosition(groupPosition) + 1 + childPosition);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < groupList.size(); i++) {
            // One row per group plus its children's rows while the group is expanded.
            count += 1 + (isGroupExpanded(i) ? getChildCount(i) : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 from findChildPosition marks the group's own row.
        return findChildPosition(position) < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            return onCreateGroupViewHolder(parent, viewType);
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int groupPosition = findGroupPosition(position);
        int childPosition = findChildPosition(position);
        G group = groupList.get(groupPosition);
        if (childPosition < 0) {
            GVH groupHolder = (GVH) holder;
            // Set before subclass binding so the holder's isExpanded and position are already
            // right inside onBindGroupViewHolder.
            groupHolder.setGroup(this, groupPosition);
            onBindGroupViewHolder(groupHolder, groupPosition, group);
        } else {
            CVH childHolder = (CVH) holder;
            childHolder.setChild(groupPosition, childPosition);
            onBindChildViewHolder(childHolder, groupPosition, childPosition, group.getChildList().get(childPosition));
        }
    }

    private int getChildCount(int groupPosition) {
        List<C> children = groupList.get(groupPosition).getChildList();
        // A null child list counts as no children.
        return children == null ? 0 : children.size();
    }

    /**
     * Row of the group in the flattened list.
     */
    private int getFlatGroupPosition(int groupPosition) {
        int flat = 0;
        // Only groups before this one are counted, so the group's own flag never changes its row.
        for (int i = 0; i < groupPosition; i++) {
            flat += 1 + (isGroupExpanded(i) ? getChildCount(i) : 0);
        }
        return flat;
    }

    /**
     * Group that the row belongs to, whether the row is the group itself or one of its children.
     */
    private int findGroupPosition(int flatPosition) {
        int flat = 0;
        for (int i = 0; i < groupList.size(); i++) {
            int rows = 1 + (isGroupExpanded(i) ? getChildCount(i) : 0);
            // Example: group 0 collapsed (row 0) and group 1 expanded with 2 children (rows 1 to
            // 3); row 2 lies below 1 + 3 and belongs to group 1.
            if (flatPosition < flat + rows) {
                return i;
            }
            flat += rows;
        }
        // Rows at or past getItemCount match no group.
        throw new IndexOutOfBoundsException("No row at " + flatPosition);
    }

    /**
     * Child index of the row within its group, or -1 when the row is the group itself.
     */
    private int findChildPosition(int flatPosition) {
        int groupPosition = findGroupPosition(flatPosition);
        // Example: row 3 with its group at row 1 gives 3 - 1 - 1 = 1, the second child; row 1
        // itself gives -1.
        return flatPosition - getFlatGroupPosition(groupPosition) - 1;
    }
}
