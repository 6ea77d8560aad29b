/*
 * Lists SelectNumber entries as rows of a title and a number, hides the divider on the first row,
 * and reports taps through an optional OnNumberSelectedListener. The adapter keeps the list
 * reference it is given, so update either swaps in a new list or clears the current one in place.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.R;
import com.app.model.protocol.bean.SelectNumber;

import java.util.List;

public class SelectNumberAdapter extends RecyclerView.Adapter<SelectNumberAdapter.NumberViewHolder> {

    public Context context;
    public List<SelectNumber> numbers;

    public OnNumberSelectedListener listener;

    public SelectNumberAdapter(Context context, List<SelectNumber> numbers) {
        this.context = context;
        this.numbers = numbers;
    }

    @Override
    public void onBindViewHolder(NumberViewHolder holder, final int position) {
        final SelectNumber entity = numbers.get(position);
        holder.titleView.setText(entity.getTitle());
        // Appending an empty string turns the number into text, so setText receives a string.
        holder.numberView.setText(entity.getNum() + "");

        // Only position 0 hides the split line; every other row sets it visible again, which a
        // recycled row needs.
        if (position == 0) {
            holder.splitLine.setVisibility(View.GONE);
        } else {
            holder.splitLine.setVisibility(View.VISIBLE);
        }

        // Position and entity are captured at bind time, and each bind replaces the previous
        // listener, so a recycled row reports the row it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNumberSelected(position, entity);
                }
            }
        });
    }

    @Override
    public NumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_number, parent, false);
        return new NumberViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class NumberViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView numberView;
        public View splitLine;

        public NumberViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_content);
            numberView = itemView.findViewById(R.id.tv_number);
            splitLine = itemView.findViewById(R.id.view_line_split);
        }

    }


    /**
     * 设置条目点击监听器
     */
    public void setListener(OnNumberSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnNumberSelectedListener {
        void onNumberSelected(int position, SelectNumber entity);
    }

    /**
     * A null argument clears the list object the adapter already holds, which is the caller's own
     * list if it was passed in earlier. Otherwise the new reference is stored without copying.
     * Neither branch notifies RecyclerView.
     */
    public void update(List<SelectNumber> numbers) {
        if (numbers == null) {
            this.numbers.clear();
        } else {
            this.numbers = numbers;
        }
    }
}
