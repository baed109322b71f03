package vn.com.quademex.smi_mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.com.quademex.smi_mobile.ui.ModuleActivity;

public class UploadActivity extends ModuleActivity {
    /**
     * The only broadcast action the progress receiver listens to.
     */
    public static String ACTION_DOWNLOAD = "SMIFORPS.ACTION.DOWNLOAD";

    public class HolderView {
        public TextView txtName;
        public TextView txtDescription;
        public ProgressBar progressBar;
    }

    private ListView lvDownload;

    /**
     * Rows of the list. The receiver updates their progress in place.
     */
    private final List<DownloadItemInfo> data = Collections.synchronizedList(new ArrayList<DownloadItemInfo>());

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing or zero WHAT is ignored, so item ids must be nonzero. Every item with a
            // matching id is updated. The progress extra key is spelled PROHRESS, and senders must
            // use that exact key.
            int what = intent.getIntExtra("WHAT", 0);
            if (what == 0) return;
            int progres = intent.getIntExtra("PROHRESS", 0);

            for (DownloadItemInfo obj : data) {
                if (obj.getWhat() == what) {
                    obj.setProgress(progres);
                }
            }
            // The list refresh is posted through the handler. The handler is bound to the thread
            // that created the activity, so adapter notification runs there.
            handler.sendEmptyMessage(1);
        }
    };

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            adapter.notifyDataSetChanged();
            // Returning false also lets Handler.handleMessage run after the callback.
            return false;
        }
    });

    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            if (data == null) return 0;
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            if (data == null) return null;
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is the item's WHAT value, the same key broadcasts use to match rows.
            return data.get(i).getWhat();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            DownloadItemInfo mn = (DownloadItemInfo) getItem(i);
            HolderView holderView = null;
            View row = view;
            // View holder pattern: child views are looked up once per inflated row and cached in
            // its tag, and recycled rows reuse them.
            if (view == null) {
                holderView = new HolderView();
                LayoutInflater layoutInflater = LayoutInflater.from(getBaseContext());
                row = layoutInflater.inflate(R.layout.view_download, viewGroup, false);

                holderView.txtName = (TextView) row.findViewById(R.id.txtName);
                holderView.txtDescription = (TextView) row.findViewById(R.id.txtDescription);
                holderView.progressBar = (ProgressBar) row.findViewById(R.id.progressBar1);

                row.setTag(holderView);
            } else {
                holderView = (HolderView) view.getTag();
            }

            holderView.txtName.setText(mn.getName());
            holderView.txtDescription.setText(mn.getDescription());
            holderView.progressBar.setProgress(mn.getProgress());
            return row;
        }
    };

    public class DownloadItemInfo {
        private int what;
        private String Name;
        private String Description;

        /**
         * Starts at 0 and is passed unchanged to ProgressBar.setProgress.
         */
        private int Progress = 0;

        public DownloadItemInfo(int what, String Name, String Description) {
            this.what = what;
            this.Name = Name;
            this.Description = Description;
            Progress = 0;
        }

        public final int getWhat() {
            return what;
        }

        public final void setWhat(int value) {
            what = value;
        }

        public final String getName() {
            return Name;
        }

        public final void setName(String value) {
            Name = value;
        }

        public final String getDescription() {
            return Description;
        }

        public final void setDescription(String value) {
            Description = value;
        }

        public final int getProgress() {
            return Progress;
        }

        public final void setProgress(int value) {
            Progress = value;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_download);

        lvDownload.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed and paired with the unregister in onPause, so progress
        // broadcasts sent while paused are not received.
        registerReceiver(receiver, new IntentFilter(ACTION_DOWNLOAD));
    }


    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }
}
