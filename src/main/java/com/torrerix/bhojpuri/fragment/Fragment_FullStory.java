/*
 * Shows a single story full-screen in a dialog, fetched by id from a JSON endpoint and drawn as an
 * HTML title and text with up to two banner images. onCreateView reads the title, id and list
 * position from the arguments, binds the views, starts the first fetch and loads a banner ad. Next
 * and previous buttons move list_position through Fragment_Dialog_Storylist's static
 * list_storylist and fetch the story at the new position. FetchJson's callbacks copy the reply
 * into the shared list_fullstory model, and then setData draws it. A failed or unparsable reply
 * hides the content and shows a retry area that fetches the current position again.
 */
package com.torrerix.bhojpuri.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrerix.bhojpuri.R;
import com.torrerix.bhojpuri.model.App_Model;
import com.torrerix.bhojpuri.util.AppController;
import com.torrerix.bhojpuri.util.SD;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_FullStory extends DialogFragment {

    String toolbar_title, id;
    /**
     * One model is reused by every fetch, and each reply overwrites its fields rather than
     * creating a new object.
     */
    private App_Model list_fullstory = new App_Model();
    private Toolbar toolbar;
    ImageView img1, img2;
    LinearLayout lin_retry, lin_main;
    ScrollView scroll_view;
    Button btn_next, btn_pre;
    ProgressBar progress_bar;
    TextView txt_story, txt_title;
    /**
     * Index into list_storylist of the story shown; it starts from the "position" argument and is
     * changed only by the next and previous buttons.
     */
    int list_position;

    public Fragment_FullStory() {
    }

    /**
     * Sets no arguments, so the caller must attach a Bundle with "title", "id" and "position"
     * before showing the fragment, because onCreateView reads all three from getArguments().
     */
    public static Fragment_FullStory newInstance() {
        Fragment_FullStory frag = new Fragment_FullStory();
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set here, before the dialog is built, so that its window uses this theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ToolbarStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_full_story, container, false);

        // Getting title, id and position from arguments.
        toolbar_title = getArguments().getString("title");
        id = getArguments().getString("id");
        list_position = getArguments().getInt("position");

        // Must follow reading the arguments, because initialize_views uses toolbar_title for the
        // toolbar and list_position to tint the previous button; must precede FetchJson, which
        // touches the progress bar and retry views it binds.
        initialize_views(rootView);

        FetchJson(id);
        loadAds(rootView);

        //  Back Button listener to close current screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Button next listener to go to next story!
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Moves only when a later entry exists; e.g. with 5 stories at position 4, the
                    // check 4 < 4 fails, so the click greys and disables next instead of loading
                    // anything.
                    if (list_position < (Fragment_Dialog_Storylist.list_storylist.size() - 1)) {
                        list_position = list_position + 1;
                        FetchJson(Fragment_Dialog_Storylist.list_storylist.get(list_position).getId());
                        // After moving forward an earlier story exists again, so previous is
                        // recoloured and re-enabled.
                        btn_pre.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                        btn_pre.setEnabled(true);
                    } else {
                        btn_next.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_light_grey));
                        btn_next.setEnabled(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
// Button previous Listener To go on previous story
        btn_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (list_position > 0) {
                        // Fetches the entry at position - 1 and then decrements; at position 0 the
                        // click instead greys and disables the button.
                        FetchJson(Fragment_Dialog_Storylist.list_storylist.get(list_position - 1).getId());
                        list_position = list_position - 1;
                        btn_next.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                        btn_next.setEnabled(true);
                    } else {
                        btn_pre.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_light_grey));
                        btn_pre.setEnabled(false);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
