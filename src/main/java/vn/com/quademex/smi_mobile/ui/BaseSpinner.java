/*
 * Spinner base that shows a list of entities through its own adapter, and that adapter reads the
 * list stored by setData on every call. Rows and drop-down rows come from the four-argument
 * getView and getDropDownView, which subclasses can override to change the layout or the label
 * text. The default versions inflate a layout, keep the label in a HolderView set as the view's
 * tag, and print the entity's toString().
 */
package vn.com.quademex.smi_mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import vn.com.quademex.smi_mobile.R;
import vn.com.welrinix.library.entities.EntityInfo;

public abstract class BaseSpinner<T extends EntityInfo> extends Spinner {

	public BaseSpinner(Context context) {
		super(context);

		init();
	}

	public BaseSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public BaseSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public BaseSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		init();
	}

	public BaseSpinner(Context context, int mode) {
		super(context, mode);

		init();
	}

	/**
	 * The adapter field is already set when a constructor reaches init, because instance field
	 * initializers run right after the superclass constructor returns.
	 */
	private void init() {
		setAdapter(this.adapter);
	}

	/**
	 * Keeps a reference to the given list, not a copy; passing null makes the spinner show no
	 * rows.
	 */
	public void setData(List<T> data) {
		this.data = data;
		this.adapter.notifyDataSetChanged();
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public T getSelectedItem() {
		return (T) super.getSelectedItem();
	}

	/**
	 * Expects any recycled convertView to carry the HolderView tag that was set when this method
	 * inflated it.
	 */
	public View getView(int position, View convertView, ViewGroup parent, T info) {
		HolderView viewHelper;

		if (convertView == null) {
			viewHelper = new HolderView();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item, parent, false);

			viewHelper.label = (TextView) convertView.findViewById(R.id.basespinner_label);

			convertView.setTag(viewHelper);
		} else {
			viewHelper = (HolderView) convertView.getTag();
		}

		viewHelper.label.setText(info.toString());

		return convertView;
	}

	public View getDropDownView(int position, View convertView, ViewGroup parent, T info) {
		HolderView viewHelper;

		if (convertView == null) {
			viewHelper = new HolderView();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_dropdown, parent, false);

			viewHelper.label = (TextView) convertView.findViewById(R.id.basespinner_label);

			convertView.setTag(viewHelper);
		} else {
			viewHelper = (HolderView) convertView.getTag();
		}

		viewHelper.label.setText(info.toString());

		return convertView;
	}

	private BaseAdapter adapter = new BaseAdapter() {

		@SuppressWarnings({ "unchecked" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			T info = (T) getItem(position);

			return BaseSpinner.this.getView(position, convertView, parent, info);
		}

		@SuppressWarnings({ "unchecked" })
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			T info = (T) getItem(position);

			return BaseSpinner.this.getDropDownView(position, convertView, parent, info);
		}

		// Uses each entity's get_id() as the row id, or 0 when no data is set.
		@Override
		public long getItemId(int position) {
			if (data == null)
				return 0;

			return data.get(position).get_id();
		}

		@Override
		public Object getItem(int position) {
			if (data == null)
				return null;

			return data.get(position);
		}

		// Returning zero for null data means the adapter never asks for items or views from a list
		// that isn't there.
		@Override
		public int getCount() {
			if (data == null)
				return 0;

			return data.size();
		}

	};

	private List<T> data;

	public class HolderView {
		public TextView label;
	}
}
