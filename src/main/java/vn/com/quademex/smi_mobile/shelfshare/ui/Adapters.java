/*
 * Supplies a ViewPager adapter that builds its pages from a list of fragment classes, titles and
 * argument bundles. The constructor attaches the adapter to the pager right away, and pages are
 * then appended with AddPage. The pager calls getCount, getPageTitle and getItem to create each
 * fragment when it needs it, and each fragment receives its title inside its arguments.
 */
package vn.com.quademex.smi_mobile.shelfshare.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class Adapters {


    public static class PagerAdapter extends FragmentStatePagerAdapter {
        private final ArrayList<PageInfo> mPages = new ArrayList<>();
        private final Context context;

        final class PageInfo {
            public final String Title;
            public final Class<? extends Fragment> clss;
            public Bundle args;

            PageInfo(Class<? extends Fragment> _class, String title, Bundle _args) {
                Title = title;
                args = _args;
                clss = _class;
            }
        }

        public PagerAdapter(FragmentActivity activity, ViewPager pager) {
            super(activity.getSupportFragmentManager());
            context = activity;
            // The adapter is attached before any page exists, so the pager first sees a count of 0
            // and relies on AddPage's notifyDataSetChanged to learn about each page added later.
            pager.setAdapter(this);
        }

        public void AddPage(Class<? extends Fragment> _class, String title, Bundle _args) {
            PageInfo info = new PageInfo(_class, title, _args);
            mPages.add(info);
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mPages.get(position).Title;
        }

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public Fragment getItem(int position) {
            PageInfo info = mPages.get(position);
            // The bundle is created once and stored back on the PageInfo. The title goes in under
            // the key "title" only when the bundle lacks one, so a title the caller passed in args
            // takes precedence.
            if (info.args == null) info.args = new Bundle();
            if (!info.args.containsKey("title")) {
                info.args.putString("title", info.Title);
            }
            return Fragment.instantiate(context, info.clss.getName(), info.args);
        }
    }


}
