/*
 * Asks the user to confirm removing one photo passed in the "PHOTO" argument. On confirmation it
 * keeps the row and sets the photo's Status to 1. It saves the photo through ProfileController and
 * then, if a handler was given through setOkHandler, sends that handler a message with what 1 and
 * the photo as obj.
 */
package vn.com.quademex.smi_mobile.profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import vn.com.quademex.smi_mobile.profile.data.ProfileController;
import vn.com.quademex.smi_mobile.profile.data.ShopProfileResultPhotoInfo;

public class DeletePhotoDialog extends DialogFragment {
	private ProfileController controller = new ProfileController();

	public Handler getOkHandler() {
		return OkHandler;
	}

	public void setOkHandler(Handler okHandler) {
		OkHandler = okHandler;
	}

	/**
	 * Optional receiver of the confirmation message; when it is null the photo is still saved, but
	 * no message is sent.
	 */
	private Handler OkHandler;

	private ShopProfileResultPhotoInfo photo;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
		photo = (ShopProfileResultPhotoInfo) data.getSerializable("PHOTO");
		// A null photo closes the dialog at once, since the positive button needs a photo to
		// update.
		if (this.photo == null) {
			dismiss();
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("Bạn chắc chắn muốn xoá hình đã chọn?")
				.setPositiveButton("Đúng",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Status 1 hides the photo from getById and byShop, which load
								// only Status <> 1, while listUpload still selects it for upload.
								photo.setStatus(1);
								// xoa: doi trang thai => cho gui ve
								controller.saveOrUpdate(photo);
								if (getOkHandler() != null) {
									Message message = new Message();
									message.what = 1;
									message.obj = photo;
									getOkHandler().sendMessage(message);
								}
							}
						})
				.setNegativeButton("Huỷ", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// User cancelled the dialog
						dialog.dismiss();
					}
				});
		// Create the AlertDialog object and return it
		return builder.create();
	}
}
