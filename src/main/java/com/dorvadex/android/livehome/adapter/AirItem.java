/*
 * Holds the state of one air-quality cell: an icon resource, a text, and whether the default leaf
 * icon is shown. AirQualityAdapter reads these three values to choose how each grid cell is drawn.
 */
package com.dorvadex.android.livehome.adapter;

public class AirItem
{
    private int iconRes;
    private String text;
    private boolean defaultShown;


    public AirItem(int iconRes, String text, boolean defaultShown)
    {
        this.iconRes = iconRes;
        this.text = text;
        this.defaultShown = defaultShown;
    }


    public AirItem()
    {

    }

    public void setIconRes(int iconRes)
    {
        this.iconRes = iconRes;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setDefaultShown(boolean defaultShown)
    {
        this.defaultShown = defaultShown;
    }

    public boolean isDefaultShown()
    {
        return this.defaultShown;
    }

    public String getText()
    {
        return this.text;
    }

    public int getIconRes()
    {
        return this.iconRes;
    }

    /**
     * Puts the item back in its default state. An iconRes of -1 and a null text are what
     * AirQualityAdapter treats as having no icon and no text, and defaultShown true makes it draw
     * the leaf icon.
     */
    public void reset()
    {
        this.text = null;
        this.iconRes = -1;
        this.defaultShown = true;
    }

}
