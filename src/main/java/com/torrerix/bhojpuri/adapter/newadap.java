/*
 * Binds a list of App_Model items to cards inflated from the newhome4 layout, showing each item's
 * title and a drawable as its thumbnail. A host registers an ItemClickListener through
 * setClickListener, and a tap on a card passes the tapped view and the bound position to it. The
 * list is kept by reference, so the caller owns it and must notify the adapter after changing it.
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

import com.torrerix.bhojpuri.R;
import com.torrerix.bhojpuri.model.App_Model;

import java.util.ArrayList;

public class newadap extends RecyclerView.Adapter<newadap.MyViewHolder> {

    /**
     * Read by index in onBindViewHolder and sized by getItemCount; it is the caller's list, not a
     * copy.
     */
    private ArrayList<App_Model> item_list;
    private Context mContext;
    /**
     * Stays null until setClickListener is called, and taps made before then are ignored.
     */
    private newadap.ItemClickListener clickListener;


    public newadap(Context mContext, ArrayList<App_Model> item_list) {
        this.mContext = mContext;
        this.item_list = item_list;
    }

    @Override
    public newadap.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the root layout params of newhome4 apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.newhome4, parent, false);
        return new newadap.MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final newadap.MyViewHolder holder, final int position) {

        // Any exception while binding is printed and swallowed, so a failing item leaves its row
        // partly bound instead of stopping the list.
        try {

            App_Model item = item_list.get(position);

            // Positions 0 through 5 all get the same bhk drawable. For any higher position no
            // image is set here.
            if (position == 0){
                holder.thumbnail.setImageResource(R.drawable.bhk);

            }else if (position == 1){

                holder.thumbnail.setImageResource(R.drawable.bhk);


            }else if (position == 2){

                holder.thumbnail.setImageResource(R.drawable.bhk);

            }else if (position == 3){

                holder.thumbnail.setImageResource(R.drawable.bhk);

            }else if (position == 4){

                holder.thumbnail.setImageResource(R.drawable.bhk);

            }else if (position == 5){

                holder.thumbnail.setImageResource(R.drawable.bhk);

            }


            holder.text_title.setText(item.getTitle());



            // A new listener is set on every bind. It captures the position as it was at bind time
            // and hands it to the host unchanged.
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.card_viewOnClick(view, position);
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

    /**
     * Can be called after the adapter is attached, because the click handler reads the field only
     * when a tap happens.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * Returns RecyclerView's default id, since no stable ids are defined here.
     */
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Implemented by the host to react to card taps, with the position given at bind time.
     */
    public interface ItemClickListener {

        void card_viewOnClick(View v, int position);

    }


}
