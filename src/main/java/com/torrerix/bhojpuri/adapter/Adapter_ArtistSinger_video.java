/*
 * Binds a list of App_Model items to video cards, each showing a thumbnail fetched by Glide from a
 * URL built around the item's video id, plus the item's title. Rows are inflated from one layout
 * and filled by position, and taps on a card go to an optional ItemClickListener set through
 * setClickListener. Without a listener, taps do nothing. The list is held by reference, so the
 * caller must call the adapter's notify methods after changing it.
 */
package com.torrerix.bhojpuri.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.torrerix.bhojpuri.R;
import com.torrerix.bhojpuri.model.App_Model;

import java.util.ArrayList;

public class Adapter_ArtistSinger_video extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Shared with the caller rather than copied; getItemCount reads its size on every call.
     */
    private ArrayList<App_Model> item_list;
    private ItemClickListener clickListener;

    public Adapter_ArtistSinger_video(Context context, ArrayList<App_Model> item_list) {
        this.mContext = context;
        this.item_list = item_list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View relativeLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_video, parent, false);
        return new ItemViewHolder(relativeLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // onCreateViewHolder only returns ItemViewHolder, so this check passes for every holder
        // this adapter creates.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Any exception while binding, such as a position past the end of the list, is printed
            // and swallowed, leaving the recycled row showing whatever it held before.
            try {
                App_Model app_model = item_list.get(position);
                Log.w("position0", "https://img.youtube.com/vi/" + app_model.getVideo_id() + "/mqdefault.jpg");
                // For video id abc the URL ends in /vi/abc/mqdefault.jpg. crossFade(0) swaps the
                // image in with no fade, SOURCE caches the downloaded bytes on disk, and
                // SIZE_ORIGINAL loads it without scaling it to the view.
                Glide.with(mContext)
                        .load("https://img.youtube.com/vi/" + app_model.getVideo_id() + "/mqdefault.jpg")
                        .crossFade(0)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .into(itemViewHolder.thumbnail);


                itemViewHolder.text_title.setText(app_model.getTitle());

                // The listener field is read at click time, so one set after binding still
                // receives taps. The position reported is the one captured at this bind.
                itemViewHolder.card_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.card_viewOnClick(v, position);
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return item_list.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        TextView text_title;
        CardView card_view;

        public ItemViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            text_title = (TextView) view.findViewById(R.id.text_title);
            card_view = (CardView) view.findViewById(R.id.card_view);

        }
    }

    /**
     * Receives the tapped card view and the adapter position it was bound at.
     */
    public interface ItemClickListener {
        void card_viewOnClick(View v, int position);
    }

    // allows clicks events to be caught
    public void setClickListener(Adapter_ArtistSinger_video.ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }
}
