/*
 * Shows a grid of photos received through the Intent extra "PHOTO" and deletes one when it is
 * tapped and the deletion is confirmed. The confirmation removes every database row with that
 * photo's path through ProfileController. It then drops the photo from the in-memory list,
 * refreshes the grid and deletes the file through the app's file manager. Unlike
 * DeletePhotoDialog, this path removes rows outright rather than marking them with Status 1.
 */
package vn.com.quademex.smi_mobile.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.profile.data.ProfileController;
import vn.com.quademex.smi_mobile.profile.data.ShopProfileResultPhotoInfo;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.quademex.smi_mobile.ui.YFragmentActivity;
import vn.com.welrinix.library.YView;
import vn.com.welrinix.library.core.ImageLoader;

public class PhotoListActivity extends YFragmentActivity {

	private ImageLoader imageLoader;
	private List<ShopProfileResultPhotoInfo> data;
	private Context sefl = null;
	private GridView gv;
	private ProfileController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView, as Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_photolist);
		this.imageLoader = new ImageLoader(this, R.drawable.loading,
				R.drawable.loading);
		// Expects an ArrayList of photos under "PHOTO"; without it data stays null and the adapter
		// shows an empty grid.
		this.data = (ArrayList<ShopProfileResultPhotoInfo>) this.getIntent()
				.getSerializableExtra("PHOTO");

		this.controller = new ProfileController();
		sefl = this;
		gv = (GridView) findViewById(R.id.gridView1);
		gv.setAdapter(adapter);
	}

	/**
	 * Created with the activity, before onCreate sets data, so getCount and getItem read data at
	 * call time and treat null as an empty list.
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return data == null ? null : data.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ShopProfileResultPhotoInfo item = (ShopProfileResultPhotoInfo) getItem(position);
			YView itemView = null;
			if (convertView == null) {
				// A new cell is inflated only when Android has no recycled view to reuse.
				itemView = YView.from(sefl, R.layout.item_photolist, null);
			} else
				itemView = YView.from(convertView);

			ImageView icon = itemView.find(R.id.icon).AsImageView();
			imageLoader.DisplayImage(item.getPhoto(), icon);
			icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Confirm("Bạn có đồng ý xóa hay không?",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Deletes every row with this path, whatever result or item it
									// belongs to, before the list entry and the file are removed.
									controller.DeleteImage1(item.getPhoto());
									data.remove(item);
									adapter.notifyDataSetChanged();
									AppContext.getFileManager().deleteFile(
											item.getPhoto());
								}
							});

				}
			});

			return itemView.getView();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}
}
