/*
 * Reuses the wish-jokes slide dialog for one image: instead of receiving a list, get_arguments
 * wraps the "images" argument as the thumbnail of a single model in list_images.
 */
package com.torrerix.bhojpuri.fragment;

import com.torrerix.bhojpuri.model.App_Model;

import java.util.ArrayList;

// shows the one wallpaper it is given, full screen
public class Wallpaper_slide extends WishJokesHot_slide {

    public static Wallpaper_slide newInstance() {
        Wallpaper_slide frag = new Wallpaper_slide();
        return frag;
    }

    @Override
    protected void get_arguments() {
        App_Model item = new App_Model();
        item.setThumbnail(getArguments().getString("images"));
        list_images = new ArrayList<>();
        list_images.add(item);
    }
}
