/*
 * Shows the stored notifications as a searchable list and opens one in a full-screen web popup.
 * onCreate loads every row through NotifyController and builds a StoreListAdapter, which attaches
 * itself to the ListView. Choosing a type in the spinner reloads the list for that type with a
 * fresh adapter. Text in the search box runs the adapter's Filter over titles. Tapping a row calls
 * ViewNotify: when a network is reported, it loads the server page for that notification and
 * employee and marks the row viewed in the database; otherwise it shows an offline message.
 */
package vn.com.quademex.smi_mobile.notify;

import vn.com.quademex.smi_mobile.core.URLs;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.base.MenuInfo;
import vn.com.quademex.smi_mobile.ui.ModuleActivity;
import vn.com.quademex.smi_mobile.ui.NotifyTypeSpinner;
import vn.com.quademex.smi_mobile.ui.ObservableWebView;
import vn.com.quademex.smi_mobile.ui.YFragmentActivity;
import vn.com.welrinix.library.ExceptionHandler;

public class NotifyListActivity extends ModuleActivity implements TextWatcher {
	private String mSHOPCODE = null;
	private EditText txt_search;
	private ListView listView;
	/**
	 * Replaced on every loaddata call; afterTextChanged filters whichever adapter is current.
	 */
	private StoreListAdapter adapter;
	private ImageView imgMap;
	private NotifyTypeSpinner ddNotifyType;
	private NotifyController controller;
	private AlertDialog alert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before the content view is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Uncaught exceptions on any thread without its own handler go to ExceptionHandler from
		// here on.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		setContentView(R.layout.activity_storelist);
		mSHOPCODE = getIntent().getStringExtra("SHOPCODE");
		txt_search = (EditText) findView(R.id.txt_search);
		txt_search.addTextChangedListener(this);
		txt_search.setHint("Nhập tiêu đề thông báo ...");
		imgMap = (ImageView) findViewById(R.id.imgMap);
		ddNotifyType = (NotifyTypeSpinner) findViewById(R.id.ddNotifyType);
		ddNotifyType.setOnItemSelectedListener(selectesListener);
		imgMap.setVisibility(View.GONE);
		controller = new NotifyController();
		listView = (ListView) findView(R.id.listView1);
		setTitle("Danh sách thông báo");
		// Passing null asks for every type. The result may be null, which the adapter treats as
		// zero rows.
		List<NotifyInfo> data = controller.GetListNotify(null);
		ddNotifyType.load(data);
		// The constructor sets itself as the ListView's adapter and click listener, so nothing
		// else has to attach it.
		adapter = new StoreListAdapter(this, listView, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private AdapterView.OnItemSelectedListener selectesListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The selected MenuInfo code becomes the NotifyType filter; "0" or blank lists all
			// types.
			MenuInfo code = ((MenuInfo) ddNotifyType.getSelectedItem());
			loaddata(code.getCode());
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	};

