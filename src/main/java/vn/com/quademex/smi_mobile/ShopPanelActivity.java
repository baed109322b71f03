package vn.com.quademex.smi_mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import vn.com.quademex.smi_mobile.attendants.data.AttentdantInfo;
import vn.com.quademex.smi_mobile.base.EmployeeCategoryInfo;
import vn.com.quademex.smi_mobile.base.MenuV2Info;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.core.DateTime;
import vn.com.quademex.smi_mobile.core.Function;
import vn.com.quademex.smi_mobile.core.Intents;
import vn.com.quademex.smi_mobile.core.Preferences;
import vn.com.quademex.smi_mobile.data.EmployeeController;
import vn.com.quademex.smi_mobile.data.MenuController;
import vn.com.quademex.smi_mobile.services.UploadService2021;
import vn.com.quademex.smi_mobile.surveys.data.SurveyInfo;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.quademex.smi_mobile.ui.EmployeeCategorySpinner;
import vn.com.quademex.smi_mobile.ui.ModuleActivity;
import vn.com.welrinix.library.YView;
import vn.com.welrinix.library.annotation.Bind;
import vn.com.welrinix.library.annotation.Clicked;
import vn.com.welrinix.library.core.StringUtils;

public class ShopPanelActivity extends ModuleActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private GridView gridView1;
    @Bind
    private ShopInfo Shop;

    private View uploadPanel;
    private TextView txtUploadStatus;


    private EmployeeCategorySpinner employeeCategorySpinner1;
    private MenuController menuController;
    private EmployeeController employeeController;
    private List<MenuV2Info> MENUS;

    /**
     * The grid shows zero items until loadMenus has filled MENUS, so the adapter can be attached
     * before any data exists.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            if (MENUS == null)
                return 0;
            return MENUS.size();
        }

        @Override
        public Object getItem(int position) {
            if (MENUS == null)
                return null;
            return MENUS.get(position);
        }

        @Override
        public long getItemId(int position) {
            if (MENUS == null)
                return 0;
            return MENUS.get(position).getMenuId();
        }

        @Override
        public View getView(int index, View arg1, ViewGroup arg2) {
            YView item;
            if (arg1 == null) {
                item = YView.from(getBaseContext(), R.layout.view_shop_panel);
            } else {
                item = YView.from(arg1);
            }

            MenuV2Info menu = (MenuV2Info) getItem(index);

            item.find(R.id.title).setText(menu.getMenuName());
            // The icon is looked up by resource name from the menu's drawable field. A name that
            // does not resolve makes the lookup throw, and the icon falls back to ic_attendant. A
            // blank name also shows ic_attendant.
            if (!StringUtils.IsNullOrWhiteSpace(menu.getMenudDawable())) {
                try {
                    Drawable drawable = getResources().getDrawable(getResources().getIdentifier(menu.getMenudDawable(), "drawable", getPackageName()));
                    item.find(R.id.icon).setImage(drawable);
                } catch (Exception ex) {
                    item.find(R.id.icon).setImage(R.drawable.ic_attendant);
                }
            } else {
                item.find(R.id.icon).setImage(R.drawable.ic_attendant);
            }

            return item.getView();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this has to stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shop_panel);
        menuController = new MenuController();
        employeeController = new EmployeeController();

        employeeCategorySpinner1.load();
        // Every category selection rebuilds the menu list, so the grid always reflects the
        // selected category.
        employeeCategorySpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                loadMenus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        loadShopInfomation();

        // With no categories there is nothing to select, no selection event fires and no menus are
        // loaded, so the user is warned here instead.
        if (employeeCategorySpinner1.getCount() == 0)
            Alert("Không tìm thấy ngành hàng, vui lòng tải lại dữ liệu hoặc liên hệ với người quản trị.");
    }

    private void loadMenus() {
        EmployeeCategoryInfo employeeCategory = employeeCategorySpinner1.getSelectedItem();
        if (employeeCategory == null) {
            Alert("Không tìm thấy ngành hàng, vui lòng tải lại dữ liệu hoặc liên hệ với người quản trị.");
            return;
        }

        // Returns early when no menus come back, leaving the grid without an adapter.
        MENUS = menuController.listMenu();
        if (MENUS == null) {
            return;
        }


        {
            // Surveys for the selected category and the user's position are appended after the
            // regular menus.
            List<SurveyInfo> surveys = AppContext.getSurveyController().listSurveys(employeeCategory.getCategoryId(), getUser_2().getPosition());
            if (surveys != null && surveys.size() > 0) {
                for (SurveyInfo survey : surveys) {
                    // Each survey becomes a menu whose id is the survey id narrowed to int, with
                    // intent SURVEY. The drawable string given here is not a bare resource name,
                    // so its icon resolves to the ic_attendant fallback in getView.
                    MenuV2Info menu = new MenuV2Info((int) survey.getId(), survey.getSTitle(), survey.getSType(), Intents.SURVEY, "R.drawable.ic_attendant", (int) survey.getId());
                    MENUS.add(menu);
                }
            }
        }


        gridView1.setAdapter(adapter);
        gridView1.setOnItemClickListener(this);
    }


    @Override
    public void onBackPressed() {
        // Leaving the shop is blocked while the last attendance record for this shop is anything
        // other than OUT. No record at all lets the user leave.
        AttentdantInfo attentdantInfo = lastAttentdant(Shop.getId());
        if (attentdantInfo != null && attentdantInfo.getAttendantType() != AttentdantInfo.OUT) {
            Alert("Vui lòng chấm công trước khi thoát khỏi cửa hàng.");
            return;
        }

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    /**
     * Forwards all extras this activity was started with, then sets CategoryId on top, replacing
     * any incoming value.
     */
    public void startAttendant(String com, int catid) {
        Intent intent = new Intent(com);
        Bundle bundle = new Bundle();
        if (getIntent().getExtras() != null)
            bundle = new Bundle(getIntent().getExtras());
        bundle.putInt("CategoryId", catid);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void loadShopInfomation() {
        // Sets the text of a view by id. Views that are missing or fail to update are skipped
        // silently, so one bad field does not stop the rest.
        Function.Func2<Integer, String, Void> view = new Function.Func2<Integer, String, Void>() {

            @Override
            public Void on(Integer p1, String p2) {
                try {
                    YView item = find(p1);
                    if (item != null)
                        item.setText(p2);
                } catch (Exception ex) {
                }

                return null;
            }
        };
        view.on(R.id.txtShopCode, Shop.getShopCode());
        view.on(R.id.txtShopName, Shop.getShopName());
        view.on(R.id.txtChannelGroup, "");
        view.on(R.id.txtContactPerson, Shop.getContactName());
        view.on(R.id.txtPhoneContact, Shop.getContactMobile());
        view.on(R.id.txtAddress, Shop.getShopAddress());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        // While the UPLOADSERVICE flag is set, every menu item is blocked. The upload receiver
        // clears the flag when an upload finishes or fails.
        if (Preferences.getBoolean("UPLOADSERVICE")) {
            this.Alert("Vui lòng chờ.");
            return;
        }

        EmployeeCategoryInfo employeeCategory = employeeCategorySpinner1.getSelectedItem();
        MenuV2Info menu = (MenuV2Info) adapter.getItem(index);

        if (StringUtils.isEmpty(menu.getMenuCode()))
            return;

        // Attendance is the only item reachable before check-in. Every other item needs the
        // check-in photo for this shop and a selected category.
        if (menu.getMenuCode().equals("ATTENDANT")) {
            startAttendant(Intents.ATTENDANT, employeeCategory.getCategoryId());
            return;
        }

        if (!IsCheckIn(Shop.getId())) {
            Alert(R.drawable.ic_launcher, "Thông báo", "Bạn chưa chụp ảnh chấm công");
            return;
        }

        if (employeeCategory == null) {
            Alert("Không tìm thấy ngành hàng, vui lòng tải lại dữ liệu hoặc liên hệ với người quản trị.");
            return;
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
            bundle = new Bundle();

        bundle.putInt("SHOPID", Shop.getId());
        bundle.putInt("CategoryId", employeeCategory.getCategoryId());
        bundle.putString("url-key", "DAYOFF");

        // Records the active category in preferences before any module is launched.
        Preferences.put("CATEACTIVE",employeeCategory.getCategoryId());
        if (Intents.MARKETPRICE_EDITOR.equals(menu.getMenuIntent()))
            startModuleNoCate(menu.getMenuIntent(), bundle);

        // The call guide receives the shop and category directly on its own intent instead of the
        // shared bundle.
        else if (Intents.CALLGUIDE.equals(menu.getMenuIntent())) {
            Intent intent = new Intent(this, vn.com.quademex.smi_mobile.callguide.MainActivity.class);
            intent.putExtra("Shop", Shop);
            intent.putExtra("CategoryId", employeeCategory.getCategoryId());
            startActivity(intent);
        } else if (Intents.SURVEY.equals(menu.getMenuIntent())) {
            // For survey menus the menu id is the survey id, as built in loadMenus.
            bundle.putLong("SurveyId", menu.getMenuId());
            startModuleNoCate(menu.getMenuIntent(), bundle);
        } else {
            bundle.putLong("SurveyId", menu.getMenuId());
            bundle.putSerializable("Shop", Shop);
            // The V2 market price entry is routed to the MARKETPRICE_MAIN module. The comparison
            // ignores case.
            if (Intents.MARKETPRICE_EDITORV2.equalsIgnoreCase(menu.getMenuIntent()))
                startModuleNoCate(Intents.MARKETPRICE_MAIN, bundle);
            else startModuleNoCate(menu.getMenuIntent(), bundle);
        }
    }

    /**
     * Chooses the 2021 or the legacy upload channel depending on whether UPLOAD_2021 is active for
     * this user. The receiver is registered for the matching notify action before the status
     * request is broadcast, so an immediate reply is not missed.
     */
    public void send() {
        boolean isactive = employeeController.IsActiveMobile("UPLOAD_2021", getUser_2().getId());
        try {
            IntentFilter intentFilter = new IntentFilter();
            if (isactive) {
                intentFilter.addAction("vn.com.quademex.smi_mobile.UPLOAD_NOTIFY_2021");
            } else {
                intentFilter.addAction("vn.com.quademex.smi_mobile.UPLOAD_NOTIFY");
            }
            registerReceiver(uploadedReceiver, intentFilter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Intent intent = null;
        if (isactive) {
            intent = new Intent("vn.com.quademex.smi_mobile.UPLOAD_STATUS_2021");
        } else {
            intent = new Intent("vn.com.quademex.smi_mobile.UPLOAD_STATUS");
        }
        intent.putExtra("WHAT", "UPLOAD");
        sendBroadcast(intent);
    }

    private final BroadcastReceiver uploadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("vn.com.quademex.smi_mobile.UPLOAD_NOTIFY".equals(intent.getAction())) {
                String STATUS = intent.getStringExtra("STATUS");
                // On the legacy channel, END, EMPTY, DONE or a missing status ends the upload: the
                // panel is hidden and the flag is cleared. Only DONE and END show a message. Any
                // other status is shown as progress text.
                if ("UPLOAD".equals(intent.getStringExtra("WHAT")) && ("END".equals(STATUS) || "EMPTY".equals(STATUS) || "DONE".equals(STATUS) || StringUtils.isEmpty(STATUS))) {
                    uploadPanel.setVisibility(View.GONE);
                    Preferences.put("UPLOADSERVICE", false);
                    if ("DONE".equals(STATUS)) {
                        Alert("Gửi báo cáo thành công");
                    } else if ("END".equals(STATUS)) {
                        Alert("Gửi báo cáo không thành công. Vui lòng kiểm tra lại kết nối INTERNET và thực hiện lại.");
                    }
                } else {
                    uploadPanel.setVisibility(View.VISIBLE);
                    txtUploadStatus.setText(STATUS);
                }
            } else if ("vn.com.quademex.smi_mobile.UPLOAD_NOTIFY_2021".equals(intent.getAction())) {
                String STATUS = intent.getStringExtra("STATUS");
                String WHAT = intent.getStringExtra("WHAT");

                // On the 2021 channel only DONE ends an upload. ERROR always ends it and shows the
                // status text as the message. Both outcomes unregister the receiver and stop
                // UploadService2021.
                if ("UPLOAD".equals(WHAT)) {
                    if ("DONE".equals(STATUS)) {
                        Preferences.put("UPLOADSERVICE", false);
                        Alert("Gửi báo cáo thành công");
                        unregisterReceiver(uploadedReceiver);
                        stopService(new Intent(getApplicationContext(), UploadService2021.class));
                        uploadPanel.setVisibility(View.GONE);
                    } else {
                        uploadPanel.setVisibility(View.VISIBLE);
                        txtUploadStatus.setText(STATUS);
                    }
                }
                if ("ERROR".equals(WHAT)) {
                    Preferences.put("UPLOADSERVICE", false);
                    Alert(STATUS);
                    unregisterReceiver(uploadedReceiver);
                    stopService(new Intent(getApplicationContext(), UploadService2021.class));
                    uploadPanel.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // A shop loaded for a different work date closes this screen, and the shop must be
        // reloaded.
        if (Shop.getWorkDate() != null && Shop.getWorkDate() != DateTime.today()) {
            Alert("Vui lòng tải lại cửa hàng làm việc");
            finish();
            return;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The receiver may not be registered at this point, because send was never called or
            // it was already unregistered after DONE or ERROR. unregisterReceiver then throws, so
            // the exception is swallowed.
            unregisterReceiver(uploadedReceiver);

        } catch (Exception ex) {
        }
    }

    /**
     * send registers the receiver and asks for status before the upload itself is started.
     */
    @Clicked(R.id.btnSendAllData)
    @Override
    public void onClick(View p1) {
        send();
        startUpload();
    }
}
