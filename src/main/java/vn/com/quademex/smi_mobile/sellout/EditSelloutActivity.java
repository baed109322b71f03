/*
 * Edits an existing sell-out report for one shop: it loads the report's lines by shop id and UID
 * into SELLOUT (product id to line), then lists every product with the quantity sold so far.
 * Tapping a quantity button opens a number keypad, whose KeyboardCallback adds, replaces or
 * removes that product's line and then asks the handler to recompute the total. Typing in the
 * search box runs the adapter's filter, and both sort and the filter's results move sold products
 * to the top. Editing and saving are allowed only when the report's Time falls on today's date,
 * and saving writes every line in SELLOUT back through the sell-out controller.
 */
package vn.com.quademex.smi_mobile.sellout;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.base.ProductInfo;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.core.DateTime;
import vn.com.quademex.smi_mobile.data.ProductController;
import vn.com.quademex.smi_mobile.sellout.data.SelloutClientInfo;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.quademex.smi_mobile.ui.KeyboardNumberDialog;
import vn.com.quademex.smi_mobile.ui.ModuleActivity;
import vn.com.welrinix.library.YAdapter;
import vn.com.welrinix.library.annotation.Bind;
import vn.com.welrinix.library.annotation.Clicked;
import vn.com.welrinix.library.core.Helper;
import vn.com.welrinix.library.core.StringUtils;

/**
 * Silences the lint hint that prefers SparseArray over Integer-keyed maps such as SELLOUT.
 */
