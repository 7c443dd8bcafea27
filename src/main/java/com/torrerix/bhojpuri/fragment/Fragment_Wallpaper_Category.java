/*
 * Shows a full-screen dialog listing wallpaper categories fetched ten at a time from a JSON
 * endpoint, and opens a detail dialog when an item is tapped. onCreateView builds the views, then
 * SetViews either reuses items already in the list or calls FetchJson, which replaces the list
 * with page 1 and works out the page total in GettingCount. Scrolling to the end calls pagenation,
 * which advances page_count and lets FetchPagenationJson append the next page. The fields
 * isLoading, isLastPage and page_count are shared by every path and keep requests from overlapping
 * or running past the last page. onDetach saves the paging state so that a recreated view can
 * restore it in SetViews.
 */
package com.torrerix.bhojpuri.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import com.torrerix.bhojpuri.activity.MainActivity;
import com.torrerix.bhojpuri.adapter.Adapter_WishJokesHot;
import com.torrerix.bhojpuri.model.App_Model;
import com.torrerix.bhojpuri.util.AppController;
import com.torrerix.bhojpuri.util.SD;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the swipe-to-refresh listener and as the adapter's item click listener.
 */
public class Fragment_Wallpaper_Category extends DialogFragment implements SwipeRefreshLayout.OnRefreshListener, Adapter_WishJokesHot.ItemClickListener {
    /**
     * Every adapter built here is given this list; FetchJson clears and refills it, pagination
     * appends to it, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<App_Model> list_wallpaper = new ArrayList<>();
    private Adapter_WishJokesHot adapter_WishJokesHot;
    private SwipeRefreshLayout refreshlayout;
    private LinearLayoutManager mLayoutManager;
    private ProgressBar progress_bar;
    private ProgressBar progress_bar_pagination;
    private RecyclerView recycler_view;
    private Toolbar toolbar;
    private LinearLayout lin_retry;
    /**
     * Latest item count reported by the server as "Count"; GettingCount turns it into a page
     * total.
     */
    private int total = 0;
    /**
     * One-based index of the last page requested; pagenation raises it before a request, and the
     * failure paths lower it again.
     */
    private int page_count = 1;
    /**
     * True while a page request is in flight, so scrolling does not start a second request.
     */
    private boolean isLoading = false;
    /**
     * Set once page_count reaches TOTAL_PAGES, which stops further scroll-triggered requests.
     */
    private boolean isLastPage = false;
    /**
     * Page total, computed as ceil(total / 10) in GettingCount.
     */
    private int TOTAL_PAGES;
    private LinearLayout lin_main;
    /**
     * page_count saved by onRefresh and restored if the refresh fails while items are still shown.
     */
    private int last_page_count = 1;
    /**
     * True from onDetach until the next SetViews; pagination failures use it to decide whether
     * page_detach is rolled back too.
     */
    private boolean condition = false;
    /**
     * Page index kept across detach, copied back into page_count by SetViews.
     */
    private int page_detach;
    /**
     * TOTAL_PAGES saved at detach and restored first thing in SetViews.
     */
    private int total_new;

    public Fragment_Wallpaper_Category() {
    }

