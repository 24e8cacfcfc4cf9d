/*
 * Feeds a ViewPager one fragment per news category, with tab titles read from a parallel category
 * list. updateData swaps both lists and notifies the pager. getItemId and getItemPosition together
 * let the pager drop fragments that left the list and create new ones under fresh ids.
 */
package com.ixrivik.wobrowser.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixrivik.wobrowser.bean.QueryNewsResponse;

import java.util.List;

public class NewsPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    /**
     * Must line up index for index with fragments, since getPageTitle reads the same position from
     * both lists.
     */
    private List<QueryNewsResponse.BodyBean.DataBean.CategorysBean> categories;
    public NewsPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<QueryNewsResponse.BodyBean.DataBean.CategorysBean> categorysBeanList) {
        super(fm);
        fragments = fragmentList;
        categories = categorysBeanList;
    }

    public void updateData(List<Fragment> fragmentList, List<QueryNewsResponse.BodyBean.DataBean.CategorysBean> categoryBeanList) {
        fragments = fragmentList;
        categories = categoryBeanList;
        // The pager then calls getItemPosition for each fragment it still holds, to learn which
        // ones to keep.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags each fragment by this id, so a new fragment instance gets a
        // new tag and is not confused with an old one at the same position.
        return fragments.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        // A fragment missing from the new list gets POSITION_NONE and is removed, while a kept one
        // reports its new index.
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getCatName();
    }

}
