/*
 * Feeds a fixed grid of four air-quality cells from a list of AirItem objects. Each cell takes its
 * title from labelIds by position. The AirItem at that position decides whether the cell shows the
 * default leaf icon, plain value text, or an icon with text. If the list length is not exactly
 * labelIds.length, the list is ignored and every cell gets a default item. Views are recycled
 * through an AirQualityViewHolder kept in each view's tag.
 */
package com.dorvadex.android.livehome.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sd.android.livehome.R;

import java.util.ArrayList;
import java.util.List;

public class AirQualityAdapter extends BaseAdapter
{
    /**
     * Titles for the four cells, indexed by grid position; its length fixes the cell count.
     */
    private int[] labelIds = new int[] {
        R.string.indoor_temp, R.string.indoor_huimi, R.string.comfort, R.string.indoor_air_quality
    };

    private LayoutInflater inflater;
    private List items;


    /**
     * A null list is replaced by an empty one, so later size checks never meet null. A non-null
     * list is kept by reference.
     */
    public AirQualityAdapter(List items, Context context)
    {
        this.inflater = LayoutInflater.from(context);

        if (null != items)
        {
            this.items = items;
        }
        else
        {
            this.items = new ArrayList();
        }
    }

    @Override
    public int getCount()
    {
        // Always yields labelIds.length: when the sizes differ it returns that length, and when
        // they match items.size() equals it.
        return items.size() != labelIds.length ? labelIds.length : items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        AirItem item = null;
        // Any size mismatch, such as an empty list, gives each cell a new default item with empty
        // text, so the leaf icon is shown.
        if (items.size() != labelIds.length)
        {
            item = new AirItem(R.drawable.green_leaves, "", true);
        }
        else
        {
            item = (AirItem) items.get(position);
        }

        AirQualityViewHolder holder = null;
        if (null == convertView)
        {
            // Inflated without a parent view. The background is set only here, so recycled views
            // keep it.
            convertView = inflater.inflate(R.layout.item_gv_air_quality, null);
            convertView.setBackgroundResource(R.color.norvino_gv_bg_color);
            holder = new AirQualityViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_norvino_item_airquality);
            holder.valueText = (TextView) convertView
                .findViewById(R.id.tv_norvino_item_airquality_);
            holder.defaultIcon = (ImageView) convertView
                .findViewById(R.id.iv_norvino_item_airquality_default_icon);
            holder.icon = (ImageView) convertView
                .findViewById(R.id.im_norvino_item_airquality_icon);

            holder.iconText = (TextView) convertView
                .findViewById(R.id.iv_norvino_item_airquality_icon);
            holder.defaultIconLayout = (RelativeLayout) convertView
                .findViewById(R.id.rl_norvino_item_airquality_default_icon);
            convertView.setTag(holder);
        }
        else
        {
            holder = (AirQualityViewHolder) convertView.getTag();
        }

        holder.title.setText(labelIds[position]);

        // Each of the three branches shows one view and hides the other two, so a recycled view
        // keeps no stale state.
        if (item.isDefaultShown())
        {
            holder.defaultIcon.setImageResource(R.drawable.green_leaves);
            holder.defaultIcon.setVisibility(View.VISIBLE);
            holder.valueText.setVisibility(View.GONE);
            holder.defaultIconLayout.setVisibility(View.GONE);
        }
        else
        {
            // Text only when there is no text or when iconRes is the -1 value set by
            // AirItem.reset. For example, text "45%" with iconRes -1 shows just "45%".
            if (TextUtils.isEmpty(item.getText()) || item.getIconRes() == -1)
            {
                holder.valueText.setText(item.getText());
                holder.valueText.setVisibility(View.VISIBLE);
                holder.defaultIconLayout.setVisibility(View.GONE);
                holder.defaultIcon.setVisibility(View.GONE);
            }
            else
            {
                // Both an icon and text are present, for example a drawable and "Good", so they
                // are shown together in defaultIconLayout.
                holder.icon.setImageResource(item.getIconRes());
                holder.iconText.setText(item.getText());
                holder.defaultIconLayout.setVisibility(View.VISIBLE);
                holder.valueText.setVisibility(View.GONE);
                holder.defaultIcon.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

}
