// Stand-in for the photo-filter library's effect strip adapter (com.lyrebirdstudio.lyrebirdlibrary),
// under the names the editor calls; not served by any registry.
package com.lyrebirdstudio.lyrebirdlibrary;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** One item per effect name; a tap selects it and reports its position to both listeners. */
public class e extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Told the tapped position. */
    public interface a_2 {
        void a(int position);
    }

    /** Also told the tapped position. */
    public interface b_2 {
        void a(int position);
    }

    private final String[] names;
    private final a_2 listener;
    private final int colorRes;
    private final int selectedColorRes;
    private final int itemSize;
    private b_2 secondListener;
    private int selected;

    public e(String[] names, a_2 listener, int colorRes, int selectedColorRes, int itemSize, boolean flag) {
        this.names = names;
        this.listener = listener;
        this.colorRes = colorRes;
        this.selectedColorRes = selectedColorRes;
        this.itemSize = itemSize;
    }

    public void O(b_2 listener) {
        this.secondListener = listener;
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(itemSize, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(names[position]);
        view.setBackgroundColor(view.getResources().getColor(position == selected ? selectedColorRes : colorRes));
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int tapped = holder.getAdapterPosition();
                if (tapped == RecyclerView.NO_POSITION) {
                    return;
                }
                notifyItemChanged(selected);
                selected = tapped;
                notifyItemChanged(tapped);
                listener.a(tapped);
                if (secondListener != null) {
                    secondListener.a(tapped);
                }
            }
        });
    }
}
