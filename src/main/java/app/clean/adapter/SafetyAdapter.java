/*
 * Binds parallel lists of icons, names and sizes to rows, and keeps a tick state per row in an
 * array it owns, apart from the views. The sizes list sets the row count and the length of that
 * array, so icons and names must be at least as long. A click flips the array entry, refreshes the
 * checkbox and reports to the single listener, gated on the shared ready LiveData.
 */
package app.clean.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.fentera.sore.R;

import app.clean.apps.SizeFormatter;

import java.util.Arrays;
import java.util.List;

/**
 * Rows of icon, label, size and tick. Every row starts ticked; a row can be toggled only once
 * ready holds true. Unticking a row tells the listener (true, size), ticking it again (false, size).
 */
public final class SafetyAdapter extends RecyclerView.Adapter<SafetyAdapter.Holder> {

    public interface OnCheckChangeListener {
        void onCheckChanged(boolean state, float checkedSize);
    }

    private final Context context;
    private final List<Drawable> icons;
    private final List<String> names;
    private final List<Float> sizes;
    private final MutableLiveData<Boolean> ready;
    /**
     * Indexed by adapter position. Rows keep their state when views are recycled, because binding
     * reads it from here.
     */
    private final boolean[] checked;
    private OnCheckChangeListener listener;

    public SafetyAdapter(Context context, List<Drawable> icons, List<String> names, List<Float> sizes,
                         MutableLiveData<Boolean> ready) {
        this.context = context;
        this.icons = icons;
        this.names = names;
        this.sizes = sizes;
        this.ready = ready;
        checked = new boolean[sizes.size()];
        Arrays.fill(checked, true);
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_safety, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        float size = sizes.get(position);
        holder.icon.setImageDrawable(icons.get(position));
        holder.name.setText(names.get(position));
        // Sizes are in megabytes. 500 shows as "500.0 MB", while 1536 passes SizeFormatter's 1024
        // boundary, is divided by 1024 and shows as "1.5 GB".
        holder.size.setText(SizeFormatter.instance.format(size, true) + (size < 1024 ? " MB" : " GB"));
        holder.tick.setChecked(checked[position]);
        holder.itemView.setOnClickListener(view -> {
            // The position is read at click time, not the bound position, so a row that has moved
            // since binding still flips its own entry.
            int row = holder.getAdapterPosition();
            // A null or false ready value ignores the click completely; the tick does not change.
            if (!Boolean.TRUE.equals(ready.getValue())) {
                return;
            }
            checked[row] = !checked[row];
            holder.tick.setChecked(checked[row]);
            if (listener != null) {
                // The flag sent is the new unticked state. Turning a tick off sends true and
                // turning it back on sends false, each time with the row's size.
                listener.onCheckChanged(!checked[row], sizes.get(row));
            }
        });
    }

    @Override
    public int getItemCount() {
        return sizes.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final AppCompatImageView icon;
        final AppCompatTextView name;
        final AppCompatTextView size;
        final AppCompatCheckBox tick;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.aivIconItem);
            name = view.findViewById(R.id.atvNameItem);
            size = view.findViewById(R.id.atvSizeItem);
            tick = view.findViewById(R.id.acbItem);
        }
    }
}
