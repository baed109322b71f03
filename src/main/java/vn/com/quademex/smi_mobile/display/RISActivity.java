/*
 * Edits per-model quantities for one shop's RIS record, chosen by category and narrowed by
 * sub-category or a model search. Picking a category loads today's stored record and its products,
 * or starts a record with id 0 and a fresh product list. data keeps the whole list, and griddata
 * keeps the filtered rows that lvRIS shows. Tapping a quantity opens a number keyboard whose
 * KeyboardCallback writes the value into both lists, sets the dirty flag and enables Save. Save, a
 * category switch and Back each check the dirty flag before saving or leaving.
 */
package vn.com.quademex.smi_mobile.display;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.base.EmployeeCategoryInfo;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.core.DateTime;
import vn.com.quademex.smi_mobile.display.data.DisplayController;
import vn.com.quademex.smi_mobile.display.data.DisplayResultProductRisInfo;
import vn.com.quademex.smi_mobile.display.data.DisplayResultRisInfo;
import vn.com.quademex.smi_mobile.display.data.DisplayResultRisLogInfo;
import vn.com.quademex.smi_mobile.ui.CategoryChildRisSpinner;
import vn.com.quademex.smi_mobile.ui.CategoryRisSpinner;
import vn.com.quademex.smi_mobile.ui.KeyboardNumberDialog;
import vn.com.quademex.smi_mobile.ui.ModuleActivity;
import vn.com.welrinix.library.YView;
import vn.com.welrinix.library.core.StringUtils;

public class RISActivity extends ModuleActivity implements View.OnClickListener {

	private Context sefl;
	private CategoryRisSpinner caterisspinner;
	private CategoryChildRisSpinner catechildsppinner;
	/**
	 * Full product list of the current record; this list is what RIS_Save receives.
	 */
	private List<DisplayResultProductRisInfo> data;
	/**
	 * Rows shown in lvRIS; bind_ris rebuilds this list from data.
	 */
	private List<DisplayResultProductRisInfo> griddata;
	/**
	 * Current record; an id of 0 means it has not been stored yet.
	 */
	private DisplayResultRisInfo dri;
	public ShopInfo Shop;
	private TextView txtRisLog;
	// holds "1" while there are unsaved changes, "0" otherwise
	private TextView txtStatusCheckData;
	private EditText txtSerchModel;
	private ListView lvRIS;
	private DisplayController controller;
	private ImageView btnSave;

