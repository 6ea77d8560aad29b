/*
 * Renders recharge products as single-choice rows. bindItem fills in the amount, price, optional
 * bonus and tag text, and marks the row selected from the product's own flag. A row click goes
 * through clickListener into selectItem, which moves the selection and redraws the list.
 * getSelectedProduct then reads back the flagged product. Selection state lives on the Product
 * objects, so after setData it reflects whatever flags the new list's objects already carry.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import com.app.model.protocol.bean.Product;
import com.bravatro.kiwi.R;

import java.util.List;

public class ProductAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public List<Product> products;

    // The hint is not used by this adapter.
    public void setHint(String hint) {

    }

    public ProductAdapter(Context context, List<Product> mProducts) {
        this.products = mProducts;
    }


    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads back the position that was tagged on the clicked view under its own id as key,
            // that is, the position of the row's latest binding.
            int position = (int) v.getTag(v.getId());
            selectItem(position);
        }
    };

    public final void selectItem(int position) {
        // Clicking the row that is already selected does nothing and skips a full redraw.
        if (products.get(position).isIs_selected()) {
            return;
        }
        // Every other flag is cleared, so at most one product stays selected. For example,
        // selecting index 2 while index 0 was flagged leaves only index 2 set.
        for (int i = 0; i < products.size(); i++) {
            if (i == position) {
                products.get(i).setIs_selected(true);
            } else {
                products.get(i).setIs_selected(false);
            }
        }
        // The whole list is refreshed because two rows change: the old selection and the new one.
        notifyDataSetChanged();
    }

    /** Shows another list (the first-recharge offer's guide items of the chosen product). */
    public void setData(List<Product> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_product;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        Product item = products.get(position);
        holder.setText(R.id.tv_diamonds, item.getAmount() + "钻石");
        holder.setText(R.id.tv_money, "¥" + item.getPrice());
        // The bonus label appears only for a positive extra amount. INVISIBLE, rather than GONE,
        // keeps the label's space, so rows stay the same height.
        if (item.getGive_diamond_amount() > 0) {
            holder.setVisibility(R.id.tv_give, View.VISIBLE);
            holder.setText(R.id.tv_give, "限时多送" + item.getGive_diamond_amount());
        } else {
            holder.setVisibility(R.id.tv_give, View.INVISIBLE);
        }

        if (TextUtils.isEmpty(item.getTag_text())) {
            holder.setVisibility(R.id.tv_give_phone_bill, View.INVISIBLE);
        } else {
            holder.setVisibility(R.id.tv_give_phone_bill, View.VISIBLE);
            holder.setText(R.id.tv_give_phone_bill, item.getTag_text());
        }

        holder.setSelectedState(R.id.root_item, item.isIs_selected());
        holder.setItemClickListener(clickListener, position);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Returns the first flagged product, or null when none is flagged, for example for a list that
     * arrived with no selection and has not been clicked yet.
     */
    public Product getSelectedProduct() {
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).isIs_selected()) {
                return products.get(i);
            }
        }
        return null;
    }
}