// Button retry Listener
        lin_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches by the current list position rather than by the id argument, so after
                // navigation retry reloads the story last moved to.
                FetchJson(Fragment_Dialog_Storylist.list_storylist.get(list_position).getId());

            }
        });
        return rootView;
    }

    //  Http Request to get JSON data.
    private void FetchJson(String list_id) {

        // Every fetch, whether first load, navigation or retry, shows the spinner and hides the
        // retry area until a callback arrives.
        progress_bar.setVisibility(View.VISIBLE);
        lin_retry.setVisibility(View.GONE);

        String category_artist_url = SD.common1 + "API/index.php?action=SingleStory&story=" + list_id;

        Log.w("category_wallpapers_url", "" + category_artist_url);
        StringRequest string_request = new StringRequest(category_artist_url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.w("response", " " + response);

                            // These visibility changes happen before parsing; if parsing then
                            // throws a JSONException, the catch below hides the content and shows
                            // retry again.
                            lin_main.setVisibility(View.VISIBLE);
                            progress_bar.setVisibility(View.GONE);
                            lin_retry.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            final JSONObject mainJson = new JSONObject(response);
                            final JSONArray jsonArray = mainJson.getJSONArray("SingleStory");

                            // Each element overwrites the same model fields, so with several
                            // elements the last one wins; with an empty array the model keeps what
                            // the previous story set.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                final JSONObject json_data = jsonArray.getJSONObject(i);
                                list_fullstory.setThumbnail(SD.image_story + json_data.getString("banner2"));
                                list_fullstory.setThumbnail2(SD.image_story + json_data.getString("banner3"));
                                list_fullstory.setTitle(json_data.getString("title"));
                                list_fullstory.setDesc(json_data.getString("message"));
                            }

                            // The thumbnail is the image prefix plus the banner value, so it
                            // equals the prefix (ignoring case) only when the banner field added
                            // nothing; that image view is then hidden.
                            if (list_fullstory.getThumbnail().equalsIgnoreCase(SD.image_story)) {
                                img1.setVisibility(View.GONE);
                            } else {
                                img1.setVisibility(View.VISIBLE);
                            }

                            if (list_fullstory.getThumbnail2().equalsIgnoreCase(SD.image_story)) {
                                img2.setVisibility(View.GONE);
                            } else {
                                img2.setVisibility(View.VISIBLE);
                            }

                            setData();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            lin_main.setVisibility(View.GONE);
                            lin_retry.setVisibility(View.VISIBLE);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Hides the content and the spinner and offers retry; any exception thrown
                        // here is ignored.
                        try {
                            lin_main.setVisibility(View.GONE);
                            progress_bar.setVisibility(View.GONE);
                            lin_retry.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }

                    }
                });
        // Volley performs the request off the main thread and delivers both callbacks on the main
        // thread, so they can change views directly.
        AppController.getInstance().addToRequestQueue(string_request);
    }

    // Method to set data on views.
    private void setData() {
        // Jumps back to the top so a newly loaded story does not open at the previous scroll
        // offset.
        scroll_view.scrollTo(0, 0);
        // The navigation buttons are made visible here, once a story has been parsed and is about
        // to be drawn.
        btn_next.setVisibility(View.VISIBLE);
        btn_pre.setVisibility(View.VISIBLE);
        try {
            // Title and text are rendered as HTML through SD.fromHtml.
            txt_story.setText(SD.fromHtml(list_fullstory.getDesc()));
            txt_title.setText(SD.fromHtml(list_fullstory.getTitle()));
            try {
                // Each image load has its own try, so a failure with the first banner still lets
                // the second load; DiskCacheStrategy.SOURCE caches the downloaded original.
                Glide
                        .with(getActivity())
                        .load(list_fullstory.getThumbnail())
                        .crossFade(0)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(img1);
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                Glide
                        .with(getActivity())
                        .load(list_fullstory.getThumbnail2())
                        .crossFade(0)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(img2);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private void initialize_views(View v) {
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        img1 = (ImageView) v.findViewById(R.id.img1);
        img2 = (ImageView) v.findViewById(R.id.img2);
        lin_retry = (LinearLayout) v.findViewById(R.id.lin_retry);
        lin_main = (LinearLayout) v.findViewById(R.id.lin_main);
        scroll_view = (ScrollView) v.findViewById(R.id.scroll_view);
        btn_next = (Button) v.findViewById(R.id.btn_next);
        btn_pre = (Button) v.findViewById(R.id.btn_pre);
        progress_bar = (ProgressBar) v.findViewById(R.id.progress_bar);
        toolbar.setTitle(toolbar_title);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        txt_story = (TextView) v.findViewById(R.id.txt_story);
        txt_title = (TextView) v.findViewById(R.id.txt_title);
        // The previous button is tinted only for a non-zero start; at position 0 it keeps its
        // layout look until a click there greys and disables it.
        if (list_position > 0) {
            btn_pre.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        }
    }


    // Add animation when the dialog opens.
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Sets the window's enter and exit animation from a style resource before the dialog is
        // returned.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }

//    load google Ads

    private void loadAds(View v) {
        final AdView adView = (AdView) v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The ad view is shown when an ad loads and hidden when loading fails; the other events do
        // nothing.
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
