/*
 * Caches the six views of one air-quality cell, so AirQualityAdapter looks them up once per
 * inflated view and not on every bind.
 */
package com.dorvadex.android.livehome.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class AirQualityViewHolder
{
    public TextView title = null;
    public TextView valueText = null;
    public ImageView defaultIcon = null;
    public ImageView icon = null;
    public TextView iconText = null;

    public RelativeLayout defaultIconLayout;
}
