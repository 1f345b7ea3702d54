/*
 * Holds the icon and prompt views of one home tile, together with a reference to the adapter that
 * created it.
 */
package com.dorvadex.android.livehome.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class HomeViewHolder
{

    final HomeAdapter adapter;

    ImageView icon = null;
    
    TextView prompt = null;


    HomeViewHolder(HomeAdapter adapter)
    {
        this.adapter = adapter;

        icon = null;
        prompt = null;
    }


}
