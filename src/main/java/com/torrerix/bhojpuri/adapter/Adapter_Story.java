/*
 * Shows a list of stories, each card carrying a title and a description passed through
 * SD.fromHtml, and a thumbnail that Glide loads from the item's thumbnail URL and draws through a
 * CircleImage transform. Rows are inflated from one layout and bound by position. Taps on a card
 * go to an ItemClickListener if one was set with setClickListener. The caller's list is kept by
 * reference, so changes to it must be followed by a notify call.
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
import com.torrerix.bhojpuri.util.CircleImage;
import com.torrerix.bhojpuri.util.SD;

import java.util.ArrayList;

public class Adapter_Story extends RecyclerView.Adapter<Adapter_Story.MyViewHolder> {

    private Context mContext;
    private ArrayList<App_Model> item_list;
    private ItemClickListener clickListener;

    public Adapter_Story(Context context, ArrayList<App_Model> item_list) {
        this.mContext = context;
        this.item_list = item_list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View relativeLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_story_list, parent, false);
        return new MyViewHolder(relativeLayout);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // A failure while binding, for example an index beyond the list, is printed and ignored,
        // so the row may keep stale content from its previous use.
        try {
                App_Model app_model = item_list.get(position);

                holder.text_title.setText(SD.fromHtml(app_model.getTitle()));
                holder.txt_desc.setText(SD.fromHtml(app_model.getDesc()));

                // The bhk drawable shows until the image arrives. SOURCE keeps the fetched
                // original on disk, and crossFade(0) swaps it in without fading.
                Glide.with(mContext)
                        .load(app_model.getThumbnail())
                        .crossFade(0)
                        .bitmapTransform(new CircleImage(mContext))
                        .placeholder(R.drawable.bhk)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.thumbnail);
                // Each bind attaches a new listener, replacing the one from the row's earlier
                // position. The click reports the position captured here, which goes stale if
                // items are inserted or removed without rebinding.
                holder.card_view.setOnClickListener(new View.OnClickListener() {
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

    @Override
    public int getItemCount() {
        // Reads the shared list's current size, so it must match what the adapter was last
        // notified about.
        return item_list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView text_title,txt_desc;
        ImageView thumbnail;
        public CardView card_view;

        public MyViewHolder(View view) {
            super(view);
            card_view = (CardView) view.findViewById(R.id.card_view);
            text_title = (TextView) view.findViewById(R.id.text_title);
            txt_desc = (TextView) view.findViewById(R.id.txt_desc);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        }
    }


    public interface ItemClickListener {
        void card_viewOnClick(View v, int position);

    }

    // allows clicks events to be caught
    public void setClickListener(Adapter_Story.ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }
}
