/*
 * Binds App_Model items to cards inflated from the newhome3 layout, loading each item's thumbnail
 * URL with Glide and showing its title. A tap on a card is forwarded, with the bound position, to
 * the ItemClickListener set through setClickListener. That listener has a single method,
 * card_viewOnClick3. The list is kept by reference, so the caller must notify the adapter after
 * changing it.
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

public class newadap3 extends RecyclerView.Adapter<newadap3.MyViewHolder> {


    private ArrayList<App_Model> item_list;
    private Context mContext;
    /**
     * Null until setClickListener is called, and taps before then do nothing.
     */
    private newadap3.ItemClickListener clickListener;


    /**
     * mContext is the context passed to Glide.with, so image requests follow its lifecycle when it
     * is an Activity.
     */
    public newadap3(Context mContext, ArrayList<App_Model> item_list) {
        this.mContext = mContext;
        this.item_list = item_list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.newhome3, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Exceptions from getting the item, logging or loading are printed and swallowed, leaving
        // that row partly bound.
        try {

            App_Model guru = item_list.get(position);
            // Logs every bound thumbnail path at warn level under the tag position0.
            Log.w("position0", guru.getThumbnail());

            // RESULT keeps the final decoded image in the disk cache. SIZE_ORIGINAL loads it at
            // full dimensions instead of scaling it to the view.
            Glide.with(mContext).load(guru.getThumbnail())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(holder.thumbnail);


            holder.text_title.setText(guru.getTitle());





            // A new listener is set on each bind, capturing the bind-time position for the host.
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.card_viewOnClick3(view, position);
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

        public ImageView thumbnail;

        CardView card_view;
        TextView text_title;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            text_title = (TextView) view.findViewById(R.id.text_title);

            card_view = (CardView) view.findViewById(R.id.card_view);

        }
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * Returns RecyclerView's default id, since no stable ids are defined.
     */
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Hosts implement card_viewOnClick3 to receive the tapped view and its adapter position.
     */
    public interface ItemClickListener {

        void card_viewOnClick3(View v, int position);

    }


}
