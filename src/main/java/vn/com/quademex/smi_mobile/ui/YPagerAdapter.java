/*
 * Pages are kept in mPages in AddPage order, so position i is the i-th added page; getCount,
 * getPageTitle and getItem all read that list. The constructor registers the adapter with the
 * ViewPager before any page exists, so the pager starts empty, and each AddPage notifies it of the
 * new count. The page-change callbacks do nothing.
 */
package vn.com.quademex.smi_mobile.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Pager adapter that attaches itself to a ViewPager and creates a fragment
 * for each page added with AddPage.
 */
public class YPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Immutable description of one page: the fragment class to build, its title and its argument
     * bundle.
     */
    static final class PageInfo {
        private final String Title;
        private final Bundle args;
        private final Class<? extends Fragment> fragmentClass;

        PageInfo(Class<? extends Fragment> fragmentClass, String title, Bundle args) {
            Title = title;
            this.args = args;
            this.fragmentClass = fragmentClass;
        }

    }

    private final Context context;

    private final ArrayList<PageInfo> mPages = new ArrayList<>();

    public YPagerAdapter(FragmentActivity activity, ViewPager viewPager) {
        super(activity.getSupportFragmentManager());
        context = activity;
        // Registered here, so the pager sees a count of 0 until the first AddPage.
        viewPager.setAdapter(this);
        viewPager.setOnPageChangeListener(this);
    }

    public void AddPage(Class<? extends Fragment> fragmentClass, String title, Bundle args) {
        PageInfo pageInfo = new PageInfo(fragmentClass, title, args);
        mPages.add(pageInfo);
        notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public Fragment getItem(int i) {
        YPagerAdapter.PageInfo info = mPages.get(i);
        // Creates the fragment reflectively from its class name with info.args as its arguments,
        // so each page class needs a public no-argument constructor. FragmentPagerAdapter calls
        // this only when no fragment for the position exists yet.
        return Fragment.instantiate(context, info.fragmentClass.getName(), info.args);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        YPagerAdapter.PageInfo info = mPages.get(position);
        return info.Title;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }
}