    public static Fragment_Wallpaper_Category newInstance() {
        Fragment_Wallpaper_Category fragment = new Fragment_Wallpaper_Category();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NORMAL;
        int theme = R.style.AppTheme;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialize_views has to run before SetViews, because SetViews uses the bound views and
        // the adapter.
        final View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        initialize_views(view);
        refreshlayout.setOnRefreshListener(this);
        SetViews();
        loadAds(view);
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The check runs only when the scroll state changes, not on every onScrolled
                // callback.
                int visibleItemCount = mLayoutManager.getChildCount();
                Log.w("t1", "hiiii");
                int totalItemCount = mLayoutManager.getItemCount();
                Log.w("t2", "hiiii");
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                Log.w("t10", "hiiii");
                // load the next page once the end of the list is reached
                if (!SD.isInternetAvailable(getContext())) {
                    Log.w("t4", "hiiii");
                } else {

                    if (!isLoading && !isLastPage) {

                        Log.w("else_pagenation2", "hiiii2");

                        // Example: with 5 rows visible, the first at position 7, and 12 items
                        // loaded, 5 + 7 >= 12 triggers the next page. The totalItemCount >= 10
                        // condition means at least one full page must be loaded.
                        if (visibleItemCount + firstVisibleItemPosition >= totalItemCount
                                && firstVisibleItemPosition >= 0 && totalItemCount >= 10) {
                            pagenation();
                        }
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Emptying the list makes a later SetViews on this instance fetch page 1
                    // instead of reusing stale items.
                    list_wallpaper.clear();
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Lets a pagination failure that arrives after detach also roll back page_detach.
        condition = true;
        page_detach = page_count;
        // Cleared so that a request left pending at detach does not block scroll paging when the
        // view comes back.
        isLoading = false;
        total_new = TOTAL_PAGES;
        if (page_count == TOTAL_PAGES) {
            isLastPage = true;
        }
    }

    @Override
    public void onRefresh() {
        // With no connection, only the spinner is stopped; the list and paging state stay as they
        // are.
        if (!SD.isInternetAvailable(getContext())) {
            try {
                refreshlayout.setRefreshing(false);
            } catch (Exception e) {

            }
        } else {
            refreshlayout.setRefreshing(true);
            // Posted so the reset and the fetch run after the spinner is shown.
            refreshlayout.post(new Runnable() {
                @Override
                public void run() {
                    last_page_count = page_count;
                    isLastPage = false;
                    isLoading = false;
                    page_count = 1;
                    // Called with this fragment, the same tag set on pagination requests, so a
                    // pending next-page request does not append onto the reloaded page 1.
                    AppController.getInstance().cancelPendingRequests(Fragment_Wallpaper_Category.this);
                    progress_bar_pagination.setVisibility(View.GONE);
                    FetchJson();
                }
            });
        }
    }

    /**
     * Restores TOTAL_PAGES, then picks a case by list size. With two or more items, the saved page
     * index is restored and a new adapter is attached to the existing list without any network
     * call. With zero or one item, the progress bar is shown and page 1 is fetched.
     */
    private void SetViews() {
        TOTAL_PAGES = total_new;
        condition = false;
        if (list_wallpaper.size() > 1) {
            page_count = page_detach;
            lin_main.setVisibility(View.VISIBLE);
            lin_retry.setVisibility(View.GONE);
            progress_bar_pagination.setVisibility(View.GONE);
            progress_bar.setVisibility(View.GONE);
            adapter_WishJokesHot.notifyDataSetChanged();
            adapter_WishJokesHot = new Adapter_WishJokesHot(AppController.getInstance(), list_wallpaper);
            recycler_view.setAdapter(adapter_WishJokesHot);
            adapter_WishJokesHot.setClickListener(this);

        } else {
            progress_bar.setVisibility(View.VISIBLE);
            FetchJson();
        }
    }


    /**
     * Binds the views and sets up a vertical RecyclerView over list_wallpaper; the retry row
     * fetches page 1 again.
     */
    private void initialize_views(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle("Wallpapers");
        toolbar.setNavigationIcon(R.drawable.icon_back);
        refreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshlayout);
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progress_bar_pagination = (ProgressBar) view.findViewById(R.id.progress_bar_pagination);
        lin_main = (LinearLayout) view.findViewById(R.id.lin_main);
        lin_retry = (LinearLayout) view.findViewById(R.id.lin_retry);
        recycler_view.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        adapter_WishJokesHot = new Adapter_WishJokesHot(getActivity(), list_wallpaper);
        adapter_WishJokesHot.notifyDataSetChanged();
        recycler_view.setAdapter(adapter_WishJokesHot);
        adapter_WishJokesHot.setClickListener(this);
        Log.w("list_size", String.valueOf(list_wallpaper.size()));
        lin_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progress_bar.setVisibility(View.VISIBLE);
                FetchJson();
            }
        });
    }

    /**
     * Raises the page index before the request so FetchPagenationJson asks for the new page.
     * Example: TOTAL_PAGES 3 and page_count 2 gives page 3, which sets isLastPage so no further
     * scrolls fetch.
     */
    private void pagenation() {
        page_count++;
        Log.w("newtotal", String.valueOf(total_new));
        Log.w("newtotal1", String.valueOf(page_count));
        if (page_count == TOTAL_PAGES) {
            isLastPage = true;
        }
        progress_bar_pagination.setVisibility(View.VISIBLE);
        FetchPagenationJson();
    }

    /**
     * Always requests page 1, whatever page_count holds. On success, the list is cleared and
     * replaced, and the page total is recalculated. A parse error shows the retry view, and a
     * network error is handled by the error listener below.
     */
    private void FetchJson() {
        isLoading = true;
        lin_retry.setVisibility(View.GONE);
        String category_artist_url = SD.common1 + "API/index.php?action=AllWallCat&page=1";
        Log.w("category_wallpapers_url", category_artist_url);
        StringRequest string_request = new StringRequest(category_artist_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    refreshlayout.setRefreshing(false);
                    lin_main.setVisibility(View.VISIBLE);
                    lin_retry.setVisibility(View.GONE);
                    isLoading = false;
                    // The list is cleared only once a response has arrived, so old items stay on
                    // screen while the refresh is running.
                    list_wallpaper.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String Count = jsonObject.getString("Count");
                    total = Integer.parseInt(Count);
                    Log.w("count_page", Count);
                    JSONArray arr = jsonObject.getJSONArray("AllWallCat");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject object = arr.getJSONObject(i);
                        App_Model item = new App_Model();
                        // The thumbnail URL is a fixed base plus the item's "banner" value.
                        item.setThumbnail(SD.image_url_wallpaper_big + object.getString("banner"));
                        item.setTitle(object.getString("name"));
                        item.setId(object.getString("id"));

                        list_wallpaper.add(item);
                    }
                    setData();
                    // Runs after onRefresh has reset page_count to 1, so a single-page result
                    // marks the last page at once.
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
                try {
                    refreshlayout.setRefreshing(false);
                    progress_bar.setVisibility(View.GONE);
                    isLoading = false;

                    // Items were already showing, as during a failed refresh, so they are kept and
                    // the page counters go back to their values before the refresh.
                    if (list_wallpaper.size() > 0) {
                        page_count = last_page_count;
                        page_detach = last_page_count;
                        Toast.makeText(AppController.getInstance(), "error", Toast.LENGTH_SHORT).show();
                    } else {

                        lin_main.setVisibility(View.GONE);
                        lin_retry.setVisibility(View.VISIBLE);
                        ShowSnackbar();
                    }
                } catch (Exception e) {

                }
            }
        });
        AppController.getInstance().addToRequestQueue(string_request);
    }


    private void ShowSnackbar() {
        // Attaches to the static view on MainActivity rather than to this dialog's own layout.
        Snackbar snackbar = Snackbar.make(MainActivity.coordinate, "Lost Internet Connection", Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.parseColor("#aaff404d"));

        snackbar.show();
    }

    /**
     * Fetches page_count and appends its items to the list. The response updates total but does
     * not recalculate TOTAL_PAGES. On a parse error or a network error, page_count is stepped back
     * so that the next scroll asks for the same page again.
     */
    private void FetchPagenationJson() {
        isLoading = true;
        String category_artist_url = SD.common1 + "API/index.php?action=AllWallCat&page=" + page_count;
        Log.e("category_artist_url", category_artist_url);
        StringRequest string_request = new StringRequest(category_artist_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                isLoading = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String Count = jsonObject.getString("Count");
                    total = Integer.parseInt(Count);
                    Log.w("count_page", Count);
                    JSONArray arr = jsonObject.getJSONArray("AllWallCat");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject object = arr.getJSONObject(i);
                        App_Model item = new App_Model();
                        item.setThumbnail(SD.image_url_wallpaper_big + object.getString("banner"));
                        item.setTitle(object.getString("name"));
                        item.setId(object.getString("id"));

                        list_wallpaper.add(item);
                    }
                    setData();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress_bar_pagination.setVisibility(View.GONE);
                    // Cleared because the page that set it was not loaded, so paging must be
                    // allowed again.
                    isLastPage = false;
                    page_detach = --page_count;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    progress_bar_pagination.setVisibility(View.GONE);
                    isLoading = false;
                    isLastPage = false;
                    // page_detach is rolled back only after onDetach; while attached, SetViews has
                    // already read it, so only page_count changes.
                    if (condition) {
                        page_detach = --page_count;
                    } else {
                        page_count--;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The tag lets onRefresh cancel this request by using the fragment as the key.
        string_request.setTag(this);
        AppController.getInstance().addToRequestQueue(string_request);
    }

    /**
     * Hides both progress indicators and tells the adapter the shared list has changed.
     */
    private void setData() {
        Log.w("setData", "hey");
        progress_bar_pagination.setVisibility(View.GONE);
        progress_bar.setVisibility(View.GONE);
        adapter_WishJokesHot.notifyDataSetChanged();
        adapter_WishJokesHot.setClickListener(this);
    }

    // total pages at 10 items per page
    private void GettingCount(String count) {
        // Ceiling division. For total 25, the remainder is 5, giving 25 / 10 + 1 = 3 pages. For
        // total 30, the result is exactly 3. For total 0, TOTAL_PAGES becomes 0, which page_count
        // (at least 1) never equals, so isLastPage stays false.
        int res = total % 10;
        if (res == 0) {
            TOTAL_PAGES = total / 10;
            Log.w("total_page", String.valueOf(TOTAL_PAGES));
            if (page_count == TOTAL_PAGES) {
                isLastPage = true;
            }
        } else {
            Log.w("total_page", String.valueOf(TOTAL_PAGES));
            TOTAL_PAGES = total / 10 + 1;
            if (page_count == TOTAL_PAGES) {
                isLastPage = true;
            }
        }
        Log.e("dssdsd", String.valueOf(TOTAL_PAGES));
    }

    /**
     * Uses position as an index into list_wallpaper and passes the item's title and id to a new
     * detail dialog. An exception, such as a bad index, is only printed.
     */
    @Override
    public void card_viewOnClick(View view, int position) {
        try {
            App_Model item = list_wallpaper.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("title", item.getTitle());
            bundle.putString("id", item.getId());
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment_Dialog_Wallpaper newFragment = Fragment_Dialog_Wallpaper.newInstance();
            newFragment.setArguments(bundle);
            newFragment.show(ft, "slideshow");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Applies the DialogAnimation style to the dialog window's enter and exit animations.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Drops the loaded items when the fragment is destroyed.
            list_wallpaper.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ad view becomes visible only once an ad loads, and is hidden if loading fails.
     */
    private void loadAds(View view) {
        final AdView adView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);

            }
        });
    }

}
