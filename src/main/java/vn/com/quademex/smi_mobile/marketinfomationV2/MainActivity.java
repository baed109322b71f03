/*
 * Lists the saved market-information results for the bound shop and category, reloads them on
 * every resume, and opens the editor, either with no ResultId from the button or for a tapped row.
 * MarkerResultAdapter keeps two copies of the loaded list: allItems for filtering and a separate
 * list for display. Its filter ignores the constraint and republishes allItems, so filtering
 * restores the full list.
 */
package vn.com.quademex.smi_mobile.marketinfomationV2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.core.Intents;
import vn.com.quademex.smi_mobile.marketinfomationV2.data.MarkerInformationResult;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.quademex.smi_mobile.ui.ModuleActivity;
import vn.com.welrinix.library.YAdapter;
import vn.com.welrinix.library.YView;
import vn.com.welrinix.library.annotation.Bind;
import vn.com.welrinix.library.annotation.Clicked;
import vn.com.welrinix.library.core.StringUtils;

public class MainActivity extends ModuleActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView listView1;
    private MarkerResultAdapter adapter;
    private List<MarkerInformationResult> data;
    @Bind
    private ShopInfo Shop;
    @Bind
    private int CategoryId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Called before super.onCreate and setContentView, because window features must be
        // requested before any content exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_result_activity_main);
        listView1.setItemsCanFocus(true);

        adapter = new MarkerResultAdapter(this,listView1);
        listView1.setOnItemClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not only in onCreate, shows records added or changed in the editor when
        // the user returns.
        LoadData();
    }

    void LoadData(){
        try {
            // Any failure is printed and swallowed, and the list keeps whatever it showed before.
            this.data = AppContext.getMarketController().makerResultByShopAndCategory(Shop.getId(),CategoryId);
            adapter.setSource(this.data);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    @Clicked(R.id.btnNew)
    public void onClick(View view) {
        // Starts the editor with no extras, so, unlike onItemClick, no ResultId is passed.
        startModuleNoCate(Intents.MARKETPRICE_EDITORV2);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        MarkerInformationResult result = (MarkerInformationResult)adapter.getItem(i);
        if(result!=null){
            // Copies this activity's extras and adds the tapped row's id as ResultId, so the
            // editor gets the same inputs plus the record to open.
            Bundle extras = new Bundle(this.getIntent().getExtras());
            extras.putLong("ResultId",result.get_id());
            startModuleNoCate(Intents.MARKETPRICE_EDITORV2,extras);
        }
    }
    public class MarkerResultAdapter extends YAdapter<MarkerInformationResult> implements Filterable {
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        public MarkerResultAdapter(Context context, ListView view) {
            super(context,view,0);
            view.setAdapter(this);
        }


        private ArrayList<MarkerInformationResult> allItems = null;
        /**
         * Makes two separate copies, so allItems and the displayed list are different objects;
         * null clears both.
         */
        public void setSource(List<MarkerInformationResult> items){
            if (items!=null){
                this.allItems = new ArrayList<>(items);
                setData(new ArrayList<>(items));
            } else {
                this.allItems = null;
                setData(null);
            }
        }

        @Override
        public void setData(ArrayList<MarkerInformationResult> values) {
            super.setData(values);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MarkerInformationResult item = (MarkerInformationResult) this.getItem(position);
            YView yView = YView.from(MainActivity.this.getLayoutInflater(), R.layout.maker_infomation_result_item);
            // Position is zero-based, so the third of five rows shows 3 and 5.
            yView.find(R.id.txtPosition).setText(Integer.valueOf(position+1));
            yView.find(R.id.txtCount).setText(Integer.valueOf(this.getCount()));

            yView.find(R.id.txtShopIdAndDate).setText("Shop: "+item.getShopId()+" - Ngày: "+item.getAuditDate());

            // A zero or negative time hides the line; otherwise the millisecond timestamp is
            // formatted as yyyy-MM-dd HH:mm:ss.
            if(item.getCreatedTime()>0){
                yView.find(R.id.txtCreatedTime).setVisibility(View.VISIBLE);
                yView.find(R.id.txtCreatedTime).setText("Thực hiện lúc: "+format.format(new Date(item.getCreatedTime())));
            }else{
                yView.find(R.id.txtCreatedTime).setVisibility(View.GONE);
            }

            if(item.getUploadedTime()>0){
                yView.find(R.id.txtUploadTime).setVisibility(View.VISIBLE);
                yView.find(R.id.txtUploadTime).setText("Tải lên lúc: "+format.format(new Date(item.getUploadedTime())));
            }else {
                yView.find(R.id.txtUploadTime).setVisibility(View.GONE);
            }

            // Status 2 shows as uploaded; any other value shows as saved.
            yView.find(R.id.txtStatus).setText("Trạng thái: "+(item.getStatus()==2?"Đã tải lên":"Đã lưu"));
            return yView.getView();
        }

        Filter nameFilter = new Filter() {
            public boolean equals(String item, String key) {
                if(!StringUtils.IsNullOrWhiteSpace(item) && !StringUtils.IsNullOrWhiteSpace(key)){
                    String item2 = StringUtils.lowerCase(StringUtils.unAccent(item));
                    String key2= StringUtils.lowerCase(StringUtils.unAccent(key));
                    return item2.contains(key2);
                }
                return false;
            }

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // The constraint is not used: every call returns allItems unchanged, with a count
                // of 0 when it is null.
                results.values = allItems;
                results.count = allItems != null ? allItems.size() : 0;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                ArrayList<MarkerInformationResult> filteredList = new ArrayList<>();
                if (filterResults != null) {
                    // A count of 0 gives the display an empty list; otherwise it gets allItems
                    // itself rather than a copy.
                    if (filterResults.count > 0)
                        filteredList = (ArrayList<MarkerInformationResult>) filterResults.values;
                }
                setData(filteredList);
            }
        };

        @Override
        public Filter getFilter() {
            return nameFilter;
        }
    }
}
