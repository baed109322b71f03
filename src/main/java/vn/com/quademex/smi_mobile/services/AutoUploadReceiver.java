/*
 * Turns an auto-upload broadcast into an image-upload broadcast: the file name carried by the
 * incoming intent is wrapped in a FileInfo, saved through the app's file manager, and then sent on
 * as an extra of a new broadcast.
 */
package vn.com.quademex.smi_mobile.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vn.com.quademex.smi_mobile.base.FileInfo;
import vn.com.quademex.smi_mobile.core.Intents;
import vn.com.quademex.smi_mobile.ui.AppContext;

public class AutoUploadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null) {
            if(Intents.AUTO_UPLOAD.equals(intent.getAction()) == true) {
                String filename = intent.getStringExtra("file_name");
                FileInfo fileInfo = new FileInfo(filename);
                // The save comes before the send, so the file is recorded before the upload
                // broadcast goes out.
                AppContext.getFileManager().saveFile(fileInfo);
                Intent sender = new Intent("SMIFORPS.FILESERVICE.ACTION.UPLOAD.IMAGE");
                sender.putExtra("SMIFORPS.FILESERVICE.EXTRA.IMAGE", fileInfo);
                context.sendBroadcast(sender);
            }
        }
    }
}
