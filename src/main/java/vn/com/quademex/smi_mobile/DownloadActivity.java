/*
 * Lists the data sets the user can download and draws each row from an integer status. init fills
 * the synchronized data list with shops and categories, plus display forms, promotions and POSM
 * when getUser_2().IsPS() is true; onCreate then attaches the adapter. The download-all click sets
 * every item to status 2 and posts to handler, whose callback refreshes the list on the main
 * thread. A broadcast receiver for the download-notify action is registered in onResume and
 * removed in onPause.
 */
package vn.com.quademex.smi_mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.com.quademex.smi_mobile.ui.ModuleActivity;
import vn.com.welrinix.library.annotation.Clicked;
import vn.com.welrinix.library.core.JsonUtils;

public class DownloadActivity extends ModuleActivity implements
        android.view.View.OnClickListener {

    public static String ACTION_DOWNLOAD = "SMIFORPS.ACTION.DOWNLOAD";

    /**
     * what is the item's key, and its hashCode becomes the row id. Status drives the row: 0 and 1
     * show a plain row, 2 a progress bar, 3 the finished text, and any other value the retry
     * button.
     */
    public class DownloadItemInfo {
        public DownloadItemInfo(String what, String name, String description) {
            super();
            this.what = what;
            Name = name;
            Description = description;
            Status = 0;
        }

        private String what;
        private String Name;
        private String Description;
        private int Status = 0;

        /**
         * @return the what
         */
        public final String getWhat() {
            return what;
        }

        /**
         * @param what
         *            the what to set
         */
        public final void setWhat(String what) {
            this.what = what;
        }

        /**
         * @return the name
         */
        public final String getName() {
            return Name;
        }

        /**
         * @param name
         *            the name to set
         */
        public final void setName(String name) {
            Name = name;
        }

        /**
         * @return the description
         */
        public final String getDescription() {
            return Description;
        }

        /**
         * @param description
         *            the description to set
         */
        public final void setDescription(String description) {
            Description = description;
        }

        /**
         * @return the status
         */
        public final int getStatus() {
            return Status;
        }

        /**
         * @param status
         *            the status to set
         */
        public final void setStatus(int status) {
            Status = status;
        }
    }

    public class HolderView {
        public TextView txtName;
        public TextView txtDescription;
        public ProgressBar progressBar;
        public Button btnRedownload;
    }

    private ListView lvDownload;
    /**
     * Each single add, get, size and clear call on this list is synchronized.
     */
    private final List<DownloadItemInfo> data = Collections
            .synchronizedList(new ArrayList<DownloadItemInfo>());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        init();
        // The adapter field is set when the activity is constructed, so it exists here. init runs
        // first, so the first layout sees the full list.
        lvDownload.setAdapter(adapter);
    }

    private void init() {
        // Clearing first means a second call to init does not duplicate the rows.
        data.clear();

        DownloadItemInfo shop = new DownloadItemInfo("SHOPS",
                "Danh sách cửa hàng", "");
        data.add(shop);

        DownloadItemInfo cat = new DownloadItemInfo("CATEGORIES",
                "Danh sách ngành hàng", "");
        data.add(cat);

        Log.i("CheckDataUser",JsonUtils.toJson(getUser_2()));

        // With IsPS() true the list has five rows; otherwise it has only shops and categories.
        if (getUser_2().IsPS()){
            DownloadItemInfo dis = new DownloadItemInfo("DISPLAY",
                    "Form mẫu trưng bày", "");
            data.add(dis);

            DownloadItemInfo pro = new DownloadItemInfo("PROMOTION",
                    "Chương trình khuyến mãi", "");
            data.add(pro);

            DownloadItemInfo pos = new DownloadItemInfo("POSM", "POSM", "");
            data.add(pos);
        }

    }

    /**
     * Built without a Looper argument, so it is bound to the thread that constructs the activity,
     * the main thread. notifyDataSetChanged therefore runs where list views may be touched.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
            return false;
        }
    });

    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            if (data == null) {
                return 0;
            }
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            if (data == null) {
                return null;
            }
            return data.get(position);
        }

        // Two items with the same what string would share an id.
        @Override
        public long getItemId(int position) {
            return data.get(position).getWhat().hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DownloadItemInfo item = (DownloadItemInfo) getItem(position);
            HolderView view = null;
            // Rows are recycled. A new row stores its child views in a HolderView tag, and a
            // reused row reads them back instead of calling findViewById again.
            if (convertView == null) {
                view = new HolderView();
                convertView = LayoutInflater.from(getBaseContext()).inflate(
                        R.layout.view_download, null);
                view.txtName = (TextView) convertView
                        .findViewById(R.id.txtName);
                view.txtDescription = (TextView) convertView
                        .findViewById(R.id.txtDescription);
                view.progressBar = (ProgressBar) convertView
                        .findViewById(R.id.progressBar1);
                view.btnRedownload = (Button) convertView
                        .findViewById(R.id.btnRedownload);
                convertView.setTag(view);
            } else {
                view = (HolderView) convertView.getTag();
            }
            view.txtName.setText(item.getName());

            // Both views are hidden first because a recycled row may keep the visibility set for
            // an earlier item.
            view.progressBar.setVisibility(View.GONE);
            view.btnRedownload.setVisibility(View.GONE);

            // statuses 0 and 1 show neither the progress bar nor the retry button
            if (item.getStatus() != 0 && item.getStatus() != 1) {
                if (item.getStatus() == 2) {
                    view.progressBar.setVisibility(View.VISIBLE);
                } else if (item.getStatus() == 3) {
                    view.txtDescription.setText("Hoàn thành");
                } else {
                    // Covers every status other than 0 to 3, for example 4 or -1.
                    view.btnRedownload.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }
    };

    @Override
    @Clicked(R.id.btnDownAll)
    public void onClick(View view) {
        // Only statuses change here. The list is redrawn through the handler message, whose what
        // value the callback ignores.
        for (DownloadItemInfo item : data) {
            item.setStatus(2);
        }
        handler.sendEmptyMessage(1);
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents with the download-notify action are handled. The action is checked
            // again here, although the filter in onResume already matches it.
            if ("vn.com.quademex.smi_mobile.DOWNLOAD_NOTIFY".equals(intent.getAction())) {
                String status = intent.getStringExtra("STATUS");
                boolean done = "DOWNLOAD".equals(intent.getStringExtra("WHAT"));
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so the receiver listens only while the activity
        // is in the foreground, and each unregister matches an earlier register.
        registerReceiver(receiver,
                new IntentFilter("vn.com.quademex.smi_mobile.DOWNLOAD_NOTIFY"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

}
