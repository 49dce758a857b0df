/*
 * Binds a list of ad entries to grid cells, loading each entry's icon through the shared Volley
 * image loader and showing its name as text. A cell is inflated only when no recycled view is
 * offered. A holder kept in the view's tag means the id lookups run only at inflation.
 */
package photo.collage.maker.masp.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import photo.collage.maker.masp.R;

public class AdGridAdapter extends ArrayAdapter<AdData> {
    Context context;
    private int layoutResId;
    ArrayList<AdData> items = new ArrayList<AdData>();


    /**
     * The list is kept by reference, so the caller's list and the adapter's data are the same
     * object.
     */
    public AdGridAdapter(Context context, int layoutResourceId,
                         ArrayList<AdData> data) {
        super(context, layoutResourceId, data);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = data;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vView = convertView;
        AdViewHolder holder = null;

        if (vView == null) {
            // The context is cast to Activity to get its inflater, so the adapter must be built
            // with an Activity context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            vView = inflater.inflate(layoutResId, parent, false);
            holder = new AdViewHolder();
            holder.icon = vView
                    .findViewById(R.id.appicon);
            holder.name = vView
                    .findViewById(R.id.txt_grid_appname);
            // Selecting the name view is what lets a marquee ellipsize scroll, if the item layout
            // enables one.
            holder.name.setSelected(true);
            vView.setTag(holder);
        } else {
            holder = (AdViewHolder) vView.getTag();
        }

        AdData item = items.get(position);
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        // A recycled cell gets the URL for its new position, replacing the one it showed before.
        holder.icon.setImageUrl(item.getIcon(), imageLoader);

        holder.name.setText(item.getName());
        return vView;
    }

    private class AdViewHolder {
        NetworkImageView icon;
        TextView name;


    }

}
