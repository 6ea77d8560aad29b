/*
 * Shows a horizontal row of quick phrases, one text cell each. A single shared click listener
 * handles taps on every cell. The listener receives the tapped TextView itself, so it must read
 * the phrase from that view's text.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinputau.R;

import java.util.List;

/**
 * The quick phrases above the chat input, in a row; a tap on one (its tv_item) goes to the click
 * listener, which sends it.
 */
public class UsefulExpressionsAdapter extends RecyclerView.Adapter<UsefulExpressionsAdapter.Holder> {

    /**
     * Held by reference, not copied, so the caller's changes show after a notify. A null list
     * would fail in getItemCount.
     */
    private final List<String> expressions;
    private final Context context;
    private View.OnClickListener itemClickListener;

    public UsefulExpressionsAdapter(List<String> expressions, Context context) {
        this.expressions = expressions;
        this.context = context;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        // Only stored here; rows that are already bound keep the old listener until they are bound
        // again.
        itemClickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_useful_expressions_item_au, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.text.setText(expressions.get(position));
        // The same listener goes on every row. The phrase is not passed, so the handler must get
        // it from the clicked view.
        holder.text.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return expressions.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_item);
        }
    }
}