	private AdapterView.OnItemSelectedListener selectesListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			if (txtStatusCheckData.getText().equals("1")) {
				// The dialog answers only after this method has already replaced dri and data
				// below. The old record and list are therefore captured here, so the save writes
				// what the user actually edited.
				final DisplayResultRisInfo prevDri = dri;
				final List<DisplayResultProductRisInfo> prevData = data;
				Confirm("Dữ liệu bạn khi chuyển ngành hàng sẽ mất nếu bạn chưa lưu. Bạn có muốn lưu dữ liệu trước khi chuyển ngành hàng không?", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						controller.RIS_Save(prevDri, prevData);
						Toast.makeText(RISActivity.this, "Lưu thành công", Toast.LENGTH_SHORT).show();
					}
				});
			}


			EmployeeCategoryInfo info = (EmployeeCategoryInfo) caterisspinner.getSelectedItem();
			String category = info.getCategoryName();
			catechildsppinner.load(getUser_2().getId(), Shop.getId(), category);
			// The new category loads straight after Confirm returns, and the dirty flag and Save
			// button are reset whatever the user answers.
			dri = controller.RIS(category, Shop.getId(), DateTime.today());
			txtStatusCheckData.setText("0");
			btnSave.setEnabled(false);
			griddata = new ArrayList<DisplayResultProductRisInfo>();
			data = new ArrayList<DisplayResultProductRisInfo>();
			if (dri != null) {
				// An existing record lists its stored products. data and griddata start as the
				// same list until bind_ris replaces griddata.
				griddata = controller.listProductRISByID(dri.get_id());
				data = griddata;
			} else {
				griddata = controller.listRISV2(category, Shop.getId());
				data = griddata;
				// A new record gets id 0 and today's date and time; it is stored only when saved.
				dri = new DisplayResultRisInfo();
				dri.set_id((long) 0);
				dri.setCategory(category);
				dri.setRisDate(DateTime.today());
				dri.setShopId(Shop.getId());
				dri.setTime(DateTime.now1());
			}
			if(dri.get_id()>0){
				// A stored record's time is a number whose digits follow yyyyMMddHHmmss. It is
				// shown through FormatDateTime as dd/MM/yyyy HH:mm:ss, and a parse failure leaves
				// the previous log text in place.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				Date d;
				try {
					d = sdf.parse(String.valueOf(dri.getTime()));
					txtRisLog.setText("Dữ liệu tạo " + FormatDateTime(d));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}else{
				// An unsaved record shows the category's last log entry instead, or a no-history
				// message.
				DisplayResultRisLogInfo Log = controller.RISLog(category, Shop.getId());
				if (Log != null) {
					txtRisLog.setText(Log.getLog());
				} else {
					txtRisLog.setText("Không có lịch sử nhập liệu");
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	private AdapterView.OnItemSelectedListener selectesListenerChild = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			bind_ris();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must come before setContentView, since Android rejects window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ris);
		sefl = this;
		caterisspinner = (CategoryRisSpinner) findViewById(R.id.caterisspinner);
		catechildsppinner = (CategoryChildRisSpinner) findViewById(R.id.catechildsppinner);
		caterisspinner.setOnItemSelectedListener(selectesListener);
		catechildsppinner.setOnItemSelectedListener(selectesListenerChild);
		controller = new DisplayController();
		txtSerchModel = (EditText) findViewById(R.id.txtSerchModel);
		lvRIS = (ListView) findViewById(R.id.lvRIS);
		txtRisLog = (TextView)findViewById(R.id.txtRisLog);
		txtStatusCheckData = (TextView) findViewById(R.id.txtStatusCheckData);
		// The shop comes from the launching intent's "Shop" extra; this line throws if the intent
		// has no extras.
		Shop = (ShopInfo) getIntent().getExtras().get("Shop");
		caterisspinner.load(getUser_2().getId(), Shop.getId(), DateTime.today());
		catechildsppinner.load(getUser_2().getId(), Shop.getId(), "AV");
		btnSave = (ImageView) findViewById(R.id.btnSave);
		// Save stays disabled until a quantity is edited.
		btnSave.setEnabled(false);
		btnSave.setOnClickListener(this);
		txtSerchModel.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every change to the search box filters the list again.
				bind_ris();
			}
		});

	}
	
	
	@Override
	public void onBackPressed() {
		if (txtStatusCheckData.getText().equals("1")) {
			Confirm("Dữ liệu bạn đã thay đổi và chưa được lưu. Bạn có chắc muốn thoát ra ngoài không?", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// backbutton calls the inherited onBackPressed directly, so the dirty check
					// above does not run again.
					backbutton();
				}
			});
		} else {
			super.onBackPressed();
		}
	}
	
	protected void backbutton() {
		super.onBackPressed();

	}

	public static String FormatDateTime(java.util.Date dateTime) {
		SimpleDateFormat ft = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		return ft.format(dateTime);
	}

	
	protected void bind_ris() {
		// A non-blank search keeps any model that contains the text, ignoring case and the
		// sub-category, so "ab" matches "XAB-1". An empty search instead keeps rows whose
		// sub-category equals the selected child category's name exactly.
		if (StringUtils.IsNullOrWhiteSpace(txtSerchModel.getText()) == false) {
			griddata = new ArrayList<DisplayResultProductRisInfo>();
			if (data != null) {
				if (data.size() > 0) {
					for (DisplayResultProductRisInfo info : data) {
						if (info.getModel().toUpperCase().contains(txtSerchModel.getText().toString().toUpperCase())) {
							griddata.add(info);
						}
					}
				}
			}
		} else {
			griddata = new ArrayList<DisplayResultProductRisInfo>();
			EmployeeCategoryInfo childcategory = (EmployeeCategoryInfo) catechildsppinner.getSelectedItem();
			if (data != null) {
				if (data.size() > 0) {
					for (DisplayResultProductRisInfo info : data) {
						if (info.getCateChild().equals(childcategory.getCategoryName())) {
							griddata.add(info);
						}
					}
				}
			}
		}
		// griddata is a new list on each call, so the adapter is set again and notified to show
		// it.
		lvRIS.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	
	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DisplayResultProductRisInfo info = (DisplayResultProductRisInfo) getItem(position);
			YView view = null;
			if (convertView == null) {
				view = YView.from(sefl, R.layout.item_ris_display, null);
			} else {
				view = YView.from(convertView);
			}
			view.find(R.id.txtProduct).setText(info.getModel());
			view.find(R.id.txtValue).setText(info.getValue());
			Button txtQuantity = view.find(R.id.txtQuantity).AsButton();
			// A null quantity shows as an empty button; otherwise the button shows the quantity's
			// whole-number value.
			txtQuantity.setText( (info.getQuantity() != null ? String.valueOf(info.getQuantity().intValue()) : null) );
			txtQuantity.setTag(info);
			
			txtQuantity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button btn = (Button) v;
					// The keyboard starts from the button's current text; empty or non-numeric
					// text opens it with null.
					String text = btn.getText().toString();
					Integer value;
					if (StringUtils.isEmpty(text)) {
						value = null;
					} else {
						try {
							value = Integer.parseInt(text);
						} catch (Exception e) {
							value = null;
						}
					}
					KeyboardNumberDialog.show(sefl, new KeyboardCallback(btn), value);
				}
			});
			return view.getView();
		}

		@Override
		public int getCount() {
			return (griddata == null ? 0 : griddata.size());
		}

		@Override
		public Object getItem(int position) {
			return (griddata == null ? null : griddata.get(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	};

	@Override
	protected void onResume() {
		// Rebinding before resuming makes a return to the screen show the current lists and
		// filter.
		bind_ris();
		super.onResume();
	}

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnSave:
			Confirm("Bạn có đồng ý lưu dữ liệu không?", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					txtStatusCheckData.setText("0");
					// This saves the full data list, not only the filtered rows.
					controller.RIS_Save(dri, data);
					Toast.makeText(RISActivity.this, "Lưu thành công", Toast.LENGTH_SHORT).show();
				}
			});

			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Holds the quantity button, so onDone can update its label and the product stored in its tag.
	 */
	public class KeyboardCallback implements KeyboardNumberDialog.CallBack{
		final Button text;

		public KeyboardCallback(Button text) {
			super();
			this.text = text;
		}


		@Override
		public void onDone(Integer integer) {
			
			if (integer == null) {
				text.setText(null);
			} else {
				text.setText(String.valueOf(integer));
			}
			
			DisplayResultProductRisInfo dpr = (DisplayResultProductRisInfo) text.getTag();
			dpr.setQuantity(integer);
			try {
				// The tagged item is often the same object, but matching by model also updates
				// every other entry with that model in both lists. Exceptions, such as those from
				// a null list or a null model, are ignored.
				for (DisplayResultProductRisInfo pri_i : data) {
					if (pri_i.getModel().equals(dpr.getModel())) {
						pri_i.setQuantity(integer);
					}
				}
			} catch (Exception ex) {
			}
			try {
				for (DisplayResultProductRisInfo pri_i : griddata) {
					if (pri_i.getModel().equals(dpr.getModel())) {
						pri_i.setQuantity(integer);
					}
				}
			} catch (Exception ex) {
			}

			txtStatusCheckData.setText("1");
			// A record that is already stored gets its upload flag reset to 0, both through the
			// controller and on dri.
			if (dri.get_id() > 0) {
				controller.setUpload(dri.get_id(), 0);
				dri.setUpload(0);
			}
			btnSave.setEnabled(true);
			
		}


		@Override
		public void onCancel() {
			
		}
	}
	
	
}
