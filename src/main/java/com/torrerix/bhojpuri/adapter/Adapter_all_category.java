/*
 * Binds a list of App_Model items into cards of layout_home_video for a RecyclerView grid. Each
 * card shows the item's thumbnail, loaded by Glide, and its title, which is hidden when null. A
 * click on a card goes to the ItemClickListener given to setClickListener, with the position that
 * card was bound at; until a listener is set, clicks do nothing. The list is kept as the caller's
 * own reference, so getItemCount reports whatever that list holds at the time.
 */
package com.torrerix.bhojpuri.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrerix.bhojpuri.R;
import com.torrerix.bhojpuri.model.App_Model;

import java.util.ArrayList;

public class Adapter_all_category extends RecyclerView.Adapter<Adapter_all_category.MyViewHolder> {

    private Context mContext;
    private ArrayList<App_Model> item_list;
    private ItemClickListener clickListener;

    public Adapter_all_category(Context context, ArrayList<App_Model> item_list) {
        this.mContext = context;
        this.item_list = item_list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every item uses the same card layout; false leaves attaching the view to the
        // RecyclerView.
        View relativeLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_video, parent, false);
        return new MyViewHolder(relativeLayout);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // An exception while binding is only printed, so one bad item leaves its card partly bound
        // instead of stopping the list.
        try {
            App_Model app_model = item_list.get(position);

            // Shows bhk until the image arrives, with no fade, and keeps the original download in
            // Glide's disk cache.
            Glide.with(mContext)
                    .load(app_model.getThumbnail())
                    .crossFade(0)
                    .placeholder(R.drawable.bhk)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.thumbnail);

            // wallpapers and shared images have no title
            holder.text_title.setVisibility(app_model.getTitle() == null ? View.GONE : View.VISIBLE);
            // Setting a null title also clears text left over in a recycled holder.
            holder.text_title.setText(app_model.getTitle());

            // Replaced on each bind, so a recycled card reports the position of the item it now
            // shows.
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so a listener set after binding still receives the
                    // click.
                    if (clickListener != null) {
                        clickListener.card_viewOnClick(v, position);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return item_list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView text_title;
        public ImageView thumbnail;
        public CardView card_view;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            text_title = (TextView) view.findViewById(R.id.text_title);
            card_view = (CardView) view.findViewById(R.id.card_view);
        }
    }


    public interface ItemClickListener {
        void card_viewOnClick(View v, int position);
    }

    // allows clicks events to be caught
    public void setClickListener(Adapter_all_category.ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }
}
