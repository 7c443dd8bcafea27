/*
 * Full-screen dialog that searches videos by keyword and opens the chosen one in the player,
 * sometimes after an interstitial ad. A search starts from the keyboard's search action or the
 * search icon. The trimmed text is URI-encoded and sent as keywords to the VideoSearchAll action,
 * and the JSON reply replaces list_search, which backs the adapter. A tap on a result stores its
 * position so the ad-close callback can open the same row, and a banner ad is loaded into the
 * layout as well.
 */
package com.torrerix.bhojpuri.fragment;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torrerix.bhojpuri.R;
import com.torrerix.bhojpuri.activity.Video_player;
import com.torrerix.bhojpuri.adapter.Adapter_search_video;
import com.torrerix.bhojpuri.model.App_Model;
import com.torrerix.bhojpuri.util.AppController;
import com.torrerix.bhojpuri.util.SD;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the framework DialogFragment, not the support one, and serves as the click listener for
 * the three icons and the adapter's row listener.
 */
public class Fragment_Search extends DialogFragment implements View.OnClickListener,
        Adapter_search_video.ItemClickListener {
    //Screen views
    RecyclerView recyclerView;
    Adapter_search_video adapter_search;
    TextView no_data;
    EditText edit_search;
    ImageView icon_back, icon_cross, icon_search;
    LinearLayoutManager mLayoutManager;
    ProgressBar progressBar;
    InterstitialAd mInterstitialAd;
    /**
     * Row tapped last; onAdClosed reads it after the interstitial is dismissed.
     */
    int ad_position;
    /**
     * Per-instance list backing the adapter. It is cleared on each successful response and when
     * the back icon closes the dialog.
     */
    private ArrayList<App_Model> list_search = new ArrayList<>();

    public Fragment_Search() {
    }

    public static Fragment_Search newInstance() {
        Fragment_Search f = new Fragment_Search();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search, container, false);
        initializeviews(v);
        LoadAds();
        return v;
    }

    /**
     * Binds views, attaches the adapter over list_search, loads the banner with a plain request,
     * and wires the icons and the keyboard search action to the same search path.
     */
    private void initializeviews(View v) {
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        no_data = (TextView) v.findViewById(R.id.no_data);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        icon_back = (ImageView) v.findViewById(R.id.icon_back);
        icon_cross = (ImageView) v.findViewById(R.id.icon_cross);
        icon_search = (ImageView) v.findViewById(R.id.icon_search);
        edit_search = (EditText) v.findViewById(R.id.edit_search);

        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter_search = new Adapter_search_video(AppController.getInstance(), list_search);
        recyclerView.setAdapter(adapter_search);
        adapter_search.setClickListener(this);

        AdView adView = (AdView) v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        icon_search.setOnClickListener(this);
        icon_back.setOnClickListener(this);
        icon_cross.setOnClickListener(this);

        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the IME search action is consumed; returning false for other actions leaves
                // them to default handling. Unlike the search icon, this path sends the keyword
                // even when the field is blank.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SD.hideKeyboard(getActivity());
                    // Uri.encode escapes spaces and reserved characters so the keywords can be
                    // appended straight onto the query string.
                    search_content(Uri.encode(edit_search.getText().toString().trim()));
                    handled = true;
                }
                return handled;
            }
        });
    }

     /**
      * Same interstitial setup as the movie list. On close it opens the player for ad_position but
      * passes only the video id and title, not the position and list that the direct path sends.
      */
     private void LoadAds() {
        mInterstitialAd = new InterstitialAd(AppController.getInstance());
        mInterstitialAd.setAdUnitId(getString(R.string.big_add));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                try {
                    super.onAdClosed();
                    App_Model item = list_search.get(ad_position);
                    Intent intent = new Intent(AppController.getInstance(), Video_player.class);
                    intent.putExtra("youtube_id", item.getVideo_id());
                    intent.putExtra("title", item.getTitle());
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * setStyle must run before the dialog is created, which is why it is called here; STYLE_NORMAL
     * with ToolbarStyle sets the dialog's window theme.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ToolbarStyle);
    }

    /**
     * Dispatches by view id. Back clears the results and dismisses the dialog, cross empties the
     * field only when it holds non-blank text, and search rejects blank input with an error on the
     * field before searching.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                try {
                    list_search.clear();
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.icon_cross:
                if (edit_search.getText().toString().trim().length() > 0) {
                    edit_search.setText("");
                }
                break;
            case R.id.icon_search:
                if (edit_search.getText().toString().trim().length() < 1) {
                    edit_search.setError("Enter Text To Search");
                } else {
                    SD.hideKeyboard(getActivity());
                    search_content(Uri.encode(edit_search.getText().toString().trim()));
                }
                break;
        }
    }


    /**
     * Hides the empty-state text, shows the spinner and queues a Volley GET for the encoded
     * keywords. On success the old results are cleared and replaced, and an empty array or
     * malformed JSON shows no_data. A network error hides the spinner and shows a toast, leaving
     * earlier results in place.
     */
    private void search_content(String search) {
        no_data.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        String category_artist_url = SD.common + "API/index.php?action=VideoSearchAll&keywords=" + search;
        Log.w("category_artist_url", category_artist_url);

        StringRequest string_request = new StringRequest(category_artist_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            list_search.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray arr = jsonObject.getJSONArray("VideoSearch");
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject object = arr.getJSONObject(i);
                                App_Model item = new App_Model();
                                item.setVideo_id(object.getString("player_content"));
                                item.setTitle(object.getString("vid_title"));
                                // The thumbnail URL reuses the player_content value as a YouTube
                                // id, built with the mqdefault image path.
                                item.setThumbnail("https://img.youtube.com/vi/" + object.getString("player_content") + "/mqdefault.jpg");
                                list_search.add(item);
                            }
                            if (list_search.size() < 1) {
                                no_data.setVisibility(View.VISIBLE);
                            }
                            progressBar.setVisibility(View.GONE);
                            adapter_search.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            adapter_search.notifyDataSetChanged();
                            no_data.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(AppController.getInstance(), "Some thing went wrong try again", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }

                    }
                });
        AppController.getInstance().addToRequestQueue(string_request);
    }

    /**
     * Stores the position first so onAdClosed can use it. With an ad ready, only the ad is shown
     * here; otherwise the player opens with the id, title, position and full result list. An
     * exception such as a bad position is caught and printed.
     */
    @Override
    public void card_viewOnClick(View view, int position) {
        ad_position = position;
        try {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                App_Model item = list_search.get(position);
                Intent intent = new Intent(AppController.getInstance(), Video_player.class);
                intent.putExtra("youtube_id", item.getVideo_id());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("position", position);
                intent.putExtra("video_list", list_search);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
