/*
 * Feeds an ExpandableListView from a list of ExpandListParent: each group row shows a parent's
 * title and each child row shows the name of one of its ExpandListChildren. Counts, items and
 * views are all read straight from the held list on each call, and ids are plain positions.
 */
package rm.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;

//................................................................
/**
 * Groups are the parents, children their labels; the children are selectable, since they are
 * the gateway functions.
 */
public class AdapterForExpandList extends BaseExpandableListAdapter
{
    /**
     * Layout inflated for the child rows; group rows always use the fixed expandlist_item_parent
     * layout.
     */
    int childLayoutResourceId;
    Context context;

    /**
     * The caller's list itself is held, not copied, so the adapter always reads its current
     * content.
     */
    ArrayList<ExpandListParent> parents;

    //................................................................
    public AdapterForExpandList(Context context, ArrayList<ExpandListParent> parents,
                                ExpandableListView expandableListView, int childLayoutResourceId)
    {
        this.context = context;
        this.parents = parents;
        this.childLayoutResourceId = childLayoutResourceId;
    }

    @Override
    public int getGroupCount()
    {
        return parents.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Each parent's child list must be set, since ExpandListParent starts with null children
        // and this call would then throw a NullPointerException.
        return parents.get(groupPosition).getArrayChildren().size();
    }

    @Override
    public ExpandListParent getGroup(int groupPosition)
    {
        return parents.get(groupPosition);
    }

    @Override
    public ExpandListChildren getChild(int groupPosition, int childPosition)
    {
        return parents.get(groupPosition).getArrayChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Child ids are only unique within their group: child 0 of group 0 and child 0 of group 1
        // both get id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    //................................................................
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        View row = convertView;
        // A recycled row is reused and only its text is replaced; inflating with attachToRoot
        // false leaves adding the row to the list view.
        if (row == null)
        {
            row = LayoutInflater.from(context).inflate(R.layout.expandlist_item_parent, parent, false);
        }
        ((TextView) row.findViewById(R.id.list_item_text_view)).setText(getGroup(groupPosition).getTitle());
        return row;
    }

    //................................................................
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        View row = convertView;
        if (row == null)
        {
            row = LayoutInflater.from(context).inflate(childLayoutResourceId, parent, false);
        }
        ((TextView) row.findViewById(R.id.list_item_text_child)).setText(getChild(groupPosition, childPosition).name);
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Returning true lets every child row take clicks.
        return true;
    }

} // AdapterForExpandList
