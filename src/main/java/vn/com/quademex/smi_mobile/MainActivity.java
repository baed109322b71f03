/*
 * Home screen after sign-in: it lists today's shops read through AES.readAsList, filters them as
 * the search text changes, and opens a shop on tap. It also follows the background download and
 * upload services through broadcasts. send registers downloadReceiver for status actions and
 * broadcasts status requests. The receiver updates the progress panels, clears the DOWNLOADSERVICE
 * and UPLOADSERVICE flags when a run ends, and reloads shops after a download. The UPLOAD_2021
 * setting picks which upload actions are used, onResume re-registers on every return, onPause
 * unregisters, and a menu callback routes sign-out, sync and report screens.
 */
package vn.com.quademex.smi_mobile;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.core.AES;
import vn.com.quademex.smi_mobile.core.DateTime;
import vn.com.quademex.smi_mobile.core.Intents;
import vn.com.quademex.smi_mobile.core.Preferences;
import vn.com.quademex.smi_mobile.data.EmployeeController;
import vn.com.quademex.smi_mobile.notify.NotifyController;
import vn.com.quademex.smi_mobile.notify.NotifyInfo;
import vn.com.quademex.smi_mobile.notify.NotifyListActivity;
import vn.com.quademex.smi_mobile.services.UploadService2021;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.quademex.smi_mobile.ui.MenuSpinner;
import vn.com.quademex.smi_mobile.ui.ModuleActivity;
import vn.com.welrinix.library.YAdapter;
import vn.com.welrinix.library.core.StringUtils;

