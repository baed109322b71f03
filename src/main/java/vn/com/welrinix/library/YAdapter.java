/*
 * Adapter that shows EntityInfo items by copying each key's string value into the TextView whose
 * resource id name equals the key. The list is replaced with setData, extended with addItems, or
 * reordered with sort, and each change notifies the list. Every row view is tagged with its item.
 */
package vn.com.welrinix.library;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import vn.com.welrinix.library.entities.EntityInfo;

public class YAdapter<T extends EntityInfo> extends BaseAdapter {
	private final ListView lv;
	private final Context context;
	private final Resources resources;
	/**
	 * Null until data is set or added; counts as empty while null.
	 */
	protected ArrayList<T> data;
	private final int idItemView;

	public YAdapter(Context context, ListView lv, int idItemView) {
		super();
		this.context = context;
		this.lv = lv;
		// The list view may be null, in which case the caller attaches the adapter itself.
		if (this.lv != null)
			this.lv.setAdapter(this);
		this.resources = this.context.getResources();
		this.idItemView = idItemView;
	}

	public void sort(Comparator<T> cmp) {
		if (data != null) {
			Collections.sort(data, cmp);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Keeps the caller's list itself, so later changes to it show after the next notify.
	 */
	public void setData(ArrayList<T> value) {
		data = value;
		this.notifyDataSetChanged();
	}

	/**
	 * Creates the list on first use; a null collection adds nothing but still notifies.
	 */
	public void addItems(Collection<T> values) {
		if (values != null) {
			if (data == null)
				data = new ArrayList<T>();
			data.addAll(values);
		}
		Log.i("COUNT", getCount() + "");
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (data == null)
			return 0;
		return data.size();
	}

	@Override
	public T getItem(int position) {
		if (data == null)
			return null;
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		EntityInfo info = (EntityInfo) getItem(pos);
		
		// Reuses a recycled row, so only views whose keys this item carries are overwritten.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(idItemView, parent, false);
		}
		for (String key : info.keys()) {
			// Resolved by name on every row; keys with no id, or with a view that is not a
			// TextView, are skipped.
			int idkey = resources.getIdentifier(key, "id", context.getPackageName());
			if (idkey > 0) {
				View v = convertView.findViewById(idkey);
				if (v != null && v instanceof TextView) {
					try {
						((TextView) v).setText(info.getString(key));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// The item is kept on the row so click handlers can read it from the view.
		convertView.setTag(info);
		return convertView;
	}

}
