/*
 * Shows a list of hot items that are loaded page by page from the HotTabs API with Volley, with
 * swipe-to-refresh, a retry panel and scrolling that loads more pages. onCreateView binds the
 * views and the adapter, and then SetViews either shows the list kept from an earlier instance
 * again or fetches page 1. The scroll listener calls pagenation, which raises page_count and adds
 * the next page through FetchPagenationJson. The list, the loading and last-page flags and the
 * page saved in onDetach are static, so they outlive the fragment and every instance shares them.
 * Tapping a card shows an interstitial ad if one has loaded, and opens Hot_video for that item
 * either after the ad closes or at once.
 */
package com.torrerix.bhojpuri.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torrerix.bhojpuri.R;
import com.torrerix.bhojpuri.activity.Hot_video;
import com.torrerix.bhojpuri.activity.MainActivity;
import com.torrerix.bhojpuri.adapter.Adapter_all_category;
import com.torrerix.bhojpuri.model.App_Model;
import com.torrerix.bhojpuri.util.AppController;
import com.torrerix.bhojpuri.util.SD;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh listener and card-click listener, so the adapter and the
 * SwipeRefreshLayout call back into this instance.
 */
public class Fragment_Hot extends Fragment implements SwipeRefreshLayout.OnRefreshListener, Adapter_all_category.ItemClickListener{
    private RecyclerView recycler_view;
    private InterstitialAd mInterstitialAd;
    private ProgressBar progress_bar,progress_bar_pagination;
    /**
     * Static, so items fetched by one instance are still here when the fragment is created again.
     * The adapter is built on this same list object, so any change needs a notifyDataSetChanged to
     * show.
     */
    private static ArrayList<App_Model> list_artist = new ArrayList<>();
    /**
     * page_count is the last page requested. last_page_count holds its value from before a
     * refresh, so a failed refresh can put it back. TOTAL_PAGES is worked out from the server's
     * Count in GettingCount.
     */
    private int total = 0,page_count=1,last_page_count=1,ad_position=0,TOTAL_PAGES;
    private LinearLayoutManager mLayoutManager;
    /**
     * isLoading stops a second page request while one is running. isLastPage stops paging.
     * singer_first stays true until page 1 loads. condition is true only between onDetach and the
     * next SetViews.
     */
    private static boolean isLoading = false,isLastPage=false,singer_first=true,condition=false;
    private SwipeRefreshLayout refreshlayout;
    private Adapter_all_category adapter_all_category;
    /**
     * Keep page_count and TOTAL_PAGES across onDetach so that SetViews can restore them in a new
     * instance.
     */
    private static int page_detach,total_new;
    private LinearLayout lin_main,lin_retry,lin_option,lin_btns;
    private static final int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    public Fragment_Hot() {
    }

