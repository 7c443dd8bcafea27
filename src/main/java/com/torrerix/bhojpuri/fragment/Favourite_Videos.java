/*
 * Shows the user's favourite videos, read from the local ViaMusic_Database, in a dialog fragment
 * with a banner ad and a preloaded interstitial. A tap on a row stores its position in ad_position
 * and then shows the interstitial if one is loaded, or opens Video_player directly if not. When
 * the interstitial closes, its listener opens Video_player for the stored position. Both paths
 * pass the item's url path as youtube_id, its name as title, the position and the whole fav_list.
 * Deleting a row removes it from the database by url path, then from fav_list, then refreshes the
 * adapter.
 */
package com.torrerix.bhojpuri.fragment;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torrerix.bhojpuri.R;
import com.torrerix.bhojpuri.activity.Video_player;
import com.torrerix.bhojpuri.adapter.Adapter_recent;
import com.torrerix.bhojpuri.model.App_Model;
import com.torrerix.bhojpuri.util.AppController;
import com.torrerix.bhojpuri.util.ViaMusic_Database;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class Favourite_Videos extends DialogFragment implements Adapter_recent.ItemClickListener {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private Adapter_recent adapter_recent;
    /**
     * Starts empty and is replaced by the database list when favourites exist. The adapter, the ad
     * listener and the delete handler all index into this same list.
     */
    private ArrayList<App_Model> fav_list = new ArrayList<>();
    private ViaMusic_Database db;
    private ProgressBar progressBar;
    private TextView no_recent_data;
    private LinearLayoutManager mLayoutManager;

    /**
     * Position of the last tapped row. It is written before the interstitial is shown and read
     * when the interstitial closes.
     */
    private int ad_position;
    /**
     * Created by LoadAds during onCreateView, so card_viewOnClick depends on onCreateView having
     * run first.
     */
    private InterstitialAd mInterstitialAd;

    public static Favourite_Videos newInstance() {
        Favourite_Videos f = new Favourite_Videos();
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.recent_history, container, false);

        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        toolbar.setTitle("Favourite Videos");
        toolbar.setNavigationIcon(R.drawable.icon_cross);
        db = new ViaMusic_Database(getActivity());
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        no_recent_data = (TextView) v.findViewById(R.id.no_recent_data);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        progressBar.setVisibility(View.VISIBLE);

        AdView adView = (AdView) v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        // Starts loading the interstitial now. A tap made before loading finishes skips the ad.
        LoadAds();

        // With no favourites the adapter is never created, so the list is hidden and only the
        // empty message shows.
        if (db.getSongsCount_in_Fav() > 0) {
            fav_list = db.get_all_FavouriteVideos();
            recyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            adapter_recent = new Adapter_recent(getActivity(), fav_list);
            recyclerView.setAdapter(adapter_recent);
            // The fragment registers itself, so both card taps and delete taps from Adapter_recent
            // come back here.
            adapter_recent.setClickListener(this);
            progressBar.setVisibility(View.GONE);

        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            no_recent_data.setText(getString(R.string.nodatafound));
            no_recent_data.setVisibility(View.VISIBLE);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return v;
    }

    /**
     * Builds a new interstitial on the application context, using the ad unit id from resources,
     * and starts loading it. The close listener is attached before any show call can happen.
     */
    private void LoadAds() {
        mInterstitialAd = new InterstitialAd(AppController.getInstance());
        mInterstitialAd.setAdUnitId(getString(R.string.big_add));
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        // Begin loading your interstitial.
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                try {
                    super.onAdClosed();

                    // Reads the ad_position set by the tap that triggered the ad, so the opened
                    // video matches the tapped row. For example, tapping row 2 stores 2 and opens
                    // fav_list item 2 after the ad closes.
                    App_Model item = fav_list.get(ad_position);

                    Intent intent = new Intent(AppController.getInstance(), Video_player.class);
                    intent.putExtra("youtube_id", item.getSong_url_path());
                    intent.putExtra("title", item.getSong_name());
                    intent.putExtra("position", ad_position);
                    // ArrayList goes in as a Serializable extra, so its App_Model elements must
                    // serialize for the intent to be delivered.
                    intent.putExtra("video_list", fav_list);

                    startActivity(intent);

                } catch (Exception e) {

                }

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set in onCreate, before the dialog is created, so that ToolbarStyle applies to it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ToolbarStyle);
    }

    @Override
    public void card_viewOnClick(View view, int position) {

        ad_position = position;
        try {

            // isLoaded is false while the ad is still loading or if loading failed, and in either
            // case the player opens at once.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();

            } else {
                App_Model item = fav_list.get(position);

                Intent intent = new Intent(AppController.getInstance(), Video_player.class);
                intent.putExtra("youtube_id", item.getSong_url_path());
                intent.putExtra("title", item.getSong_name());
                intent.putExtra("position", position);
                intent.putExtra("video_list", fav_list);

                startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The database row is removed first, keyed by url path, then the in-memory entry at the same
     * position, then the whole list is refreshed.
     */
    @Override
    public void img_deleteOnClick(View view, int position) {
        Toast.makeText(getActivity(), "delete", Toast.LENGTH_SHORT).show();
        try {
            App_Model item = fav_list.get(position);

            db.deletFavitem(item.getSong_url_path());
            fav_list.remove(position);
            adapter_recent.notifyDataSetChanged();
            // Re-queries the database count, and the empty message appears once no favourites
            // remain.
            if (db.getSongsCount_in_Fav() < 1) {
                no_recent_data.setText("No Favourite Videos Found");
                no_recent_data.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
