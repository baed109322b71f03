/*
 * Records shop attendance check-ins and check-outs, each with a photo, a GPS fix and a
 * server-supplied time. A button click checks the current state, then asks the server for the time
 * with a POST to URLs.TIME, stores it under ATTENDANT_TIME in Preferences and opens the camera.
 * When the photo arrives in onImage, the time is fetched again and a record is inserted, paired by
 * GUID with an open check-in. load then regroups the shop's records into the static ATTENDANT
 * list. The first entry of that list drives the buttons and the note panel, and comment and reason
 * edits are saved back to that entry's In record.
 */
package vn.com.quademex.smi_mobile.attendants;

import vn.com.quademex.smi_mobile.core.URLs;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import vn.com.quademex.smi_mobile.ChangePasswordActivity;
import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.attendants.data.AttendantController;
import vn.com.quademex.smi_mobile.attendants.data.AttentdantInfo;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.core.CameraUtils;
import vn.com.quademex.smi_mobile.core.DateTime;
import vn.com.quademex.smi_mobile.core.Http;
import vn.com.quademex.smi_mobile.core.Preferences;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.quademex.smi_mobile.ui.PhotoAcyivity;
import vn.com.welrinix.library.RESTFul.base.Action;
import vn.com.welrinix.library.RESTFul.base.ErrorCallback;
import vn.com.welrinix.library.RESTFul.base.HttpConnectionFuture;
import vn.com.welrinix.library.RESTFul.base.Response;
import vn.com.welrinix.library.YView;
import vn.com.welrinix.library.annotation.Bind;
import vn.com.welrinix.library.annotation.Clicked;
import vn.com.welrinix.library.core.ImageLoader;
import vn.com.welrinix.library.core.JsonUtils;
import vn.com.welrinix.library.core.StringUtils;

