/*
 * Asks the user to confirm deleting one display result photo, passed in the "PHOTO" argument. On
 * confirm it deletes the photo through DisplayController, using its result id, id and image URL.
 * It then sends a message with what = 1 and the photo as obj to the handler set through
 * setOkHandler, if one was set. Cancel just dismisses the dialog.
 */
package vn.com.quademex.smi_mobile.display;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import vn.com.quademex.smi_mobile.display.data.DisplayController;
import vn.com.quademex.smi_mobile.display.data.DisplayResultPhotoInfo;

public class DeletePhotoDialog extends DialogFragment {
    private DisplayResultPhotoInfo photo;
    /**
     * Each dialog creates its own controller to run the delete.
     */
    private DisplayController controller = new DisplayController();
    private Handler OkHandler;

    public Handler getOkHandler() {
        return OkHandler;
    }

    public void setOkHandler(Handler okHandler) {
        OkHandler = okHandler;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must put the photo under "PHOTO" as a Serializable. Without it the dialog
        // dismisses itself.
        photo = (DisplayResultPhotoInfo) getArguments().getSerializable("PHOTO");
        if(photo==null){
            this.dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage("Bạn chắc chắn muốn xoá hình đã chọn?")
                .setPositiveButton("Đúng", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        controller.deletePhoto(photo.getResultId(), photo.get_id(), photo.getImageUrl());
                        // The handler is optional. When present it is told after the delete call,
                        // so the caller can remove the photo from its own view.
                        if(getOkHandler()!=null){
                            Message msg=new Message();
                            msg.what=1;
                            msg.obj=photo;
                            getOkHandler().sendMessage(msg);

                        }
                    }
                })
                .setNegativeButton("Huỷ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

}
