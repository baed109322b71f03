/*
 * Lists the field-coaching employees of the bound shop and lets the user expand a row to see which
 * checklist topics of that employee's category are already covered. Both lists are fetched from
 * the coaching controller in onCreate and then read by the adapter and the row-click listener.
 * Each row has two buttons. One opens the report screen and the other opens the editor, and both
 * pass the incoming extras plus the chosen employee under "Employee". The editor button first
 * requires a check-in at the shop.
 */
package vn.com.quademex.smi_mobile.coaching;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingCheckListInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingEmployeeInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingEmployeeTopicInfo;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.quademex.smi_mobile.ui.ModuleActivity;
import vn.com.welrinix.library.YView;
import vn.com.welrinix.library.annotation.Bind;
import vn.com.welrinix.library.core.StringUtils;

public class MainActivity extends ModuleActivity {
    @Bind
    private ShopInfo Shop;

    private ListView listView1;
    private List<FieldCoachingEmployeeInfo> EMPLOYEES;
    private List<FieldCoachingEmployeeTopicInfo> EMPLOYEETOPICS;

    /**
     * Backs listView1 with EMPLOYEES. getCount reports zero while the list is null, so getItem and
     * getItemId, which index the list directly, are only asked for positions the list holds.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return EMPLOYEES == null ? 0 : EMPLOYEES.size();
        }

        @Override
        public Object getItem(int i) {
            return EMPLOYEES.get(i);
        }

        @Override
        public long getItemId(int i) {
            return EMPLOYEES.get(i).getId();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            FieldCoachingEmployeeInfo item = (FieldCoachingEmployeeInfo) getItem(i);

            // A fresh view is built on every call and the recycled view is ignored, so a redrawn
            // row always starts collapsed, with panelMore hidden and the down arrow shown.
            YView myView = YView.from(getEngine(), R.layout.coaching_view_main_item);

            myView.find(R.id.panelMore).hide();
            myView.find(R.id.imgExp).setImage(R.drawable.ic_action_down);
            myView.find(R.id.EmployeeCode).setText(item.getEmployeeCode());
            myView.find(R.id.EmployeeName).setText(item.getEmployeeName());
            myView.find(R.id.Category).setText(item.getCategoryName());
            myView.find(R.id.Mobile).setText(item.getMobile());
            // The topics text is shown even when blank. Whether it is blank decides the row colour
            // below: the darker shade when it holds any non-whitespace character, the lighter one
            // otherwise.
            myView.find(R.id.ShopCode).setText("Plan: " + item.getTopics());

            if (!StringUtils.IsNullOrWhiteSpace(item.getTopics())) {
                myView.setBackgroundColor(getResources().getColor(R.color.light_blue_400));
            } else {
                myView.setBackgroundColor(getResources().getColor(R.color.light_blue_100));
            }

            // The employee is stored as the button's tag so the click handler reads it from the
            // clicked view instead of capturing the row position.
            myView.find(R.id.btnReport).setTag(item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FieldCoachingEmployeeInfo employee = (FieldCoachingEmployeeInfo) view.getTag();

                    // Copying the activity's extras keeps whatever this screen was opened with,
                    // alongside the added "Employee" entry for the next screen.
                    Bundle bundle = new Bundle(getIntent().getExtras());
                    bundle.putSerializable("Employee", employee);

                    Intent intent = new Intent(getApplicationContext(), ReportEmployeeActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            myView.find(R.id.btnAction).setTag(item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening the editor is blocked with an alert until a check-in exists for this
                    // shop; the report button has no such check.
                    if (!IsCheckIn(Shop.getId())) {
                        Alert("Vui lòng chấm công đầu vào trước");
                        return;
                    }

                    FieldCoachingEmployeeInfo employee = (FieldCoachingEmployeeInfo) view.getTag();
                    Bundle bundle = new Bundle(getIntent().getExtras());
                    bundle.putSerializable("Employee", employee);

                    Intent intent = new Intent(getApplicationContext(), EditorActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            return myView.getView();
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            FieldCoachingEmployeeInfo item = (FieldCoachingEmployeeInfo) adapter.getItem(position);

            YView myView = YView.from(view);

            // Expanding flips the arrow to up and fills panelAction with one row per topic of the
            // employee's category.
            myView.find(R.id.imgExp).setImage(R.drawable.ic_action_up);

            List<FieldCoachingCheckListInfo> PLANS = null;

            PLANS = AppContext.getCoachingController().listTopics(item.getCategoryId());

            LinearLayout panelAction = (LinearLayout) myView.find(R.id.panelAction).AsView();
            // Clearing first keeps repeated taps on the same row from stacking duplicate topic
            // rows.
            panelAction.removeAllViews();
            if (PLANS != null) {
                for (FieldCoachingCheckListInfo model : PLANS) {
                    YView ii = YView.from(MainActivity.this, R.layout.coaching_view_main_item_item);

                    ii.find(R.id.ItemName).setText(model.getTopicName());
                    ii.find(R.id.ItemIcon).setImage(R.drawable.ic_delete);

                    // Mark the topic as done when this employee already has it
                    if (EMPLOYEETOPICS != null) {
                        for (FieldCoachingEmployeeTopicInfo p : EMPLOYEETOPICS) {
                            // A topic is marked only when both the employee id and the topic
                            // match. For employee 7 with topics "A" and "B", an entry for employee
                            // 7 with topic "A" marks only "A", and "B" keeps the delete icon.
                            if (p.getEmployeeId() == item.getId() && StringUtils.equals(p.getTopic(), model.getTopic())) {
                                ii.find(R.id.ItemIcon).setImage(R.drawable.ic_check);
                                break;
                            }
                        }
                    }

                    panelAction.addView(ii.getView());
                }
            }
            myView.find(R.id.panelMore).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView adds content, otherwise
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coaching_activity_main);

        // The lists are loaded only here, so changes made in the editor show up only when this
        // activity is created again.
        EMPLOYEES = AppContext.getCoachingController().listEmployees(Shop.getId());
        EMPLOYEETOPICS = AppContext.getCoachingController().listEmployeeTopics(Shop.getId());

        listView1.setAdapter(adapter);
        listView1.setOnItemClickListener(itemClickListener);
    }
}
