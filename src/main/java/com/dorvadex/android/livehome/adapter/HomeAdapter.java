/*
 * Shows home-screen device tiles from a list of string keys. In getView each known key is mapped
 * to a label and a background image. Any key that matches none of them, including null, is drawn
 * as a "Smart Box" tile. Views are recycled by keeping a HomeViewHolder in each view's tag.
 */
package com.dorvadex.android.livehome.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sd.android.livehome.R;

import java.util.ArrayList;

public class HomeAdapter extends BaseAdapter
{
    private Context context = null;

    private ArrayList items = null;


    /**
     * A null list leaves items null, and getCount turns that into zero rows, so no tile is built.
     * A non-null list is kept by reference.
     */
    public HomeAdapter(Context context, ArrayList listItem)
    {
        this.context = context;

        if (null != listItem)
        {
            items = listItem;
        }

    }

    @Override
    public int getCount()
    {
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        HomeViewHolder holder = null;

        if(convertView == null)
        {
            // Inflated without a parent view. The holder is then attached as the tag, so later
            // binds of this view skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.homeadapter, null);
            holder = new HomeViewHolder(this);
            holder.icon = (ImageView) convertView.findViewById(R.id.home_item_image);
            holder.prompt = (TextView) convertView.findViewById(R.id.home_show_prompt);

            convertView.setTag(holder);
        }
        else
        {
            holder = (HomeViewHolder) convertView.getTag();
        }
        
        // Every element must be a String, or this cast throws ClassCastException. Each comparison
        // calls equals on the literal, so a null key reaches the fallback branch without an
        // exception.
        String str = (String) items.get(position);
        if("aircon".equals(str))
        {
            holder.prompt.setText(R.string.air_condition);
            // The drawable is loaded from resources on every bind and set as the ImageView's
            // background, not as its image source.
            Drawable drawable = context.getResources().getDrawable(R.drawable.aircon_image);
            holder.icon.setBackgroundDrawable(drawable);
        }
        else if("add_device".equals(str))
        {
            holder.prompt.setText(R.string.add_device);
            Drawable drawable = context.getResources().getDrawable(R.drawable.add_image);
            holder.icon.setBackgroundDrawable(drawable);
        }
        else if("dehumidifier".equals(str))
        {
            holder.prompt.setText(R.string.dehumidifier);
            Drawable drawable = context.getResources().getDrawable(R.drawable.dehumidifier_image);
            holder.icon.setBackgroundDrawable(drawable);
        }
        else if("purify".equals(str))
        {
            holder.prompt.setText(R.string.air_purifier);
            Drawable drawable = context.getResources().getDrawable(R.drawable.purify_image);
            holder.icon.setBackgroundDrawable(drawable);
        }
        else if("hotfan".equals(str))
        {
            holder.prompt.setText(R.string.horfan);
            Drawable drawable = context.getResources().getDrawable(R.drawable.totalheatchange_image);
            holder.icon.setBackgroundDrawable(drawable);
        }
        else if("add_device".equals(str))
        {
            holder.prompt.setText(R.string.add_device);
            Drawable drawable = context.getResources().getDrawable(R.drawable.add_image);
            holder.icon.setBackgroundDrawable(drawable);
        }
        else 
        {
            // Fallback for any key not matched above, for example null or an unrecognised device
            // name; the label is fixed text, not a string resource.
            holder.prompt.setText("Smart Box");
            Drawable drawable = context.getResources().getDrawable(R.drawable.box_image);
            holder.icon.setBackgroundDrawable(drawable);
        }
        return convertView;
    }


}
