/*
 * Shows one image of a list full screen in a dialog, with previous and next buttons and a cross to
 * close it. Before it is shown, a caller must set arguments holding the list under "images" and
 * the start index under "position"; onCreateView reads them, wires the views, then calls setData.
 * position is the only state that changes: the buttons move it one step within the list, and
 * setData redraws the image and the button states from it.
 */
package com.torrerix.bhojpuri.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrerix.bhojpuri.R;
import com.torrerix.bhojpuri.model.App_Model;

import java.util.ArrayList;

// shows one image of the list it is given, full screen, and steps to the next and previous ones
public class WishJokesHot_slide extends DialogFragment {

    /**
     * Protected, so a subclass's get_arguments can fill them another way.
     */
    protected ArrayList<App_Model> list_images;
    protected int position;
    private ImageView img_slide, icon_cross;
    private Button btn_pre, btn_next;
    private LinearLayout lin_btns;

    public WishJokesHot_slide() {
    }

    /**
     * Sets no arguments; the caller adds them before showing the dialog.
     */
    public static WishJokesHot_slide newInstance() {
        WishJokesHot_slide frag = new WishJokesHot_slide();
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ToolbarStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_slide, container, false);
        // Arguments are read first because initialize_views uses the list size and setData uses
        // position.
        get_arguments();
        initialize_views(view);
        setData();
        return view;
    }

    @SuppressWarnings("unchecked")
    protected void get_arguments() {
        list_images = (ArrayList<App_Model>) getArguments().getSerializable("images");
        // A missing position gives 0, the first image.
        position = getArguments().getInt("position");
    }

    private void initialize_views(View view) {
        img_slide = (ImageView) view.findViewById(R.id.img_slide);
        icon_cross = (ImageView) view.findViewById(R.id.icon_cross);
        btn_pre = (Button) view.findViewById(R.id.btn_pre);
        btn_next = (Button) view.findViewById(R.id.btn_next);
        lin_btns = (LinearLayout) view.findViewById(R.id.lin_btns);
        // With a list of size 1 there is nowhere to step, so the whole button row is hidden.
        lin_btns.setVisibility(list_images.size() > 1 ? View.VISIBLE : View.GONE);

        icon_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bounded at the last index: with 5 images, position 4 stays 4.
                if (position < list_images.size() - 1) {
                    position++;
                    setData();
                }
            }
        });
        btn_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position > 0) {
                    position--;
                    setData();
                }
            }
        });
    }

    private void setData() {
        // Recomputed on each call, so previous is disabled at index 0 and next is disabled at the
        // last index.
        btn_pre.setEnabled(position > 0);
        btn_next.setEnabled(position < list_images.size() - 1);
        try {
            // The thumbnail URL is shown full size, and the request follows the activity's
            // lifecycle. An empty list throws inside the try and is only printed, leaving the
            // image blank.
            Glide.with(getActivity())
                    .load(list_images.get(position).getThumbnail())
                    .crossFade(0)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(img_slide);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
