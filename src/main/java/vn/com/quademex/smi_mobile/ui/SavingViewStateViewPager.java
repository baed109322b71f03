package vn.com.quademex.smi_mobile.ui;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose pages keep their own view state. The pages are fragments with the same view
 * ids, so the pager saves and restores only itself; each fragment saves its own views, and one
 * page's values are not written over another's on restore.
 */
public class SavingViewStateViewPager extends ViewPager {
    public SavingViewStateViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }
}