	/**
	 * A new adapter replaces the old one, so the list starts unfiltered and the search text
	 * applies again only on its next change.
	 */
	protected void loaddata(String code){
		List<NotifyInfo> data = controller.GetListNotify(code);
		adapter = new StoreListAdapter(this, listView, data);
	}
	/**
	 * Returns true whenever getActiveNetworkInfo returns an object; it does not check whether that
	 * network is actually connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean result = false;
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null) {
			result = true;
		}

		return result;
	}
	/**
	 * cachee set to 1 also shows a blocking dialog when offline, whose button closes the activity.
	 * onItemClick passes 0, so a tap offline shows only the message in the popup.
	 */
	@SuppressLint({ "InflateParams", "SetJavaScriptEnabled" })
	public void ViewNotify(NotifyInfo notify, int cachee) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		int screenWidth = dm.widthPixels;
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_notify, null);
		TextView txtMess = (TextView) popupView.findViewById(R.id.txtMess);
		ProgressBar progressBar = (ProgressBar) popupView.findViewById(R.id.progressBar_notify);
		txtMess.setVisibility(View.GONE);

		ObservableWebView webView = (ObservableWebView) popupView.findViewById(R.id.textterms);
		if (isNetworkConnected(NotifyListActivity.this)) {
			txtMess.setText(notify.Title);
			webView.setVisibility(View.VISIBLE);
		    String notyId = notify.NotifyId+"";	    
		    // The page is found by NotifyId plus the current user's id from getUser_2.
		    webView.loadUrl(URLs.ROOT + "PagesMobile/notify.html" + "?NotifyId=" + notyId + "&EmployeeId=" + getUser_2().getId());
		    WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
		    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webView.setWebChromeClient(new WebChromeClient());
		    webView.getSettings().setSupportMultipleWindows(true);
		    webView.setWebViewClient(new MyWebViewClient(progressBar));
		    webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		    webSettings.setUseWideViewPort(true);
		    webSettings.setLoadWithOverviewMode(true);
		    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			// setMediaPlaybackRequiresUserGesture only exists from API level 17, which is why the
			// version check guards it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ){
				webSettings.setMediaPlaybackRequiresUserGesture(false);
			}

			webSettings.setBuiltInZoomControls(true);
			webSettings.setSupportZoom(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setDomStorageEnabled(true);
			// The row is marked viewed as soon as loading starts, not when the page finishes. The
			// NotifyInfo held by the adapter keeps its old IsView, so the list icon changes only
			// after a reload.
			controller.UpdateNotifyView(notify.NotifyId);	
		   

		} else {
			if (cachee == 1) {
				Confirm3("Thông báo", "Bạn cần có kết nối Internet để xem thông báo!", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
			}
			webView.setVisibility(View.GONE);
			txtMess.setVisibility(View.VISIBLE);
			txtMess.setText("Bạn cần có kết nối Internet để xem thông báo");
		}

		// The minimum size is set to the full screen, to match the fullscreen theme below.
		popupView.setMinimumHeight(screenHeight);
		popupView.setMinimumWidth(screenWidth);
		Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(popupView);
		dialog.setTitle("Thông báo");
		// The dialog was just created, so this check always passes and it is shown.
		if (!dialog.isShowing())
			dialog.show();
	}

	/**
	 * The dialog cannot be cancelled, so only its single button closes it; the instance is kept in
	 * alert.
	 */
	public void Confirm3(String Title, String Message, DialogInterface.OnClickListener eventOK) {
		alert = new AlertDialog.Builder(this).create();
		alert.setIcon(R.drawable.ic_launcher);
		alert.setCancelable(false);
		alert.setTitle(Title);
		alert.setMessage(Message);
		alert.setButton("CÓ", eventOK);
		alert.show();
	}

	/**
	 * _data keeps the full list given to the constructor, while data holds what is currently shown
	 * after filtering.
	 */
	private class StoreListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, Filterable {
		private final Context context;
		private List<NotifyInfo> data;
		private List<NotifyInfo> _data;
		private final ListView listView;

		public StoreListAdapter(Context context, ListView listView, List<NotifyInfo> objects) {
			this.context = context;
			this.listView = listView;
			_data = objects;
			this.data = objects;
			this.listView.setAdapter(this);
			this.listView.setOnItemClickListener(this);
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so a query that found nothing shows an empty list
			// instead of failing.
			return (this.data == null ? 0 : this.data.size());
		}

		@Override
		public Object getItem(int position) {
			return (this.data == null ? null : this.data.get(position));
		}

		@Override
		public long getItemId(int position) {
			// The row id comes from the entity's _id, not from NotifyId.
			return (this.data == null ? 0 : this.data.get(position).get_id());
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NotifyInfo storeInfo = (NotifyInfo) getItem(position);

			// A recycled row view is reused and only its texts and icon are reset below.
			if (convertView == null)
				convertView = LayoutInflater.from(this.context).inflate(R.layout.view_storelistitem, parent, false);
			TextView txtTitle = (TextView) YFragmentActivity.findView(convertView, R.id.lbl_shopname);
			TextView txtAdress = (TextView) YFragmentActivity.findView(convertView, R.id.lbl_shopaddress);/* lbl_shopaddress */
			TextView txtAdress1 = (TextView) YFragmentActivity.findView(convertView, R.id.lbl_shopaddress1);
			txtAdress.setText(storeInfo.NotiDesc);
			txtAdress1.setText("Từ ngày:" + storeInfo.FromDate + "; đến ngày:" + storeInfo.ToDate);
			ImageView imageView = (ImageView) YFragmentActivity.findView(convertView, R.id.imageView1);
			if (storeInfo.IsView == 1) {
				imageView.setImageResource(R.drawable.comple_icon);
			} else {
				imageView.setImageResource(R.drawable.tick_icon);
			}

			// Numbers rows against the current count; for example, the second of five shown rows
			// reads "2/5. " followed by the title.
			txtTitle.setText((position + 1) + "/" + getCount() +". " + storeInfo.Title);
			return convertView;
		}

		@Override
		public Filter getFilter() {
			return new Filter() {

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// With no matches, data keeps its previous rows and the views are only
					// invalidated. Otherwise the filtered list replaces data.
					if (results.count == 0) {
						notifyDataSetInvalidated();
					} else {
						data = (List<NotifyInfo>) results.values;
						notifyDataSetChanged();
					}
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					final FilterResults results = new FilterResults();
					// A null or empty constraint restores the full _data list; any other text
					// keeps the rows whose title contains it.
					if (constraint != null && constraint.length() != 0) {
						List<NotifyInfo> answerFilter = new ArrayList<NotifyInfo>();
						for (NotifyInfo index : _data) {
							try {
								// Matches Title case-insensitively as a substring. Rows whose
								// Title is null throw and are skipped by the empty catch.
								if (index.Title.toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault()))) {
									answerFilter.add(index);
								}
							} catch (Exception e) {
							}
						}
						results.values = answerFilter;
						results.count = answerFilter.size();
					} else {
						results.values = _data;
						results.count = _data.size();
					}
					return results;
				}
			};
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Opens the popup with cachee 0, so going offline never closes the activity from here.
			final NotifyInfo notify = (NotifyInfo) getItem(position);
			ViewNotify(notify, 0);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit re-filters from the full list; filter(null) shows all rows. Exceptions are
		// printed, not raised.
		try {
			if (s == null) {
				adapter.getFilter().filter(null);
			} else {
				adapter.getFilter().filter(s.toString());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Filtering happens in afterTextChanged, so this callback and onTextChanged do nothing.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	};

	/**
	 * Keeps navigation inside the popup's WebView and shows progressBar while each page loads.
	 */
	private class MyWebViewClient extends WebViewClient {

		ProgressBar progressBar;

		public MyWebViewClient(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the URL in the same view keeps links out of an external
			// browser.
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	    {
			// -8 is the value of WebViewClient.ERROR_TIMEOUT. Either that code or a description of
			// ERR_TIMED_OUT loads the bundled asset page; other errors are left to the WebView.
			if(errorCode == -8 || description.equalsIgnoreCase("ERR_TIMED_OUT")){
				//Redirect the user to your custom offline page
		        view.loadUrl("file:///android_asset/myerrorpage.html");
			}
	    }	
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Any exception while showing or hiding the bar is ignored, so a page load never fails
			// because of it.
			try {
				progressBar.setVisibility(View.VISIBLE);
			} catch (Exception ex) {

			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
			try {
				progressBar.setVisibility(View.GONE);
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Filters the current adapter with the full text after each change; the NotifyInfo given to
	 * the constructor is kept in answer.
	 */
	private class EditEvent implements TextWatcher {
		final NotifyInfo answer;

		public EditEvent(NotifyInfo answer) {
			this.answer = answer;
		}

		@Override
		public void afterTextChanged(Editable s) {
			adapter.getFilter().filter(s.toString());

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	};
}