@SuppressLint("UseSparseArrays")
public class EditSelloutActivity extends ModuleActivity implements TextWatcher, View.OnClickListener{
	private ListView listView1;
	private EditText txtSearch, txtCustomerName, txtCustomerMobile, txtCustomerAddress, txtTotal;
	private TextView txtTitle;
	private ProductController controller = new ProductController();
	private ImageButton btnSave; 
	private ProductAdapter adapter;
	@Bind 
	private int Category;
	/**
	 * Shop and UID select the report that is loaded and saved, and Time decides whether it may be
	 * edited.
	 */
	@Bind 
	private ShopInfo Shop;
	@Bind 
	private String UID;
	@Bind 
	private long Time;
	private ProgressDialog progress;
	/**
	 * Set once in onCreate; it controls both the save button's visibility and whether the quantity
	 * buttons get a click listener.
	 */
	private boolean CanEdit = false;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sellout_activity_editor);
		
		// Customer fields are display only; onDone copies their text into every line it creates.
		txtCustomerName.setEnabled(false);
		txtCustomerMobile.setEnabled(false);
		txtCustomerAddress.setEnabled(false);
		
		txtTitle.setText("SỬA SỐ BÁN");
		
		progress = new ProgressDialog(this);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	progress.setCancelable(false);
    	progress.setMessage("Đang tải lên...");
    	
		txtSearch.addTextChangedListener(this);
		adapter = new ProductAdapter(this, listView1);
		
		// Only reports dated today can be edited
		Calendar calendar = DateTime.getCalendar();
		// start and end bound today as a half-open range; adding one day through Calendar rolls
		// month and year, so on December 31 end comes from January 1 of the next year.
		long start = DateTime.getTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
		calendar.add(Calendar.DATE, 1);
		long end = DateTime.getTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
		// A report timed exactly at end belongs to tomorrow and is rejected.
		CanEdit = Time >= start && Time < end;
		
		if (CanEdit){
			btnSave.setVisibility(View.VISIBLE);
		}
		else{
			Toast.makeText(this, "Bạn không thể sửa báo cáo này", Toast.LENGTH_LONG).show();
			btnSave.setVisibility(View.GONE);
		}
		
		// Runs after the adapter exists, because loadData fills and sorts it.
		loadData();
	}
	
	/**
	 * Keyed by product id, so each product has at most one line; a synchronized map because the
	 * filter's background thread reads it.
	 */
	private Map<Integer, SelloutClientInfo> SELLOUT = Collections.synchronizedMap(new HashMap<Integer, SelloutClientInfo>());
	
	private void loadData() {
		// The first returned line supplies the customer details; a later line with the same
		// product id replaces an earlier one in the map.
		List<SelloutClientInfo> items = AppContext.getSelloutController().byUID(Shop.getId(), UID);
		SELLOUT.clear();
		if (items != null){
			boolean flag = true;
			for(SelloutClientInfo item : items){
				if (flag){
					txtCustomerName.setText(item.getCustomerName());
					txtCustomerAddress.setText(item.getCustomerAddress());
					txtCustomerMobile.setText(item.getCustomerMobile());
					flag = false;
				}
				SELLOUT.put(item.getProductId(), item);
			}
		}
		
		// A null product list becomes empty, so the adapter always gets a list.
		List<ProductInfo> products = controller.listProducts();
		if (products == null)
			products = new ArrayList<ProductInfo>();
		
		// setSource receives a copy, keeping the adapter's list separate from the controller's.
		adapter.setSource(new ArrayList<ProductInfo>(products));
		adapter.sort();
		
		// Sends the total recalculation through the handler, the same path onDone uses.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Filter matches on a worker thread and hands results back on the UI thread through
		// publishResults.
		adapter.getFilter().filter(s.toString());
	}

	@Clicked({R.id.btnBack, R.id.btnSave })
	public void onClick(View view) {
		if (R.id.btnSave == view.getId()){
			// When IsCheating reports a mismatch for this shop, only an alert is shown and nothing
			// is saved.
			if (IsCheating(Shop.getId())){
				Alert(R.drawable.ic_launcher, "Thông báo", "Thời gian chấm công và thời gian hiện tại không khớp, không thể tiếp tục tao tác.");
			}
			else{
				save();
			}
		}
		else if (R.id.btnBack == view.getId()){
			// Calls the superclass directly because this class's own onBackPressed does nothing.
			super.onBackPressed();
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	
	/**
	 * The hardware back key is ignored, so leaving happens only through btnBack or a successful
	 * save.
	 */
	@Override
	public void onBackPressed() {}

	private void save() {
		// With no lines left, nothing is sent and the user is told no products were entered.
		if (SELLOUT.size() > 0)	{
			String phone = txtCustomerMobile.getText().toString();
			if (!StringUtils.IsNullOrWhiteSpace(phone)){
				// An empty phone passes; otherwise its length must be 10 or 11 characters, so 9
				// digits or 12 digits are rejected.
				if (phone.length() < 10 || phone.length() > 11){
					Alert("Số điện thoại phải là 10 hoặc 11 số.");
					return;
				}
			}
			
			// All current lines go in one call; only on success does reset close the screen.
			if (AppContext.getSelloutController().updateSellout(Shop.getId(), UID, SELLOUT.values())){
				reset();
				Alert("Lưu báo cáo thành công.");
			}
			else{
				Alert("Lưu không thành công. Vui lòng thử lại.");
			}
		}
		else{
			Alert("Bạn chưa nhập sản phẩm bán được.");
		}
	}

	public void reset() {
		finish();
	}

	public class ProductAdapter extends YAdapter<ProductInfo> implements Filterable
	{
		public class ViewHolder implements Serializable
		{
			private static final long	serialVersionUID	= -389644862564305003L;
			public TextView				txtPosition, txtCount;
			public TextView				txtPrice;
			public TextView				txtModel;
			public Button				btnValue;
			
			public ViewHolder()
			{
			}
		}
		
		private final SimpleDateFormat	format = new SimpleDateFormat("yyyy-MM-dd");
		private final SimpleDateFormat	format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		private final ListView			lv;
		/**
		 * Unfiltered copy of the product list; the filter always searches this, not the list
		 * currently shown.
		 */
		private final ArrayList<ProductInfo> allItems = new ArrayList<ProductInfo>();
		
		public ProductAdapter(Context context, final ListView listview)
		{
			super(context, listview, 0);
			this.lv = listview;
			this.lv.setAdapter(this);
		}
		
		public void setSource(ArrayList<ProductInfo> source)
		{
			this.allItems.clear();
			
			if (source != null)
				this.allItems.addAll(source);
			
			// The shown list and allItems start with the same products; later filtering replaces
			// only the shown list.
			super.setData(source);
		}
		
		@Override
		public void setData(ArrayList<ProductInfo> data)
		{
			super.setData(data);
		}
		
		// Moves products that already have a quantity to the top of the list
		public void sort(){
			
			// Sold items are inserted at index 0, which reverses their order: for data [A, B, C]
			// with A and C sold, tmp becomes [A], then [A, B], then [C, A, B].
			if (SELLOUT.size() != 0 && data != null){
				ArrayList<ProductInfo> tmp = new ArrayList<ProductInfo>();
				
				for(ProductInfo item : data){
					if (SELLOUT.containsKey(item.getId())){
						tmp.add(0, item);
					}
					else{
						tmp.add(item);
					}
				}
				
				super.setData(tmp);
			}
			
			// Scrolls back to the first row even when nothing was reordered.
			lv.setSelection(0);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.sellout_view_editor_item, null);
				holder = new ViewHolder();
				holder.txtPosition = (TextView) convertView.findViewById(R.id.txtPosition);
				holder.txtCount = (TextView) convertView.findViewById(R.id.txtCount);
				holder.txtModel = (TextView) convertView.findViewById(R.id.txtModel);
				holder.txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
				holder.btnValue = (Button) convertView.findViewById(R.id.btnValue);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			ProductInfo row = (ProductInfo) getItem(position);
			// Positions are shown one-based, next to the count of rows currently listed.
			holder.txtPosition.setText(String.valueOf(position + 1));
			holder.txtCount.setText(String.valueOf(getCount()));
			holder.txtModel.setText(row.getProductCode());
			
			holder.txtPrice.setText("Giá: " + Helper.format(row.getPrice()) + " đồng");
			
			// Unsold products show an empty button, which the click handler later reads as no
			// value.
			if (SELLOUT.containsKey(row.getId()) && SELLOUT.get(row.getId()) != null){
				holder.btnValue.setText(String.valueOf(SELLOUT.get(row.getId()).getQuantity()));
			}
			else{
				holder.btnValue.setText(null);
			}
			
			// The tag carries the row's product to KeyboardCallback and is reset on every bind, so
			// a recycled row never keeps an old product.
			holder.btnValue.setTag(row);
			
			if (CanEdit){
				holder.btnValue.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Button view2 = (Button)view;
						String value = view2.getText().toString();
						// Text that is empty or fails to parse leaves val null, so the keypad
						// opens with no starting value.
						Integer val = null;
						
						if (!StringUtils.isEmpty(value)){
							try {
								val = Integer.parseInt(value);
							} catch (Exception e) {
							}
						}
						
						KeyboardNumberDialog.show(EditSelloutActivity.this, new KeyboardCallback(view2), val);
					}
				});
			}
			else{
				// Clearing the listener stops a recycled row from keeping a listener set earlier.
				holder.btnValue.setOnClickListener(null);
			}
			
			return convertView;
		}
		
		Filter nameFilter = new Filter()
		{
			@Override
			public String convertResultToString(Object resultValue)
			{
				return ((ProductInfo) resultValue).getProductCode();
			}
			
			@Override
			protected FilterResults performFiltering(CharSequence name)
			{
				if (ProductAdapter.this.allItems != null)
				{
					if (!StringUtils.isEmpty(name))
					{
						// A product matches when its code contains the typed text, ignoring
						// accents and case.
						List<ProductInfo> filteredShops = new ArrayList<ProductInfo>();
						
						for (ProductInfo shop : ProductAdapter.this.allItems)
						{
							if (equals(shop.getProductCode(), String.valueOf(name)))
								filteredShops.add(shop);
						}
						
						FilterResults filterResults = new FilterResults();
						filterResults.values = filteredShops;
						filterResults.count = filteredShops.size();
						return filterResults;
					}
					else
					{
						FilterResults filterResults = new FilterResults();
						// An empty query returns a clone of every product, so the shown list never
						// shares the allItems instance.
						filterResults.values = ProductAdapter.this.allItems.clone();
						filterResults.count = ProductAdapter.this.allItems != null ? ProductAdapter.this.allItems.size() : 0;
						return filterResults;
					}
				}
				else
				{
					FilterResults filterResults = new FilterResults();
					filterResults.values = null;
					filterResults.count = 0;
					return filterResults;
				}
			}
			
			// Accent-insensitive, case-insensitive "contains" match
			public boolean equals(String actual, String string)
			{
				// A blank code or blank query never matches.
				if (StringUtils.IsNullOrWhiteSpace(actual) || StringUtils.IsNullOrWhiteSpace(string))
					return false;
				
				return StringUtils.lowerCase(StringUtils.unAccent(actual)).contains(StringUtils.lowerCase(StringUtils.unAccent(string)));
			}
			
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				ArrayList<ProductInfo> filteredProducts = new ArrayList<ProductInfo>();
				
				// Zero matches produce an empty list instead of null.
				if (results != null && results.count > 0)
				{
					filteredProducts = (ArrayList<ProductInfo>) results.values;
				}
				
				// With no sold products the matches are shown in filter order; otherwise sold ones
				// move to the top, reversed as in sort.
				if (SELLOUT.size() == 0){
					ProductAdapter.this.setData(filteredProducts);
					return;
				}
				
				ArrayList<ProductInfo> tmp = new ArrayList<ProductInfo>();
				
				for(ProductInfo item : filteredProducts){
					if (SELLOUT.containsKey(item.getId())){
						tmp.add(0, item);
					}
					else{
						tmp.add(item);
					}
				}
				
				ProductAdapter.this.setData(tmp);
			}
		};
		
		@Override
		public Filter getFilter()
		{
			return this.nameFilter;
		}
	}
	
	public class KeyboardCallback implements KeyboardNumberDialog.CallBack{
		final Button text;
		
		public KeyboardCallback(Button button){
			this.text = button;
		}
		
		@Override
		public void onDone(Integer number){
			if (number == null){
				text.setText(null);
			}
			else{
				text.setText(String.valueOf(number));
			}
			
			ProductInfo p = (ProductInfo)text.getTag();
			// Clearing a product with no line does nothing further: no re-sort and no new total.
			if (number == null && SELLOUT.containsKey(p.getId())){
				SELLOUT.remove(p.getId());
			}
			else if (number == null){
				return;
			}
			else{
				// A new line replaces any earlier one for the product and takes the current price
				// and customer fields.
				SelloutClientInfo item = new SelloutClientInfo();
				
				item.setUID(UID);
				item.setProductId(p.getId());
				item.setProductCode(p.getProductCode());
				item.setQuantity(number);
				item.setPrice(p.getPrice());
				item.setCustomerAddress(txtCustomerAddress.getText().toString());
				item.setCustomerMobile(txtCustomerMobile.getText().toString());
				item.setCustomerName(txtCustomerName.getText().toString());
				item.setShopId(Shop.getId());
				SELLOUT.put(p.getId(), item);
			}
			
			// Re-sorts only when the search box is blank, so a filtered view keeps its order.
			if (StringUtils.IsNullOrWhiteSpace(txtSearch.getText())){
				adapter.sort();
			}
			
			// Refreshes the total after each change.
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onCancel() {}
	}
	
	// Recomputes the total quantity shown in txtTotal
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			// Null lines count as zero; for lines of 2 and 3 the total shown is 5.
			int quantity = 0;
			
			for(SelloutClientInfo s : SELLOUT.values()){
				quantity += s == null ? 0 : s.getQuantity();
			}
			
			txtTotal.setText(String.valueOf(quantity));
			
			return true;
		}
	});
}