public class MainActivity extends PhotoAcyivity implements View.OnClickListener, TextWatcher,
		CompoundButton.OnCheckedChangeListener{

	/**
	 * Pairs the check-in (type 1) and check-out (type 2) records that share one GUID; load builds
	 * one per distinct GUID, and either side may be null.
	 */
	public static class AttendantModel implements Serializable{
		private static final long serialVersionUID = 4150017936338416975L;

		/**
		 * GUID chấm công
		 */
		public String Guid;
		
		/**
		 * Thông tin chấm công vào
		 */
		public AttentdantInfo In;

		/**
		 * Thông tin chấm công ra
		 */
		public AttentdantInfo Out;
	}

	/**
	 * Parsed from the URLs.TIME response. If time is -100 and error is not blank, a confirm dialog
	 * opens ChangePasswordActivity. Any other non-blank error is shown as an alert. Otherwise time
	 * is stored as the attendance time.
	 */
	public class TimeModel {
		public long time;
		public String error;
	}
	
	// - PRIVATE VARIABLES
	@Bind private int CategoryId;
	@Bind private ShopInfo Shop;
	private ProgressDialog progress;
	/**
	 * Static, so it outlives this activity instance. load replaces it with a new list. Index 0 is
	 * the first GUID group in the order byShop returns, and the adapter, the buttons and both
	 * listeners all treat that entry as the current one.
	 */
	private static ArrayList<AttendantModel> ATTENDANT = new ArrayList<MainActivity.AttendantModel>();
	private View panelNote;
	private ImageLoader im;
	private ImageButton btnCheckin, btnCheckout;
	private EditText txtComment;
	private CheckBox cbSupport, cbOffline, cbOther;
	private GridView gvAttendant;

	/**
	 * Shows history in the grid and hides entry 0 while it is incomplete, because that entry is
	 * shown on the large buttons instead. Example: with three entries where entry 0 has only In,
	 * getCount is 2 and position 0 maps to ATTENDANT index 1.
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		// Shows record times to the minute, for example 2024-01-05 08:30; getView turns the stored
		// epoch milliseconds into a Date before formatting.
		private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		@Override
		public int getCount() {
			if (ATTENDANT.size() == 0) {
				return 0;
			}
			// An entry missing either side counts as the open one and is left out of the count.
			if (ATTENDANT.get(0).In == null || ATTENDANT.get(0).Out == null) {
				return ATTENDANT.size() - 1;
			}
			return ATTENDANT.size();
		}

		@Override
		public Object getItem(int position) {
			if (ATTENDANT.size() > 0) {
				// Applies the same skip rule as getCount, so positions shift by one whenever entry
				// 0 is incomplete.
				if (ATTENDANT.get(0).In == null || ATTENDANT.get(0).Out == null) {
					return ATTENDANT.get(position + 1);
				}
			}
			return ATTENDANT.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AttendantModel item = (AttendantModel) getItem(position);

			// A recycled row is reused as is, so each branch below sets both the text and the
			// image it owns.
			if (convertView == null) {
				convertView = YView
						.from(MainActivity.this.getBaseContext(), R.layout.attendant_view_attendant_item)
						.getView();
			}
			if (item.In != null) {
				ImageView image = YView.find(convertView, R.id.btnCheckin).AsImageView();
				YView.find(convertView, R.id.txtCheckin).AsTextView()
						.setText(format.format(new Date(item.In.getAttendantTime())));
				CameraUtils.DisplayThumbImage(item.In.getAttendantPhoto(), 240, image);
				image.setScaleType(ScaleType.CENTER_CROP);
			}
			if (item.Out != null) {
				ImageView image = YView.find(convertView, R.id.btnCheckout).AsImageView();
				YView.find(convertView, R.id.txtCheckout).AsTextView()
						.setText(format.format(new Date(item.Out.getAttendantTime())));
				CameraUtils.DisplayThumbImage(item.Out.getAttendantPhoto(), 240, image);
				image.setScaleType(ScaleType.CENTER_CROP);
			} else {
				ImageView image = YView.find(convertView, R.id.btnCheckout).AsImageView();
				YView.find(convertView, R.id.txtCheckout).AsTextView().setText("");
				image.setImageResource(R.drawable.noimage);
				image.setScaleType(ScaleType.FIT_CENTER);
			}
			return convertView;
		}
	};
	@Override
	protected boolean IsAttendantActivity() {
		return true;
	};

	@Override
	protected void onCreate(Bundle instance) {
		// Must run before any content view is set, which is why it comes ahead of super.onCreate
		// and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(instance);
		setContentView(R.layout.attendant_activity_main);
		// Only one photo is taken per attendance action.
		setMultiCapture(false);

		progress = new ProgressDialog(this);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setCancelable(false);
		progress.setMessage("Vui lòng đợi...");

		panelNote.setVisibility(View.GONE);
		txtComment.addTextChangedListener(this);
		cbSupport.setOnCheckedChangeListener(this);
		cbOffline.setOnCheckedChangeListener(this);
		cbOther.setOnCheckedChangeListener(this);
		// Loads the full photos onto the check-in and check-out buttons in load, using the
		// launcher icon and noimage drawables.
		im = new ImageLoader(this, R.drawable.ic_launcher, R.drawable.noimage);
		gvAttendant.setAdapter(adapter);
		// On recreation the list is not loaded here. Shop comes back from the saved state in
		// onRestoreInstanceState, which then calls load.
		if (instance == null) {
			load();
		}
	}
	
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	// Reads back the same "SHOP" key written in onSaveInstanceState, and only then rebuilds
    	// the list.
    	Shop = (ShopInfo) savedInstanceState.getSerializable("SHOP");
    	load();
	}
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putSerializable("SHOP", Shop);
    }
    
    /**
     * Checks isShowing first, so it can be called more than once, as the response and done
     * callbacks both do for one request.
     */
    protected void dismissProgress(){
        if(progress.isShowing()) progress.dismiss();
    }
	
	@Override
	protected void onDestroy() {
		dismissProgress();
		super.onDestroy();
	}

	/**
	 * 5001 means check-in and 5002 means check-out. onClick sets it, and saveAttendant's response
	 * callback passes it to startCamera.
	 */
	int requestCode;
	
	@Clicked({ R.id.btnCheckin, R.id.btnCheckout })
	public void onClick(View v) {
		// The device clock is stored first. A successful time response overwrites it with the
		// server value before the camera opens.
		Preferences.put("ATTENDANT_TIME", String.valueOf(System.currentTimeMillis()));
		if (v.getId() == R.id.btnCheckin) {
			requestCode = 5001;
		} else if (v.getId() == R.id.btnCheckout) {
			requestCode = 5002;
		} else {
			return;
		}
		
		if(requestCode == 5001){
			saveAttendant();
		}

		// Check-out has two paths. If any reason box is ticked, the report check is skipped. Both
		// paths refuse when the stored check-in's day, from DateTime.getTime, differs from
		// DateTime.today().
		if (requestCode == 5002) {
			if (cbOffline.isChecked() || cbOther.isChecked() || cbSupport.isChecked()) {
				AttentdantInfo lastIn = AppContext.getAttendantController().AttendantByType(Shop.getId(),
						AttentdantInfo.IN);
				// Example: a check-in stored yesterday and a check-out pressed today give
				// different day values, so an alert asks the user to reload the shop list and
				// nothing is saved.
				if (lastIn != null && DateTime.getTime(lastIn.getAttendantTime()) != DateTime.today()) {
					Alert(R.drawable.ic_launcher,
							"Thông báo",
							"Thời gian chấm công vào và chấm công ra không khớp, vui lòng tải lại danh sách cửa hàng để cập nhật dữ liệu mới nhất !");
				} else
					saveAttendant();
			} else {
				AttentdantInfo lastIn = AppContext.getAttendantController().AttendantByType(Shop.getId(), AttentdantInfo.IN);
				if (lastIn != null && DateTime.getTime(lastIn.getAttendantTime()) != DateTime.today()) {
					Alert(R.drawable.ic_launcher,
							"Thông báo",
							"Thời gian chấm công vào và chấm công ra không khớp, vui lòng tải lại danh sách cửa hàng để cập nhật dữ liệu mới nhất !");
				} else {
					try {
						// A non-empty result from verifyReport asks the user to confirm before
						// saving. If this call throws, the exception is printed, a message is
						// shown and nothing is saved.
						String verifyReport = AppContext.getAttendantController().verifyReport(Shop.getId(), CategoryId, DateTime.today(), getUser_2().getPosition());
						// A non-blank message means the report is incomplete. Choosing the first
						// button still proceeds to saveAttendant; the second only dismisses the
						// dialog.
						if(!StringUtils.IsNullOrWhiteSpace(verifyReport)) {
							Confirm3("Thông báo",
						    		verifyReport,
						            new DialogInterface.OnClickListener(){
						                @Override
						                public void onClick(DialogInterface dialog, int which) {
						                	saveAttendant();
						                }
						            },
						            new DialogInterface.OnClickListener(){
						                @Override
						                public void onClick(DialogInterface dialog, int which) {
						                    dialog.dismiss();
						                }
						            }
						    );
						}
						else{
							saveAttendant();
						}
						// Returning here stops the catch block's alert from running on the normal
						// path.
						return;
					} catch (Exception e) {
						e.printStackTrace();
						Alert("Đã xảy ra lỗi, vui lòng thử lại.");
					}
					
				}
			}
		}
	}

	/**
	 * First network step of an action. It gets the server time and opens the camera with
	 * requestCode; onImage then handles the photo. The dialogs go through runOnUiThread, while
	 * startCamera is called straight from the response callback.
	 */
	void saveAttendant(){
		progress.show();
		Http.post(URLs.TIME)
		.execute(new HttpConnectionFuture.ResponseCallback() {
			@Override
			public void onResponse(Response response) throws Exception {
				String text = response.readToEnd();
				Log.i("TIME", text);
				final TimeModel timeModel = JsonUtils.fromJson(text, TimeModel.class);
				dismissProgress();
				// An unparseable or empty response ends silently once the spinner is closed.
				if (timeModel == null) {
					return;
				}

				// The -100 code with a message leads the user to ChangePasswordActivity, and the
				// camera is not opened.
				if(timeModel.time == -100 && !StringUtils.IsNullOrWhiteSpace(timeModel.error)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Confirm(R.drawable.ic_launcher,
									"Thông báo",
									timeModel.error,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent(MainActivity.this, ChangePasswordActivity.class);
											startActivity(intent);
										}
									});
						}
					});
				}
				else if(timeModel.time != -100 && !StringUtils.IsNullOrWhiteSpace(timeModel.error)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Alert(timeModel.error);
						}
					});
				}
				else {
					// Saves the server time so the record built later does not depend on the
					// device clock.
					Preferences.put("ATTENDANT_TIME", String.valueOf(timeModel.time));
					startCamera(requestCode);
				}
			}
		})
		.onTimeout(new ErrorCallback() {
			@Override
			public void onError(Throwable cause) {
				dismissProgress();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Alert("Vui lòng kiểm tra lại kết nối INTERNET.");
					}
				});
			}
		})
		.onError(new ErrorCallback() {
			@Override
			public void onError(Throwable cause) {
				dismissProgress();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Alert("Vui lòng kiểm tra lại kết nối INTERNET.");
					}
				});
			}
		})
		.done(new Action<Void>() {
			@Override
			public void run(Void parameter) throws Exception {
				dismissProgress();
			}
		});
	}
	
	
	/**
	 * Runs after a photo is taken. It fetches the server time again, then on the UI thread builds
	 * a record from the photo path, the inherited Latitude, Longitude and Accuracy, and the stored
	 * time. The same three outcomes as saveAttendant apply.
	 */
	@Override
	protected void onImage(long id, int type, final String path) {
		progress.show();
		Http.post(URLs.TIME)
			.execute(new HttpConnectionFuture.ResponseCallback() {
				@Override
				public void onResponse(Response response) throws Exception {
					String text = response.readToEnd();
					Log.i("TIME", text);
					final TimeModel timeModel = JsonUtils.fromJson(text, TimeModel.class);
					dismissProgress();
					if (timeModel == null) {
						return;
					}

					if (timeModel.time == -100 && !StringUtils.IsNullOrWhiteSpace(timeModel.error)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Confirm(R.drawable.ic_launcher,
										"Thông báo",
										timeModel.error,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Intent intent = new Intent(MainActivity.this, ChangePasswordActivity.class);
												startActivity(intent);
											}
										});
							}
						});
					} else if (timeModel.time != -100 && !StringUtils.IsNullOrWhiteSpace(timeModel.error)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Alert(timeModel.error);
							}
						});
					} else {
						Preferences.put("ATTENDANT_TIME", String.valueOf(timeModel.time));
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The shop's latest record decides whether this photo opens a new
								// pair or closes the open one.
								AttentdantInfo last = AppContext.getAttendantController().lastAttendant(Shop.getId());

								AttentdantInfo info = new AttentdantInfo();
								info.setShopId(Shop.getId());
								info.setLatitude(Latitude);
								info.setLongitude(Longitude);
								info.setAccuracy((float) Accuracy);
								info.setAttendantPhoto(path);
								// Reads back the server time written just above, in milliseconds.
								info.setAttendantTime(Preferences.getLong("ATTENDANT_TIME"));
								// Example: if the last record is a check-in, this one reuses its
								// GUID as type 2, so load puts both in one AttendantModel. If the
								// last record is a check-out, or there is none, a new GUID starts
								// a type 1 record. For any other last type, neither GUID nor type
								// is set before insert.
								if (last == null || last.getAttendantType() == AttentdantInfo.OUT) {
									info.setGuid(UUID.randomUUID().toString());
									info.setAttendantType(1);
								} else if (last != null && last.getAttendantType() == AttentdantInfo.IN) {
									info.setGuid(last.getGuid());
									info.setAttendantType(2);
								}
								AppContext.getAttendantController().insert(info);
								// Rebuilds the list so the new record shows on the buttons and in
								// the grid.
								load();
							}
						});
					}
				}
			})
			.onTimeout(new ErrorCallback() {
				@Override
				public void onError(Throwable cause) {
					dismissProgress();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Alert("Vui lòng kiểm tra lại kết nối INTERNET.");
						}
					});
				}
			})
			.onError(new ErrorCallback() {
				@Override
				public void onError(Throwable cause) {
					dismissProgress();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Alert("Vui lòng kiểm tra lại kết nối INTERNET.");
						}
					});
				}
			})
			.done(new Action<Void>() {
				@Override
				public void run(Void parameter) throws Exception {
					dismissProgress();
				}
			});
	}

	/**
	 * Rebuilds ATTENDANT from the shop's stored records, then resets and sets up the buttons and
	 * note panel from entry 0. It uses a new AttendantController here, not the one from
	 * AppContext.
	 */
	public void load() {
		ATTENDANT = new ArrayList<MainActivity.AttendantModel>();
		// The LinkedHashMap keeps the first-seen order of each GUID, so ATTENDANT follows byShop's
		// order. Example: records A-in, A-out, B-in give two models, [A complete, B with In only].
		LinkedHashMap<String, AttendantModel> dict = new LinkedHashMap<String, AttendantModel>();
		AttendantController ctrl = new AttendantController();
		List<AttentdantInfo> list = ctrl.byShop(Shop.getId());
		if (list != null) {
			for (AttentdantInfo info : list) {
				if (!dict.containsKey(info.getGuid())) {
					AttendantModel model = new AttendantModel();
					model.Guid = info.getGuid();
					dict.put(model.Guid, model);
				}
				// Types other than 1 or 2 still create a model but fill neither side. A second
				// record of the same type for a GUID replaces the first.
				if (info.getAttendantType() == 1) {
					dict.get(info.getGuid()).In = info;
				} else if (info.getAttendantType() == 2) {
					dict.get(info.getGuid()).Out = info;
				}
			}
		}
		ATTENDANT.addAll(dict.values());
		adapter.notifyDataSetChanged();

		panelNote.setVisibility(View.GONE);

		// Default state: check-in is available and check-out is hidden. It stays this way for an
		// empty list or a complete entry 0, which returns just below.
		btnCheckin.setVisibility(View.VISIBLE);
		btnCheckin.setImageResource(R.drawable.noimage);
		btnCheckin.setScaleType(ScaleType.FIT_CENTER);
		btnCheckin.setEnabled(true);
		btnCheckout.setVisibility(View.GONE);
		btnCheckout.setImageResource(R.drawable.noimage);
		btnCheckout.setScaleType(ScaleType.FIT_CENTER);
		btnCheckout.setEnabled(false);
		if (ATTENDANT.size() > 0) {
			AttendantModel item = ATTENDANT.get(0);
			if (item.In != null && item.Out != null) {
				return;
			}
			// Both sides are null only when every record for that GUID had a type other than 1 or
			// 2.
			if (item.In == null && item.Out == null) {
				btnCheckin.setVisibility(View.VISIBLE);
				btnCheckin.setImageResource(R.drawable.noimage);
				btnCheckin.setScaleType(ScaleType.FIT_CENTER);
				btnCheckin.setEnabled(true);

				btnCheckout.setVisibility(View.GONE);
				btnCheckout.setImageResource(R.drawable.noimage);
				btnCheckout.setScaleType(ScaleType.FIT_CENTER);
				btnCheckout.setEnabled(false);

				panelNote.setVisibility(View.GONE);

			} else {
				// An open check-in locks the check-in button on its photo, enables check-out and
				// shows the note panel with the saved note and reason.
				if (item.In != null) {
					im.DisplayImage(item.In.getAttendantPhoto(), btnCheckin);
					btnCheckin.setScaleType(ScaleType.CENTER_CROP);
					btnCheckin.setVisibility(View.VISIBLE);
					btnCheckin.setEnabled(false);
					btnCheckout.setVisibility(View.VISIBLE);
					btnCheckout.setImageResource(R.drawable.noimage);
					btnCheckout.setScaleType(ScaleType.FIT_CENTER);
					btnCheckout.setEnabled(true);

					// With the listeners attached, setText and any setChecked that changes a box
					// fire afterTextChanged or onCheckedChanged, which save the same values back
					// through saveOrUpdate.
					cbSupport.setChecked(false);
					cbOffline.setChecked(false);
					cbOther.setChecked(false);
					txtComment.setText(item.In.getNote());
					// Any CheckBox checked ?
					if (item.In.getReasonId() != null) {
						int reasonId = item.In.getReasonId();
						switch (reasonId) {
						case 1:
							cbSupport.setChecked(true);
							cbOffline.setChecked(false);
							cbOther.setChecked(false);
							break;
						case 2:
							cbSupport.setChecked(false);
							cbOffline.setChecked(true);
							cbOther.setChecked(false);
							break;
						case 3:
							cbSupport.setChecked(false);
							cbOffline.setChecked(false);
							cbOther.setChecked(true);
							break;
						}
					}

					panelNote.setVisibility(View.VISIBLE);
				}
				// Reached only when entry 0 is incomplete, so a check-out here has no check-in;
				// its photo is shown and the button is disabled.
				if (item.Out != null) {
					im.DisplayImage(item.Out.getAttendantPhoto(), btnCheckout);
					btnCheckout.setScaleType(ScaleType.CENTER_CROP);
					btnCheckout.setEnabled(false);
				}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Saves the note to entry 0's check-in on every edit. Nothing is stored when the list is
		// empty or entry 0 has no check-in.
		if (ATTENDANT != null && ATTENDANT.size() > 0) {
			AttendantModel item = ATTENDANT.get(0);
			if (item != null) {
				if (item.In != null) {
					item.In.setNote(s.toString());
					AppContext.getAttendantController().saveOrUpdate(item.In);
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Temporarily unregister
		cbSupport.setOnCheckedChangeListener(null);
		cbOffline.setOnCheckedChangeListener(null);
		cbOther.setOnCheckedChangeListener(null);

		AttendantModel item = ATTENDANT.get(0);
		// Behavior
		if (item != null && item.In != null) {
			// The boxes act as one choice. Ticking one clears the other two and stores its reason
			// id. Unticking stores null, so a reason id is only ever 1, 2, 3 or null.
			if (buttonView.getId() == R.id.cbSupport) {
				cbOffline.setChecked(false);
				cbOther.setChecked(false);
				if (isChecked) {
					item.In.setReasonId(1);
				} else {
					item.In.setReasonId(null);
				}
			} else if (buttonView.getId() == R.id.cbOffline) {
				cbSupport.setChecked(false);
				cbOther.setChecked(false);
				if (isChecked) {
					item.In.setReasonId(2);
				} else {
					item.In.setReasonId(null);
				}
			} else if (buttonView.getId() == R.id.cbOther) {
				cbSupport.setChecked(false);
				cbOffline.setChecked(false);
				if (isChecked) {
					item.In.setReasonId(3);
				} else {
					item.In.setReasonId(null);
				}
			} else {
				// A view other than the three boxes clears the reason and unticks all of them.
				item.In.setReasonId(null);
				cbSupport.setChecked(false);
				cbOffline.setChecked(false);
				cbOther.setChecked(false);
			}

			// Save to database
			AppContext.getAttendantController().saveOrUpdate(item.In);

			// Re-register
			cbSupport.setOnCheckedChangeListener(this);
			cbOffline.setOnCheckedChangeListener(this);
			cbOther.setOnCheckedChangeListener(this);
		}
	}

}
