package com.torrerix.bhojpuri.adapter;

import android.content.Context;

import com.torrerix.bhojpuri.model.App_Model;

import java.util.ArrayList;

// the wallpapers of a grid: their images
public class Adapter_wallpaper extends Adapter_all_category {

    public Adapter_wallpaper(Context context, ArrayList<App_Model> item_list) {
        super(context, item_list);
    }
}
