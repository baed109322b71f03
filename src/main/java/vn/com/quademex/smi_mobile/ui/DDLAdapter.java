/*
 * Adapts a list of label, value and optional key items to a Spinner, and attaches itself to that
 * spinner as soon as it is built. addItem wraps entries in the inner ListViewItem and refreshes
 * the spinner, and setSelection moves the spinner to the first item whose key matches. Both row
 * methods cast each item to the inner ListViewItem and the inflated layout root to TextView, so
 * the list must hold inner items and both layouts need a TextView root.
 */
package vn.com.quademex.smi_mobile.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.smi_mobile.R;

public class DDLAdapter extends BaseAdapter {
    public class ListViewItem implements vn.com.quademex.smi_mobile.ui.ListViewItem {
        private String lable;
        private Object value;
        private String key;
        /**
         * Items built with this constructor have a null key, so setSelection can never pick them.
         */
        private ListViewItem(String lable, Object value) {
            this.lable = lable;
            this.value = value;
            this.key = null;
        }

        private ListViewItem(String key, String lable, Object value) {
            this.lable = lable;
            this.value = value;
            this.key = key;
        }
        public String getKey() {
            return key;
        }
        public String getLable() {
            return lable;
        }

        public void setLable(String lable) {
            this.lable = lable;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }
    private final Context context;
    private final Spinner spinner;
    private List<vn.com.quademex.smi_mobile.ui.ListViewItem> data = new ArrayList<vn.com.quademex.smi_mobile.ui.ListViewItem>();

    /**
     * create and create1 construct identically, and either one also calls spinner.setAdapter.
     */
    public static DDLAdapter create(Context context, Spinner spinner, List<vn.com.quademex.smi_mobile.ui.ListViewItem> data) {

        return new DDLAdapter(context, spinner, data);
    }
    public static DDLAdapter create1(Context context, Spinner spinner, List<vn.com.quademex.smi_mobile.ui.ListViewItem> data) {

        return new DDLAdapter(context, spinner, data);
    }
    private DDLAdapter(Context context, Spinner spinner, List<vn.com.quademex.smi_mobile.ui.ListViewItem> data) {
        super();
        this.context = context;
        this.spinner = spinner;

        // The caller's list is kept, not copied, so addItem appends to that same list.
        this.data = data;

        this.spinner.setAdapter(this);
    }
    /**
     * Scans in list order with k as the position. The first matching key wins, and a null key,
     * null data or no match leaves the current selection unchanged.
     */
    public void setSelection(String key) {
        if (this.data == null)
            return;
        int k = 0;
        for (vn.com.quademex.smi_mobile.ui.ListViewItem i : this.data) {
            String iId = i.getKey();
            if (iId != null && key != null && iId.equals(key)) {
                spinner.setSelection(k);
                return;
            }
            k++;
        }

    }
    @Override
    public int getCount() {
        if (data == null)
            return 0;
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        if (data == null)
            return null;
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (data == null)
            return 0;
        // The id is the item's hashCode; the inner ListViewItem does not override it, so this is
        // Object's identity hash.
        return data.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewItem item = (ListViewItem) getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_spinnerv2, null, false);

        }
        TextView tv = (TextView) convertView;
        tv.setText(item.getLable());

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ListViewItem item = (ListViewItem) getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_spinner_dropdownview, null, false);
        }
        TextView tv = (TextView) convertView;
        tv.setText(item.getLable());
        // BaseAdapter's default getDropDownView calls getView with the same convertView. As that
        // view is already non-null it is reused, so the drop-down layout is kept and only its
        // label is set again.
        return super.getDropDownView(position, convertView, parent);
    }

    public void addItem(String lable, Object value) {
        this.data.add(new ListViewItem(lable, value));
        this.notifyDataSetChanged();
    }
    public void addItem(String key, String lable, Object value) {
        this.data.add(new ListViewItem(key, lable, value));
        this.notifyDataSetChanged();
    }
}
