package com.torrerix.bhojpuri.adapter;

import android.content.Context;

import com.torrerix.bhojpuri.model.App_Model;

import java.util.ArrayList;

// the categories and contents of wishes, jokes, status, stories and wallpapers: an image, with its title where it has one
public class Adapter_WishJokesHot extends Adapter_all_category {

    public Adapter_WishJokesHot(Context context, ArrayList<App_Model> item_list) {
        super(context, item_list);
    }
}