    public static Fragment_Hot newInstance() {
        Fragment_Hot fragment = new Fragment_Hot();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_for_all_category, container, false);
        // Must run before SetViews, because SetViews uses the adapter, the views and the progress
        // bars that are bound here.
        initialize_views(view);
        refreshlayout.setOnRefreshListener(this);
        SetViews();
        LoadAds();
        // Paging is checked only when the scroll state changes, not on each scrolled pixel.
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int visibleItemCount = mLayoutManager.getChildCount();
                Log.w("t1","hiiii");
                int totalItemCount = mLayoutManager.getItemCount();
                Log.w("t2","hiiii");
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                Log.w("t10","hiiii");
                if (!SD.isInternetAvailable(getContext())) {
                    Log.w("t4","hiiii");
                } else {
                    Log.w("t5","hiiii");
                    if (!isLoading && !isLastPage) {
                        Log.w("else_pagenation2", "hiiii2");
                        // Fires when the last loaded item is on screen and at least one full page
                        // of 10 is loaded. For example, with 10 items, first visible 6 and 4
                        // visible, 6+4 >= 10, so the next page is requested.
                        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                                && firstVisibleItemPosition >= 0 && totalItemCount >= 10) {
                            pagenation();
                        }
                    }
                }
            }
        });
        return view;
    }

    private void LoadAds() {
        // A new ad is requested each time the view is created. The listener is set after loadAd,
        // but it only acts on close.
        mInterstitialAd = new InterstitialAd(AppController.getInstance());
        mInterstitialAd.setAdUnitId(getString(R.string.big_add));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // ad_position is set in card_viewOnClick before show(), so the item opened after
                // the ad is the one that was tapped.
                App_Model item=list_artist.get(ad_position);
                Intent intent = new Intent(AppController.getInstance(),Hot_video.class);
                intent.putExtra("artist_id", item.getId());
                intent.putExtra("artist_name", item.getTitle());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // While condition is true, a page request that fails after detach also updates
        // page_detach, so the restored page matches the pages actually loaded.
        condition=true;
        page_detach=page_count;
        isLoading=false;
        total_new=TOTAL_PAGES;
        // If the last page was already reached, the next instance starts with paging turned off.
        if(page_count==TOTAL_PAGES){
            isLastPage=true;
        }
    }

    private void SetViews() {
        // Restores the page total saved in onDetach. It is 0 on the first creation, until
        // GettingCount sets it.
        TOTAL_PAGES=total_new;
        condition=false;
        // Reuses the kept list only when page 1 has loaded before and more than one item remains.
        // Otherwise it loads page 1 from scratch.
        if(singer_first==false && list_artist.size()>1){
            page_count= page_detach;
            lin_main.setVisibility(View.VISIBLE);
            lin_retry.setVisibility(View.GONE);
            progress_bar_pagination.setVisibility(View.GONE);
            progress_bar.setVisibility(View.GONE);
            adapter_all_category.notifyDataSetChanged();
            // A new adapter is attached because the adapter made in initialize_views is tied to
            // the old click listener setup. Both wrap the same static list.
            adapter_all_category = new Adapter_all_category(AppController.getInstance(), list_artist);
            recycler_view.setAdapter(adapter_all_category);
            adapter_all_category.setClickListener(this);
        }else{
            // The first load, or a load after an earlier failure, shows the full-screen progress
            // bar until FetchJson answers.
            progress_bar.setVisibility(View.VISIBLE);
            FetchJson();
        }
    }

    private void initialize_views(View view) {
        refreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshlayout);
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progress_bar_pagination = (ProgressBar) view.findViewById(R.id.progress_bar_pagination);
        lin_main = (LinearLayout) view.findViewById(R.id.lin_main);
        lin_retry = (LinearLayout) view.findViewById(R.id.lin_retry);
        lin_option = (LinearLayout) view.findViewById(R.id.lin_option);
        lin_option.setVisibility(View.GONE);
        lin_btns = (LinearLayout) view.findViewById(R.id.lin_btns);
        lin_btns.setVisibility(View.GONE);
        recycler_view.setNestedScrollingEnabled(false);
        recycler_view.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        // The adapter is built on the shared static list, so a list kept from an earlier instance
        // shows at once.
        adapter_all_category = new Adapter_all_category(AppController.getInstance(), list_artist);
        adapter_all_category.notifyDataSetChanged();
        recycler_view.setAdapter(adapter_all_category);
        adapter_all_category.setClickListener(this);
        Log.w("list_size", String.valueOf(list_artist.size()));
        recycler_view.setPadding(0,0,0,0);
        // The retry panel fetches page 1 again. It is shown when page 1 has failed and no items
        // are displayed.
        lin_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress_bar.setVisibility(View.VISIBLE);
                FetchJson();
            }
        });
    }

    private void pagenation() {
        // block further page requests until this one has finished
        isLoading=true;
        // page_count goes up before the request. Both failure paths in FetchPagenationJson lower
        // it again, so the same page is asked for on the next scroll.
        page_count++;
        // For example, with TOTAL_PAGES 3, asking for page 3 sets isLastPage, so the scroll
        // listener stops calling here.
        if(page_count==TOTAL_PAGES){
            isLastPage=true;
        }
        progress_bar_pagination.setVisibility(View.VISIBLE);
        FetchPagenationJson();
    }

    private void FetchJson() {
        lin_retry.setVisibility(View.GONE);
        // Always requests page 1. Later pages go through FetchPagenationJson.
        String category_artist_url=SD.common2 + "/API/index.php?action=HotTabs&page=1";
        Log.w("category_singer_url",category_artist_url);
        StringRequest string_request=new StringRequest(category_artist_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                lin_main.setVisibility(View.VISIBLE);
                lin_retry.setVisibility(View.GONE);
                try{
                    refreshlayout.setRefreshing(false);
                    // Cleared only after a successful response, so a failed refresh leaves the old
                    // items on screen.
                    list_artist.clear();
                    isLoading=false;
                    // Marks that page 1 has loaded, which lets SetViews reuse the list later.
                    singer_first=false;
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String Count=jsonObject.getString("Count");
                    // Count is the total number of items on the server. It is a string, and
                    // parseInt throws a NumberFormatException here if it is not numeric.
                    total=Integer.parseInt(Count);
                    Log.w("count_page",Count);
                    JSONArray arr = jsonObject.getJSONArray("HotTabs");
                    for (int i=0;i<arr.length();i++){
                        JSONObject object =arr.getJSONObject(i);
                        App_Model item = new App_Model();
                        item.setId(object.getString("id"));
                        item.setTitle(object.getString("name"));
                        // The banner field is a relative path, and SD.image_url_hot1 is put in
                        // front of it to make the thumbnail address.
                        item.setThumbnail(SD.image_url_hot1+object.getString("banner"));
                        list_artist.add(item);
                    }
                    setData();
                    // Only the page-1 response sets TOTAL_PAGES. Pagination responses update total
                    // but do not recount the pages.
                    GettingCount(Count);
                } catch (JSONException e) {
                    e.printStackTrace();
                    lin_main.setVisibility(View.GONE);
                    lin_retry.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshlayout.setRefreshing(false);
                // Puts back the page that was reached before onRefresh reset page_count to 1. On
                // the first load both values are 1.
                page_count=last_page_count;
                isLoading=false;
                progress_bar.setVisibility(View.GONE);
                singer_first=true;
                try{
                    // If items are already shown, as after a failed refresh, they stay and a toast
                    // is shown. With an empty list the retry panel and the snackbar take the place
                    // of the content.
                    if(list_artist.size()>0){
                        page_count=last_page_count;
                        page_detach=last_page_count;
                        refreshlayout.setRefreshing(false);
                        progress_bar.setVisibility(View.GONE);
                        Toast.makeText(AppController.getInstance(),"retry",Toast.LENGTH_SHORT).show();
                    }else{
                        progress_bar.setVisibility(View.GONE);
                        lin_main.setVisibility(View.GONE);
                        lin_retry.setVisibility(View.VISIBLE);
                        ShowSnackbar();
                    }
                }catch (Exception e){

                }
            }
        });
        AppController.getInstance().addToRequestQueue(string_request);
    }

    private void ShowSnackbar() {
        Snackbar snackbar = Snackbar.make(MainActivity.coordinate, "Lost Internet Connection", Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.parseColor("#aaff404d"));
        snackbar.show();
    }

    private void FetchPagenationJson() {
        // page_count was already raised by pagenation, so this requests the next page.
        String category_artist_url=SD.common2 + "/API/index.php?action=HotTabs" + "&page=" + page_count;
        Log.w("category_artist_url",category_artist_url);
        StringRequest string_request=new StringRequest(category_artist_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Cleared before parsing, so even a malformed page lets the next scroll try
                    // again.
                    isLoading=false;
                    JSONObject jsonObject = new JSONObject(response);
                    String Count=jsonObject.getString("Count");
                    total=Integer.parseInt(Count);
                    Log.w("count_page",Count);
                    JSONArray arr = jsonObject.getJSONArray("HotTabs");
                    for (int i=0;i<arr.length();i++){
                        JSONObject object =arr.getJSONObject(i);
                        App_Model item = new App_Model();
                        item.setId(object.getString("id"));
                        item.setTitle(object.getString("name"));
                        item.setThumbnail(SD.image_url_hot1+object.getString("banner"));
                        list_artist.add(item);
                    }
                    setData();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress_bar_pagination.setVisibility(View.GONE);
                    // A malformed page lowers the count again and turns paging back on, so that
                    // page can be asked for once more.
                    isLastPage=false;
                    page_detach=--page_count;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress_bar_pagination.setVisibility(View.GONE);
                isLoading=false;
                isLastPage=false;
                // After detach, the lowered page is also copied into page_detach, so the next
                // instance restores the page that was actually reached.
                if(condition){
                    page_detach=--page_count;
                }else{
                    --page_count;
                }
            }
        });
        // The tag lets onRefresh cancel any pagination request still in flight. The page-1 request
        // carries no tag.
        string_request.setTag(this);
        AppController.getInstance().addToRequestQueue(string_request);
    }

    private void setData() {
        Log.w("setData","hey");
        progress_bar_pagination.setVisibility(View.GONE);
        progress_bar.setVisibility(View.GONE);
        // Refreshes the whole list after each page, whether it replaced the items or added to
        // them.
        adapter_all_category.notifyDataSetChanged();
        adapter_all_category.setClickListener(this);
    }

    private void GettingCount(String count) {
        // Pages hold 10 items each, and a partial last page counts as a page: total 25 gives 25%10
        // = 5, so TOTAL_PAGES = 2+1 = 3, and total 30 gives 3 exactly.
        int res=total%10;
        if(res==0){
            TOTAL_PAGES=total/10;
            Log.w("total_page", String.valueOf(TOTAL_PAGES));
            // If only one page exists, page_count 1 equals TOTAL_PAGES here, so paging is off from
            // the start.
            if(page_count==TOTAL_PAGES){
                isLastPage=true;
            }
        }else{
            Log.w("total_page", String.valueOf(TOTAL_PAGES));
            TOTAL_PAGES=(total/10)+1;
            if(page_count==TOTAL_PAGES){
                isLastPage=true;
            }
        }
    }

    @Override
    public void onRefresh() {
        if (!SD.isInternetAvailable(getContext())) {
            try{
                refreshlayout.setRefreshing(false);
            }catch (Exception e){

            }
        } else {
            refreshlayout.setRefreshing(true);
            // The reset runs in a posted Runnable, after the refresh spinner has been set showing.
            refreshlayout.post(new Runnable() {
                @Override
                public void run() {
                    // Saved so that onErrorResponse in FetchJson can restore the paging position
                    // if the refresh fails.
                    last_page_count=page_count;
                    isLastPage=false;
                    isLoading=false;
                    page_count=1;
                    // Cancels pending page requests so that a late response cannot add an old page
                    // to the fresh list.
                    AppController.getInstance().cancelPendingRequests(Fragment_Hot.this);
                    progress_bar_pagination.setVisibility(View.GONE);
                    FetchJson();
                }
            });
        }
    }

    @Override
    public void card_viewOnClick(View view, int position) {
        try {
            // Kept in a field because onAdClosed needs the tapped position and gets no arguments.
            ad_position=position;
            MainActivity.bottomNavigationView.setVisibility(View.VISIBLE);
            // If the ad has not loaded, the video screen opens at once. Otherwise it opens from
            // onAdClosed.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }else{
                App_Model item=list_artist.get(position);
                Intent intent = new Intent(AppController.getInstance(),Hot_video.class);
                intent.putExtra("artist_id", item.getId());
                intent.putExtra("artist_name", item.getTitle());
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