public class MainActivity extends ModuleActivity implements TextWatcher,
        AdapterView.OnItemClickListener {

    private boolean cancel = true;
    private AlertDialog alertDialog;
    private MenuSpinner action_menu;
    private ListView listView1;
    private EditText edt_old_password, edt_new_password, edt_repassword;
    private Button btn_finish;
    private TextView txtStatus, txtUploadStatus;
    private ShopAdapter adapter;
    private View downloadPanel, uploadPanel;
    private NotifyController ncontroller;
    private ImageView imgNotify;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        imgNotify = findViewById(R.id.imgNotify);
        // Both status panels start hidden; the receiver shows them only while a service reports
        // progress.
        downloadPanel.setVisibility(View.GONE);
        uploadPanel.setVisibility(View.GONE);
        // Without a user from getUser_2 setup stops here, leaving search, menu, list and
        // notification wiring unset.
        if (getUser_2() == null)
            return;
        txtSearch.addTextChangedListener(this);
        action_menu.setCallback(menuSelected);
        action_menu.load();
        // ShopAdapter attaches itself to listView1 in its constructor, and it must exist before
        // loadShops fills it at the end of onCreate.
        this.adapter = new ShopAdapter(this, listView1);
        listView1.setOnItemClickListener(this);
        imgNotify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(getApplicationContext(),
                        NotifyListActivity.class);
                startActivity(it);
            }
        });

        ncontroller = new NotifyController();
        employeeController = new EmployeeController();
        autoUpdate();
        loadShops();
        initNotify();
    }

    private EditText txtSearch;
    private EmployeeController employeeController;

    /**
     * One receiver serves all three status actions; which ones it hears depends on the filter that
     * send registered.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if ("vn.com.quademex.smi_mobile.DOWNLOAD_NOTIFY".equals(arg1.getAction())) {
                final String texStatus = arg1.getStringExtra("STATUS");
                if ("DOWNLOAD".equals(arg1.getStringExtra("WHAT"))) {
                    // Any non-empty status other than END is progress; END or an empty status ends
                    // the download, clears the running flag and reloads the list from storage.
                    if (!"END".equals(texStatus)
                            && !StringUtils.isEmpty(texStatus)) {
                        downloadPanel.setVisibility(View.VISIBLE);
                        txtStatus.setText(texStatus);
                    } else {
                        downloadPanel.setVisibility(View.GONE);
                        Preferences.put("DOWNLOADSERVICE", false);
                        loadShops();
                    }
                }
            } else if ("vn.com.quademex.smi_mobile.UPLOAD_NOTIFY".equals(arg1.getAction())) {
                final String texStatus = arg1.getStringExtra("STATUS");
                // Legacy upload: END, EMPTY, DONE or an empty status all end the run and hide the
                // panel, but only DONE and END raise an alert, e.g. EMPTY closes silently. Any
                // other status, or a WHAT other than UPLOAD, is shown as progress.
                if ("UPLOAD".equals(arg1.getStringExtra("WHAT"))
                        && ("END".equals(texStatus) || "EMPTY"
                        .equals(texStatus) || "DONE".equals(texStatus) || StringUtils
                        .isEmpty(texStatus))) {
                    if ("DONE".equals(texStatus))
                        Alert("Gửi báo cáo thành công");
                    else if ("END".equals(texStatus)) {
                        Alert("Gửi báo cáo không thành công. Vui lòng kiểm tra lại kết nối internet và thực hiện lại.");
                    }
                    Preferences.put("UPLOADSERVICE", false);
                    uploadPanel.setVisibility(View.GONE);
                } else {
                    uploadPanel.setVisibility(View.VISIBLE);
                    txtUploadStatus.setText(texStatus);
                }

            } else if ("vn.com.quademex.smi_mobile.UPLOAD_NOTIFY_2021".equals(arg1
                    .getAction())) {
                final String texStatus = arg1.getStringExtra("STATUS");
                final String what = arg1.getStringExtra("WHAT");
                // 2021 upload: only DONE ends the run, and it also unregisters this receiver and
                // stops UploadService2021; every other status for WHAT UPLOAD is shown as
                // progress.
                if ("UPLOAD".equals(what)) {
                    if ("DONE".equals(texStatus)) {
                        Preferences.put("UPLOADSERVICE", false);
                        Alert("Gửi báo cáo thành công");
                        unregisterReceiver(downloadReceiver);
                        stopService(new Intent(getApplicationContext(),
                                UploadService2021.class));
                        uploadPanel.setVisibility(View.GONE);
                    } else {
                        uploadPanel.setVisibility(View.VISIBLE);
                        txtUploadStatus.setText(texStatus);
                    }
                }
                // An ERROR report uses the status text itself as the alert message and tears down
                // the same way as DONE.
                if ("ERROR".equals(what)) {
                    Preferences.put("UPLOADSERVICE", false);
                    Alert(texStatus);
                    unregisterReceiver(downloadReceiver);
                    stopService(new Intent(getApplicationContext(),
                            UploadService2021.class));
                    uploadPanel.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Menu names are matched in order; a non-empty name matching none of the listed items is used
     * as an Intent action to start an activity, while PROFILE does nothing.
     */
    private MenuSpinner.Callback menuSelected = new MenuSpinner.Callback() {

        @Override
        public void onSelected(String menuName) {
            if ("SIGNOUT".equals(menuName)) {
                AppContext.SignOut();
                Intent intent = new Intent(getApplicationContext(),
                        LoginActivity.class);
                // Clearing the task keeps Back from returning to this screen once the login screen
                // is shown.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                MainActivity.this.finish();
            } else if (Intents.DOWNLOAD.equals(menuName)) {
                // send runs first so the receiver is registered before the sync starts and its
                // status broadcasts are heard.
                send();
                startDownload();
            } else if ("UPLOAD".equals(menuName)) {
                send();
                startUpload();
            } else if ("PROFILE".equals(menuName)) {

            } else if ("PAYSLIP".equals(menuName)) {
                Intent intent = new Intent(MainActivity.this,
                        OffAndPaySlipActivity.class);
                Bundle bundle = new Bundle();
                // The three report entries open OffAndPaySlipActivity and differ only in the
                // url-key extra.
                bundle.putString("url-key", "PAYSLIP");
                intent.putExtras(bundle);
                startActivity(intent);
            } else if ("EMPLOYEEOFF".equals(menuName)) {
                Intent intent = new Intent(MainActivity.this,
                        OffAndPaySlipActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url-key", "EMPLOYEEOFF");
                intent.putExtras(bundle);
                startActivity(intent);
            } else if ("PSPROFILE".equals(menuName)) {
                Intent intent = new Intent(MainActivity.this,
                        OffAndPaySlipActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url-key", "PSPROFILE");
                intent.putExtras(bundle);
                startActivity(intent);
            } else if ("CHANGEPASS".equals(menuName)) {
                Intent intent = new Intent(MainActivity.this,
                        ChangePasswordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url-key", "EMPLOYEEOFF");
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (!StringUtils.isEmpty(menuName)) {
                Intent intent = new Intent(menuName);
                startActivity(intent);
            }
        }
    };

    /**
     * Keeps only stored shops whose work date is set and passes the == test against
     * DateTime.today(). A null list and a read failure both end in an empty adapter; the failure
     * also alerts its message.
     */
    public void loadShops() {
        ArrayList<ShopInfo> data = null;
        try {
            Collection<ShopInfo> tick = AES.readAsList(ShopInfo.class, "shops");
            if (tick != null) {
                data = new ArrayList<ShopInfo>();
                for (ShopInfo shopInfo : tick) {
                    if (shopInfo.getWorkDate() != null
                            && shopInfo.getWorkDate() == DateTime.today()) {
                        data.add(shopInfo);
                    }
                }
            }
        } catch (Exception e) {
            Alert("Không thể đọc danh sách cửa hàng: " + e.getMessage());
        }
        if (data == null)
            data = new ArrayList<ShopInfo>();

        // A fresh copy goes to setSource, which keeps it as allShops for the filter and displays
        // it.
        adapter.setSource(new ArrayList<ShopInfo>(data));
    }

    /**
     * allShops holds the full list from setSource, while the adapter data holds the rows currently
     * shown. Filtering always starts again from allShops, so narrowing and then widening the query
     * brings hidden shops back.
     */
    public class ShopAdapter extends YAdapter<ShopInfo> implements Filterable {

        private final SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        private ArrayList<ShopInfo> allShops = null;

        public class ViewHolder implements Serializable {

            private static final long serialVersionUID = -389644862564305003L;
            public TextView txtShopname;
            public TextView txtAddress;
            public TextView txtPosition;
            public TextView txtCount;
            public TextView txtStatus;
        }

        public ShopAdapter(Context context, ListView source) {
            super(context, source, 0);
            source.setAdapter(this);
        }

        public void setSource(ArrayList<ShopInfo> shops) {
            this.allShops = shops;
            this.setData(shops);
        }

        @Override
        public void setData(ArrayList<ShopInfo> data) {
            super.setData(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = MainActivity.this.getLayoutInflater().inflate(
                        R.layout.view_shop_item, null);
                holder = new ViewHolder();
                holder.txtShopname = (TextView) convertView
                        .findViewById(R.id.txtShopname);
                holder.txtAddress = (TextView) convertView
                        .findViewById(R.id.txtAddress);
                holder.txtPosition = (TextView) convertView
                        .findViewById(R.id.txtPosition);
                holder.txtCount = (TextView) convertView
                        .findViewById(R.id.txtCount);
                holder.txtStatus = (TextView) convertView
                        .findViewById(R.id.txtStatus);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            final ShopInfo item = this.getItem(position);
            holder.txtShopname.setText(item.getShopName());
            holder.txtAddress.setText(item.getShopAddress());
            // Each row shows its 1-based position and the number of rows shown, e.g. the third of
            // 12 filtered shops shows 3 and 12.
            holder.txtPosition.setText((position + 1) + "");
            holder.txtCount.setText(this.getCount() + "");
            holder.txtStatus.setVisibility(View.GONE);
            return convertView;
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        Filter nameFilter = new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                ShopInfo str = (ShopInfo) resultValue;
                return StringUtils.unAccent(str.getShopCode()+" "+str.getShopName() + " "
                        + str.getShopAddress());
            }

            // Overload called by performFiltering, not Object.equals. Both sides are unaccented
            // and lowercased, and the query loses all whitespace; a longer query must appear in
            // the value with its spaces removed, e.g. "Cho Lon" matches "chol" and "ol". A query
            // of only spaces becomes empty and matches every non-blank value.
            public boolean equals(String value, String constraint) {
                if (StringUtils.IsNullOrWhiteSpace(value))
                    return false;
                String t = StringUtils.unAccent(value);
                t = t.toLowerCase();
                String f = StringUtils.unAccent(constraint);
                f = f.toLowerCase();
                String val = "";
                f = f.replaceAll("\\s+", "");
                // a single-character query matches the first letter of the first word
                if (f.length() == 1) {
                    String[] t1 = t.split(" ");
                    for (String token : t1) {
                        if (token != null && token.length() > 0) {
                            val = token.charAt(0) + "";
                            break;
                        }
                    }
                } else
                    val = StringUtils.lowerCase(t).replaceAll("\\s+", "");
                return val.contains(f);
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A one-character query is tried against the shop name only; longer ones fall back
                // to code and then address, each shop added at most once. The length test uses the
                // raw query, so " a" also searches code and address even though it matches as a
                // single letter.
                if (allShops != null) {
                    if (!StringUtils.isEmpty(constraint)) {
                        List<ShopInfo> temp = new ArrayList<ShopInfo>();
                        for (ShopInfo shopInfo : allShops) {
                            if (equals(shopInfo.getShopName(), constraint + ""))
                                temp.add(shopInfo);
                            else if(constraint.toString().length()!=1)
                            {
                                if (equals(shopInfo.getShopCode(), constraint + ""))
                                    temp.add(shopInfo);
                                else if (equals(shopInfo.getShopAddress(), constraint + ""))
                                    temp.add(shopInfo);
                            }
                        }
                        FilterResults filterResults = new FilterResults();
                        filterResults.values = temp;
                        filterResults.count = temp.size();
                        return filterResults;
                    } else {
                        FilterResults filterResults = new FilterResults();
                        filterResults.values = allShops;
                        filterResults.count = (allShops != null) ? allShops
                                .size() : 0;
                        return filterResults;
                    }
                }
                // No source has been set yet, so nothing matches.
                FilterResults filterResults = new FilterResults();
                filterResults.values = null;
                filterResults.count = 0;
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                ArrayList<ShopInfo> res = new ArrayList<ShopInfo>();
                // Zero matches publish a new empty list rather than the result values.
                if (results != null && results.count > 0) {
                    res = (ArrayList<ShopInfo>) results.values;
                }
                setData(res);
                notifyDataSetChanged();
            }
        };

        @Override
        public Filter getFilter() {
            return nameFilter;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit reruns the filter with the whole current text.
        this.adapter.getFilter().filter(s.toString());
    }

    /**
     * Counts notifications whose IsView is 0 and picks the badge: 0 to 5 each have their own
     * drawable and anything above uses the 5-plus one, e.g. 7 unread shows notification5plus and
     * an alert naming 7.
     */
    private void initNotify() {
        List<NotifyInfo> notifyInfos = ncontroller.GetListNotify(null);
        if (notifyInfos == null || notifyInfos.size() <= 0) {
            imgNotify.setImageResource(R.drawable.notification);
            return;
        }
        int i = 0;
        for (NotifyInfo ni : notifyInfos) {
            if (ni.IsView == 0)
                i++;
        }
        if (i == 0)
            imgNotify.setImageResource(R.drawable.notification);
        if (i == 1)
            imgNotify.setImageResource(R.drawable.notification1);
        if (i == 2)
            imgNotify.setImageResource(R.drawable.notification2);
        if (i == 3)
            imgNotify.setImageResource(R.drawable.notification3);
        if (i == 4)
            imgNotify.setImageResource(R.drawable.notification4);
        if (i == 5)
            imgNotify.setImageResource(R.drawable.notification5);
        if (i > 5)
            imgNotify.setImageResource(R.drawable.notification5plus);
        if (i > 0) {
            Alert("Có " + i + " thông báo mới bạn chưa đọc!");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        // Opening a shop is refused while either service flag is set; the receiver clears the
        // flags when the runs end.
        boolean isUploading = Preferences
                .getBoolean("UPLOADSERVICE");
        boolean isDownloading = Preferences
                .getBoolean("DOWNLOADSERVICE");
        if (isUploading || isDownloading) {
            Alert("Vui lòng chờ....");
            return;
        }
        // position indexes the rows currently shown, possibly filtered, so the tapped row's shop
        // is passed as the Shop extra.
        final ShopInfo shopInfo = adapter.getItem(position);
        Intent intent = new Intent(MainActivity.this, ShopPanelActivity.class);
        intent.putExtra("Shop", shopInfo);
        intent.putExtra("to", 1);
        startActivity(intent);
    }

    /**
     * Registers downloadReceiver for DOWNLOAD_NOTIFY plus one upload action chosen by UPLOAD_2021,
     * then broadcasts DOWNLOAD_STATUS and the matching upload status request. A registration
     * failure is caught and the broadcasts still go out.
     */
    public void send() {
        boolean upload2021 = employeeController.IsActiveMobile("UPLOAD_2021",
                getUser_2().getId());
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("vn.com.quademex.smi_mobile.DOWNLOAD_NOTIFY");
            if (upload2021)
                filter.addAction("vn.com.quademex.smi_mobile.UPLOAD_NOTIFY_2021");
            else
                filter.addAction("vn.com.quademex.smi_mobile.UPLOAD_NOTIFY");
            this.registerReceiver(downloadReceiver, filter);
        } catch (Exception e) {
            e.getMessage();
        }

        Intent it = new Intent("vn.com.quademex.smi_mobile.DOWNLOAD_STATUS");
        it.putExtra("WHAT", "DOWNLOAD");
        sendBroadcast(it);

        if (upload2021) {
            it = new Intent("vn.com.quademex.smi_mobile.UPLOAD_STATUS_2021");
            it.putExtra("WHAT", "UPLOAD");
            sendBroadcast(it);
        } else {
            it = new Intent("vn.com.quademex.smi_mobile.UPLOAD_STATUS");
            it.putExtra("WHAT", "UPLOAD");
            sendBroadcast(it);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen re-registers the receiver and calls startUpload; onPause
        // undoes the registration.
        send();
        startUpload();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering throws when the receiver is not registered, e.g. after a 2021 DONE or
        // ERROR already removed it; the catch absorbs that.
        try {
            this.unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
