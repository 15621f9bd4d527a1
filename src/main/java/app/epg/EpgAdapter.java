/*
 * Adapts a list of EpgItem entries to an expandable list in which each programme is one group row
 * and its single child row shows the description. Group rows show a time range and title, and the
 * row at selectedIndex is drawn yellow while all others are white. Both row kinds reuse recycled
 * views through a tag-held view holder. Callers replace data with setItems or
 * setItemsWithSelection, and each of these triggers a redraw.
 */
package app.epg;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.privavel.bean.EpgItem;
import com.privavel.util.EpgUtils;
import com.privavel.util.Logger;
import com.vontronix.R;

import java.util.List;

public class EpgAdapter extends BaseExpandableListAdapter {
    public Context context;
    public List<EpgItem> items;
    /**
     * Position of the highlighted group; -1 matches no position, so no row is highlighted.
     */
    public int selectedIndex = -1;

    public EpgAdapter(Context context, List<EpgItem> items) {
        Logger.getInstance();
        this.context = context;
        this.items = items;
    }

    /**
     * Keeps the current selectedIndex, so the old highlight position is applied to the new list;
     * use setItemsWithSelection to change both in one refresh.
     */
    public void setItems(List<EpgItem> items) {
        this.items = items;
        super.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every programme has exactly one child, the description row, so expanding a group always
        // shows one line.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the same EpgItem as its group; getChildView reads only its description.
        return items.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With one child per group this is always 0, and because hasStableIds is false, ids are
        // not used to track rows.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    class GroupViewHolder {
        public TextView timeText;
        public TextView titleText;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder holder = null;
        // A null convertView means no recycled row exists, so one is inflated and its holder
        // stored as the tag; otherwise the tag from an earlier inflation is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.catgory_epg_item, null);
            holder = new GroupViewHolder();
            holder.timeText = (TextView) convertView.findViewById(R.id.catgory_epg_item_time_text);
            holder.titleText = (TextView) convertView.findViewById(R.id.catgory_epg_item_name_text);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        EpgItem epg = items.get(groupPosition);
        // EpgUtils.parseTimeRange splits the item's time into start and end, which are shown
        // joined by "--", for example "20:00--21:00".
        String[] s = EpgUtils.parseTimeRange(epg.getTime());
        holder.timeText.setText(s[0] + "--" + s[1]);
        holder.titleText.setText(epg.getTitle());
        // Both branches set a colour because recycled rows keep the last colour they had; without
        // the white branch a reused row could stay yellow. For example, with selectedIndex 3, only
        // group 3 turns yellow.
        if (groupPosition == selectedIndex && groupPosition != -1) {
            holder.timeText.setTextColor(Color.YELLOW);
            holder.titleText.setTextColor(Color.YELLOW);
        } else {
            holder.timeText.setTextColor(Color.WHITE);
            holder.titleText.setTextColor(Color.WHITE);
        }
        return convertView;
    }

    class ChildViewHolder {
        public TextView descText;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected or clicked; only group rows respond.
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.epg_desc_list_item, null);
            holder = new ChildViewHolder();
            holder.descText = (TextView) convertView.findViewById(R.id.catgory_epg_item_desc_text);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        EpgItem item = items.get(groupPosition);
        holder.descText.setText(item.getDesc());
        return convertView;
    }

    /**
     * Sets the list and the highlight together so a single notifyDataSetChanged redraws with both
     * updated.
     */
    public void setItemsWithSelection(List<EpgItem> items, int selectedIndex) {
        this.items = items;
        this.selectedIndex = selectedIndex;
        super.notifyDataSetChanged();
    }
}
