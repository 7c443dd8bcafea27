/*
 * A text view that loads the Poppins Medium font from the app's assets and applies it in each of
 * its three constructors, whether it is built in code or inflated from layout XML.
 */
package com.torrerix.bhojpuri.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class Custom_text extends AppCompatTextView {
    private Context c;
    public Custom_text(Context c) {
        super(c);
        this.c=c;
        // Each new view reads the font file from assets again, because no loaded Typeface is
        // cached or shared between instances.
        Typeface tfs = Typeface.createFromAsset(c.getAssets(), "fonts/Poppins-Medium.ttf");
        setTypeface(tfs);
    }

    public Custom_text(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        c=context;
        Typeface tfs = Typeface.createFromAsset(c.getAssets(),  "fonts/Poppins-Medium.ttf");
        setTypeface(tfs);
    }

    public Custom_text(Context context, AttributeSet attrs) {
        super(context, attrs);
        c=context;
        Typeface tfs=Typeface.createFromAsset(c.getAssets(), "fonts/Poppins-Medium.ttf");
        setTypeface(tfs);
    }
}
