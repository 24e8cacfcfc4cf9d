/*
 * Holds the display options for CustomTabIndicator: loadAttributes reads them from XML attributes,
 * and the Parcelable methods carry them through the view's saved state. Int options without an
 * attribute default use -1 to mean unset, which the indicator checks before applying them.
 */
package com.ixrivik.materialdesignlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

@SuppressWarnings("ALL")
public class CustomTabIndicatorSettings implements Parcelable {

    /**
     * Each true flag sets the matching view to GONE when the settings are applied.
     */
    protected boolean hideToolBar;
    protected boolean hideTabLayout;
    protected boolean hideViewPager;

    protected int selectedTextColor;
    protected int unselectedTextColor;


    protected int tabIndicatorColor;
    protected int tabIndicatorHeight;

    protected int tabLayoutBackgroundColor;

    protected int tabItemBackgroundColor;
    protected int tabItemBackgroundResource;

    protected int appBarBackgroundColor;
    protected int appBarBackgroundResource;

    @Override
     public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the read order in the Parcel constructor exactly; booleans
        // go as one byte each, and a new field must be added at the same place in both.
        dest.writeByte(this.hideTabLayout ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hideToolBar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hideViewPager ? (byte) 1 : (byte) 0);

        dest.writeInt(this.tabLayoutBackgroundColor);

        dest.writeInt(this.tabItemBackgroundColor);
        dest.writeInt(this.tabItemBackgroundResource);

        dest.writeInt(this.tabIndicatorColor);
        dest.writeInt(this.tabIndicatorHeight);

        dest.writeInt(this.appBarBackgroundColor);
        dest.writeInt(this.appBarBackgroundResource);

        dest.writeInt(this.selectedTextColor);
        dest.writeInt(this.unselectedTextColor);
    }

    private CustomTabIndicatorSettings(Parcel in) {
        // Reads in the same order writeToParcel writes; any byte other than 0 reads as true.
        this.hideTabLayout = in.readByte() != 0;
        this.hideToolBar = in.readByte() != 0;
        this.hideViewPager = in.readByte() != 0;

        this.tabLayoutBackgroundColor = in.readInt();

        this.tabItemBackgroundColor = in.readInt();
        this.tabItemBackgroundResource = in.readInt();

        this.tabIndicatorColor = in.readInt();
        this.tabIndicatorHeight = in.readInt();

        this.appBarBackgroundColor = in.readInt();
        this.appBarBackgroundResource = in.readInt();

        this.selectedTextColor = in.readInt();
        this.unselectedTextColor = in.readInt();
    }

    /**
     * Leaves every field zero or false, so the -1 unset values exist only after loadAttributes.
     */
    public CustomTabIndicatorSettings() {
    }

    public static final Parcelable.Creator<CustomTabIndicatorSettings> CREATOR = new Parcelable.Creator<CustomTabIndicatorSettings>() {
        @Override
        public CustomTabIndicatorSettings createFromParcel(Parcel source) {
            return new CustomTabIndicatorSettings(source);
        }

        @Override
        public CustomTabIndicatorSettings[] newArray(int size) {
            return new CustomTabIndicatorSettings[size];
        }
    };

    protected void loadAttributes(Context context, AttributeSet attrs) {
        // An exception here is printed and swallowed, leaving the fields read before it set and
        // the rest at their previous values.
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTabIndicator);
            this.hideToolBar = a.getBoolean(R.styleable.CustomTabIndicator_hideToolBar, false);
            this.hideTabLayout = a.getBoolean(R.styleable.CustomTabIndicator_hideTabLayout, false);
            this.hideViewPager = a.getBoolean(R.styleable.CustomTabIndicator_hideViewPager, false);

            this.tabItemBackgroundColor = a.getColor(R.styleable.CustomTabIndicator_tabItem_background_color, -1);
            this.tabItemBackgroundResource = a.getResourceId(R.styleable.CustomTabIndicator_tabItem_background_resource, -1);

            this.tabIndicatorColor = a.getColor(R.styleable.CustomTabIndicator_tab_indicator_color, -1);
            // The default 4 is returned as is, so it means 4 pixels, not dp.
            this.tabIndicatorHeight = a.getDimensionPixelSize(R.styleable.CustomTabIndicator_tab_indicator_height, 4);

            this.tabLayoutBackgroundColor = a.getColor(R.styleable.CustomTabIndicator_tabLayout_background_color, -1);

            // Both forms are read; CustomTabIndicator applies the colour when it is set and falls
            // back to the resource.
            this.appBarBackgroundResource = a.getResourceId(R.styleable.CustomTabIndicator_appbar_backgroud_resource, -1);
            this.appBarBackgroundColor = a.getColor(R.styleable.CustomTabIndicator_appbar_backgroud_color, -1);

            // Without an attribute, the tab text colours fall back to the library's own colour
            // resources.
            this.selectedTextColor = a.getColor(R.styleable.CustomTabIndicator_tab_selected_textColor, context.getResources().getColor(R.color.color_5));
            this.unselectedTextColor = a.getColor(R.styleable.CustomTabIndicator_tab_unSelected_textColor, context.getResources().getColor(R.color.color_3));
            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
