/*
 * Shows the photos of the loader's current display item in a grid. The camera button adds a photo,
 * and each photo's delete button opens a confirmation dialog. Both controls are hidden once the
 * loader reports the result as saved. The dialog gets deleteHandler. When that handler receives
 * what 1 with a photo, it removes the photo from the result and calls what(0), which redraws the
 * grid and re-applies the button visibility.
 */
package vn.com.quademex.smi_mobile.display;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.List;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.display.data.DisplayResultPhotoInfo;
import vn.com.welrinix.library.YView;
import vn.com.welrinix.library.annotation.Clicked;

public class PhotoFragment extends BaseFragment implements View.OnClickListener {

	private GridView gvPhoto;
	private ImageButton btnCamera;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		YView yView = YView.from(inflater, R.layout.display_fragment_photo);
		gvPhoto = yView.find(R.id.gvPhoto).AsGridView();
		btnCamera = yView.find(R.id.btnCamera).AsImageButton();
		return yView.getView();
	}

	@Override
	protected void afterActivityCreated(Bundle savedInstanceState) {
		gvPhoto.setAdapter(adapter);
		// lock runs once here so that the camera button matches the saved state before any refresh
		// happens.
		lock();
	}

	private Handler deleteHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only what 1 is acted on, and its obj must be the DisplayResultPhotoInfo to remove.
			// Returning false lets the Handler's own handleMessage run as well.
			if (msg.what == 1) {
				DisplayResultPhotoInfo info = (DisplayResultPhotoInfo) msg.obj;
				getLoader().getResult().getPhotos().remove(info);
				what(0);
			}
			return false;
		}
	});

	@Override
	public void what(int what) {
		// 0 makes the grid re-read the photo list; every value re-applies the saved-state lock.
		if (what == 0)
			adapter.notifyDataSetChanged();
		lock();
	}

	public void lock() {

		if (!getLoader().IsSave()) {
			btnCamera.setVisibility(View.VISIBLE);
		} else {
			btnCamera.setVisibility(View.GONE);
		}
	}

	@Clicked(R.id.btnCamera)
	@Override
	public void onClick(View v) {
		getLoader().camera(4000);
	}
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final DisplayResultPhotoInfo item = (DisplayResultPhotoInfo) getItem(position);
			View view = convertView;
			if (view == null)
				view = getActivity().getLayoutInflater().inflate(R.layout.display_view_image, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
			ImageButton btnDelete = (ImageButton) view.findViewById(R.id.btnDelete);

			// Visibility, tag and listener are reset on every call because a recycled row still
			// holds the previous item's state. The listener reads the photo from the tag, so it
			// acts on the photo the row shows now.
			btnDelete.setVisibility(getLoader().IsSave() ? View.GONE : View.VISIBLE);
			btnDelete.setTag(item);
			btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					final DisplayResultPhotoInfo item = (DisplayResultPhotoInfo) v.getTag();
					DeletePhotoDialog dialog = new DeletePhotoDialog();
					Bundle bundle = new Bundle();
					bundle.putSerializable("PHOTO", item);
					dialog.setArguments(bundle);
					dialog.setOkHandler(deleteHandler);
					// The dialog receives the photo as the serializable "PHOTO" argument, and the
					// photo id in the fragment tag gives each photo's dialog its own tag.
					dialog.show(getFragmentManager(), "PHOTO-" + item.get_id());
					
				}
			});
			getLoader().getImageLoader().DisplayImage(item.getImageUrl(), imageView);
			return view;
		}

		@Override
		public Object getItem(int position) {
			// The list is fetched anew for the display item on each call, so rows follow deletions
			// once notifyDataSetChanged runs. A null or empty list gives null here and 0 from
			// getCount.
			List<DisplayResultPhotoInfo> list = getLoader().getResult().getPhotos(getLoader().getDisplayItem().getId());
			if (list == null || list.size() == 0)
				return null;
			return list.get(position);
		}

		@Override
		public int getCount() {
			List<DisplayResultPhotoInfo> list = getLoader().getResult().getPhotos(getLoader().getDisplayItem().getId());
			if (list == null || list.size() == 0)
				return 0;
			return list.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	};

}
