/*
 * Binds each array string to one item_permission_setting row, numbering the rows from one in array
 * order; the array's length is the row count.
 */
package permissionset;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

import com.draviria.permissionset.R;

/**
 * The settings still to be made, one numbered chip each.
 */
public class PermissionAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private final String[] items;

    public PermissionAdapter(String[] items) {
        this.items = items;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // Position 0 shows as "1. " followed by the first name.
        holder.setText(R.id.tv_permission_name, (position + 1) + ". " + items[position]);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_permission_setting;
    }
}
