/*
 * A screen listing call-guide demo videos for one shop and one category, with controls for audio
 * recording, uploading and camera photos. onResume reloads the list from CallGuideController using
 * the intent's CategoryId and the sub-category chosen in the spinner. The spinner, finished
 * downloads and the normal lifecycle all call onResume to refresh. Rows without a local file start
 * a DownloadFileFromURL task; its local path is saved back through the controller. Rows with a
 * local file open the video and start SyncViewCallGuideService. Recording state is shared with
 * RecorderService through the Preferences keys RECORD_STATUS and AUDIO_KEY.
 */
package vn.com.quademex.smi_mobile.callguide;

import vn.com.quademex.smi_mobile.core.URLs;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.base.CalGuideInfo;
import vn.com.quademex.smi_mobile.base.CallGuidePhoto;
import vn.com.quademex.smi_mobile.base.FileInfo;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.core.DateTime;
import vn.com.quademex.smi_mobile.core.Http;
import vn.com.quademex.smi_mobile.core.Intents;
import vn.com.quademex.smi_mobile.core.Preferences;
import vn.com.quademex.smi_mobile.core.Utility;
import vn.com.quademex.smi_mobile.data.CallGuideController;
import vn.com.quademex.smi_mobile.services.RecorderService;
import vn.com.quademex.smi_mobile.services.SyncFileCallGuideService;
import vn.com.quademex.smi_mobile.services.SyncViewCallGuideService;
import vn.com.quademex.smi_mobile.ui.CallGuideCategorySpinner;
import vn.com.welrinix.library.RESTFul.base.ErrorCallback;
import vn.com.welrinix.library.RESTFul.base.HttpConnectionFuture;
import vn.com.welrinix.library.RESTFul.base.Response;
import vn.com.welrinix.library.YView;
import vn.com.welrinix.library.core.ImageUtils;
import vn.com.welrinix.library.core.StringUtils;

public class MainActivity extends Activity implements View.OnClickListener {
    private Handler handler=new Handler(); 
    private CallGuideController cgcontroller;
    private ListView lvCallGuide;
    /**
     * Rows shown by the adapter; onResume replaces this list, and the adapter's count, item and id
     * methods return 0 or null while it is null.
     */
    private List<CalGuideInfo> DemoList;    
    private int CategoryId;
    private Button btnListAudio;
    private ProgressBar bar;
    private ShopInfo SHOP;
    private ImageView btnRecoder;
    private ImageView btnUpload;
    private CallGuideCategorySpinner cfcs;
    //AlertDialog
   	private AlertDialog alert;
    //服务广播接收器
    private final BroadcastReceiver receiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context,Intent intent) {
                    // The filter registered in onClick lists only CALLGUIDEUPLOAD, so the check
                    // below mostly guards against other senders.
                    String action=intent.getAction();
                    if(action.equalsIgnoreCase(Intents.CALLGUIDEUPLOAD)){
                            if(intent.hasExtra("ERROR")){
                            	Toast.makeText(getApplicationContext(), intent.getStringExtra("ERROR")+"", Toast.LENGTH_LONG).show(); 
                            }
                            try {bar.setVisibility(View.GONE);} catch (Exception e) {}
                            // The receiver removes itself after the first upload result, so each
                            // press of the upload button registers it again. The try swallows the
                            // IllegalArgumentException Android throws when the receiver is no
                            // longer registered, for example after onDestroy has already removed
                            // it.
                            try {unregisterReceiver(receiver);} catch (Exception e) {}
                    }
            }
    };

   	@Override
   	public void onCreate(Bundle savedInstanceState) {
   		// The no-title feature has to be requested before the content view is set, so this call
   		// comes first.
   		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
   		super.onCreate(savedInstanceState);
   		setContentView(R.layout.callguide_main_activity);
   		lvCallGuide=(ListView) findViewById(R.id.lvCallGuide);
   		cgcontroller=new CallGuideController();
   		// CategoryId defaults to 0 when the launching intent has no extra. SHOP is read as a
   		// serializable extra and dereferenced by many handlers below.
   		CategoryId=getIntent().getIntExtra("CategoryId", 0);
   		SHOP=(ShopInfo)getIntent().getSerializableExtra("Shop");
   		btnListAudio=(Button) findViewById(R.id.btnListAudio);
   		btnListAudio.setOnClickListener(this);
   		bar=(ProgressBar) findViewById(R.id.progressBar1);
   		bar.setVisibility(View.GONE);   		
   		btnRecoder=(ImageView) findViewById(R.id.btnRecoder);
   		btnRecoder.setOnClickListener(this);
   		btnUpload=(ImageView) findViewById(R.id.btnUpload);
   		btnUpload.setOnClickListener(this);
   		cfcs=(CallGuideCategorySpinner) findViewById(R.id.catechild);
   		cfcs.load();
   		cfcs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Choosing a sub-category calls onResume directly, so the list is reloaded with
				// the new filter without a real lifecycle change.
				onResume();				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {					
			}
		});   		
   		// Each new instance resets the recording flag to false, so the record button first takes
   		// the start branch.
   		Preferences.put("RECORD_STATUS", false);
   	}
   	/**
   	 * Sends the stop command to the recorder: the STOP_SERVICE action carries SAVE (1 when called
   	 * from the save dialog) and CATECHILD as extras. startService delivers this intent before
   	 * stopService asks the service to end.
   	 */
   	public void ActionAudio(Intent intentRecoder,int SAVE,int CATECHILD) {
		intentRecoder.setAction("STOP_SERVICE");		
		Bundle bundle = new Bundle();
		bundle.putInt("SAVE",SAVE);			
		bundle.putInt("CATECHILD",CATECHILD);
		intentRecoder.putExtras(bundle);
		startService(intentRecoder);
		stopService(intentRecoder);
	} 	
   	@Override
   	protected void onResume() {
   		int CATECHILD=0;
   		// If the spinner has no selection, or getSelectedItem throws, the sub-category stays 0.
   		try {CATECHILD=cfcs.getSelectedItem().getCategoryId();} catch (Exception e) {}
   		DemoList=cgcontroller.GetListDemo(CategoryId,CATECHILD);
   		// Setting the adapter again rebinds the list after DemoList has been swapped for a new
   		// object.
   		lvCallGuide.setAdapter(adapter);
   		adapter.notifyDataSetChanged();
   		super.onResume();
   	}
   	/**
   	 * Creates "SMI For PS", its "CallGuide" subfolder and "SMI For PS/Images" when they are
   	 * missing, and returns the Images folder. onActivityResult looks for camera files there.
   	 */
   	public File getImageDir1() {
        File dir = new File(Environment.getExternalStorageDirectory(), "SMI For PS");
        if (!dir.exists())
            dir.mkdir();
        File callGuideDir = new File(dir, "CallGuide");
        if (!callGuideDir.exists())
            callGuideDir.mkdir();
        dir = new File(dir, "Images");
        if (!dir.exists())
            dir.mkdir();
        return dir;
    }
   	@SuppressLint("SimpleDateFormat") public String getFileName1() {
        String dateStamp = "IMAGE__" + new SimpleDateFormat("yyyyMMdd").format(new Date());
        dateStamp = dateStamp + "_" + System.currentTimeMillis();
        dateStamp = dateStamp + "_" + Utility.getIMEI(this);
        dateStamp = dateStamp + "_" + UUID.randomUUID().toString();
        dateStamp = dateStamp + "_" + getClass().getName();
        // Only the hash of the combined string is kept. The name is therefore a signed int plus
        // ".query", for example "-1234567.query", and it can start with a minus sign.
        dateStamp = dateStamp.hashCode() + ".query";    
        // Stored so that onActivityResult can rebuild the photo path after the camera activity
        // returns.
        Preferences.put("IMAGE_CAMERA", dateStamp);
        return dateStamp;
    }
   	/** Progress Dialog type (0 - for Horizontal progress bar) */
    public static final int progress_bar_type = 0;
    /** Progress Dialog Object */
    private ProgressDialog pDialog;
    /** Show Progress Dialog */
    @SuppressWarnings("deprecation")
	@Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case progress_bar_type: // we set this to 0
            // Id 0 builds the horizontal 0–100 dialog that showDialog in DownloadFileFromURL asks
            // for. It is kept in pDialog so onProgressUpdate and onPostExecute can set its
            // progress.
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Đang tải file. Vui lòng chờ...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(true);
            pDialog.show();
            return pDialog;
        default:
            return null;
        }
    }
   	public File getImageDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "SMI For PS");
        if (!dir.exists())
            dir.mkdir();
        dir = new File(dir, "CallGuide");
        if (!dir.exists())
            dir.mkdir();
        return dir;
    }
   	@SuppressLint("SimpleDateFormat") public String getFileName() {
        String dateStamp = "CallGuide__" + new SimpleDateFormat("yyyyMMdd").format(new Date());
        dateStamp = dateStamp + "_" + System.currentTimeMillis();
        dateStamp = dateStamp + "_" + UUID.randomUUID().toString();
        dateStamp = dateStamp + "_" + getClass().getName();
        // Same scheme as getFileName1 but with ".mp4" and without the IMEI. Download targets
        // become getImageDir() plus this name.
        dateStamp = dateStamp.hashCode() + ".mp4";
        return dateStamp;
    }
   	
   	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The file name comes from the IMAGE_CAMERA preference written by getFileName1. The
            // request code is later stored as the photo's DemoId.
            String Path = getImageDir1().getPath() + "/" + Preferences.getString("IMAGE_CAMERA");
            File source = new File(Path);
            if (source.exists()) {
                // The copy is written next to the source with an "I" prefix, for example
                // "I-1234567.query".
                File destination = new File(source.getParent(), "I" + source.getName());
                boolean copy = false;
                long modified = System.currentTimeMillis();
                try {
                    copy = ImageUtils.copy60(Path, destination.getPath(), 1024);
                    // On a successful copy with an existing result, the record points to the copy
                    // and the original is deleted. A successful copy with no result file leaves
                    // the path empty. A failed copy keeps the original path.
                    if (copy) {
                        if (destination.exists()) {
                            FileInfo fi = new FileInfo(destination);
                            fi.setDateModified(modified);
                            Path = destination.getPath();
                            try {
                                source.delete();
                            } catch (Exception e) {
                            }
                        } else
                            Path = "";
                    } else {
                        FileInfo fi = new FileInfo(source);
                        fi.setDateModified(modified);
                    }
                } catch (Exception e) {
                    // Any exception from the copy stores an empty link, but the photo row is still
                    // inserted below.
                    Path = "";
                }				

				// Stored file name, for example shop 42 and request code 7 give
				// "CallGuide_42_7_<DateTime.now1()>.jpg".
				String FileName="CallGuide_" + SHOP.getId() + "_" + (requestCode) + "_" + DateTime.now1() + ".jpg";
				CallGuidePhoto cgdetail=new CallGuidePhoto();
				cgdetail.setDemoId(requestCode);
				cgdetail.setAuditDate(DateTime.today());
				cgdetail.setLinkPhoto(Path);
				cgdetail.setShopId(SHOP.getId());
				cgdetail.setFilePath(FileName);
				cgdetail.setCreateDate(DateTime.now1());
				cgcontroller.insert(cgdetail);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }   	
   	/**
   	 * Renders each demo as a name plus a download icon. Items with a local link get a tap-to-play
   	 * handler on the name and a check icon with no click handler. Items without one get a download
   	 * handler.
   	 */
   	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			YView view;
			// A fresh row is inflated whenever the item has no local link. A recycled row could
			// otherwise keep the check icon and play handler set for a downloaded item.
			if (convertView == null || StringUtils.IsNullOrWhiteSpace(((CalGuideInfo) getItem(position)).getLinkLocal())) {
				view = YView.from(getBaseContext(), R.layout.callguide_item_demo);
			} else {
				view = YView.from(convertView);
			}
			
			final CalGuideInfo cinfo = (CalGuideInfo) getItem(position);
			
			YView txtDemoName=view.find(R.id.txtDemoName);
			txtDemoName.setText(cinfo.getName());
			
			YView imgDownload=view.find(R.id.imgDownload);
			try {
				if(!StringUtils.IsNullOrWhiteSpace(cinfo.getLinkLocal())){
					txtDemoName.setOnClickListener(new android.view.View.OnClickListener() {
		            	
						@Override
						public void onClick(View clicked) {		
							//Start Services
			    			Intent iServices=new Intent(getApplicationContext(),SyncViewCallGuideService.class);
			    			// The view-tracking service is started with the shop and demo ids
			    			// before the player opens.
			    			iServices.putExtra("ShopId",SHOP.getId());
			    			iServices.putExtra("DemoId",cinfo.getDemoId());			                				    			
			    			startService(iServices);
							// The stored local path is handed to any app that can view
							// "video/mp4".
							Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(cinfo.getLinkLocal()));
							intent.setDataAndType(Uri.parse(cinfo.getLinkLocal()), "video/mp4");
							startActivity(intent);
						}				
					});				
				}
				if(StringUtils.IsNullOrWhiteSpace(cinfo.getLinkLocal())){
					imgDownload.setOnClickListener(new android.view.View.OnClickListener() {
		            	
						@Override
						public void onClick(View clicked) {
							// Only one download runs at a time. A running task in the shared
							// downfile field is cancelled before the new one starts.
							if((downfile != null)&&(downfile.getStatus() != AsyncTask.Status.FINISHED)){
								downfile.cancel(true);
				    		}
							downfile=new DownloadFileFromURL(cinfo.getDemoId(),getImageDir().getPath()+"/"+getFileName()); 
							downfile.execute(cinfo.getFileUrl());
							isdownload = true;	            	
						}				
					});
				}
				else{
					// The click handler is cleared on the underlying view, so a downloaded row no
					// longer reacts to the icon.
					imgDownload.getView().setOnClickListener(null);
					imgDownload.setImage(getResources().getDrawable(R.drawable.icon_ok2));
				}
			} catch (Exception e) {}	    
			return view.getView();
		}
		@Override
		public long getItemId(int index) {
			// Ids come from each item's get_id, not from its position.
			if (DemoList == null) return 0;
			return DemoList.get(index).get_id();
		}
		@Override
		public Object getItem(int index) {
			if (DemoList == null) return null;
			return DemoList.get(index);
		}
		@Override
		public int getCount() {
			if (DemoList == null) return 0;
			return DemoList.size();
		}
	};

	@Override
	public void onBackPressed() {
		// Pending download and view tasks are cancelled before leaving the screen. The same steps
		// are repeated in onStop and onDestroy.
		if((downfile != null)&&(downfile.getStatus() != AsyncTask.Status.FINISHED)){
			downfile.cancel(true);
		}
		try {
			if((viewvideo != null)&& (viewvideo.getStatus() != AsyncTask.Status.FINISHED)){
				viewvideo.cancel(true);
			}
		} catch (Exception e) {}
		super.onBackPressed();
	}
	/**
     * Hien thi thong bao.
     * 
     */
    public void Alert(String title, String message) {
    	// Shows a non-cancelable dialog with a single dismissing OK button. Each call replaces the
    	// dialog held in the alert field.
    	alert = new AlertDialog.Builder(this).create();
		alert.setIcon(R.drawable.ic_launcher);
		alert.setCancelable(false);
		alert.setTitle(title);
		alert.setMessage(message);	
		alert.setButton("OK", new DialogInterface.OnClickListener() {    			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();    			
			}
		});
		alert.show();
    }
    /**
     * YES runs the caller's listener and NO only dismisses. The overload below lets the caller
     * supply both handlers.
     */
    public void Confirm(String title, String message, DialogInterface.OnClickListener yes) {   
    	alert = new AlertDialog.Builder(this).create();
    	alert.setIcon(R.drawable.ic_launcher);
    	alert.setCancelable(false);
    	alert.setTitle(title);
    	alert.setMessage(message);
    	alert.setButton("YES", yes);
    	alert.setButton2("NO", new DialogInterface.OnClickListener(){    			
	    	public void onClick(DialogInterface dialog, int which) {
	    		dialog.dismiss(); 
	    	}
	    });
    	alert.show();
    }
    public void Confirm(String title, String message, DialogInterface.OnClickListener yes,DialogInterface.OnClickListener no) {   
    	alert = new AlertDialog.Builder(this).create();
    	alert.setIcon(R.drawable.ic_launcher);
    	alert.setCancelable(false);
    	alert.setTitle(title);
    	alert.setMessage(message);
    	alert.setButton("YES", yes);
    	alert.setButton2("NO", no);
    	alert.show();
    }	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btnRecoder){
			final Intent intent=new Intent(getApplicationContext(),RecorderService.class);
			// RECORD_STATUS selects between stopping an active recording (true) and starting one
			// (false or unset).
			if(Preferences.getBoolean("RECORD_STATUS")){
				String current=String.valueOf(SHOP.getId())+"-" + 0;
				// AUDIO_KEY is "<shopId>-0", for example "42-0" for shop 42. A non-blank key for a
				// different shop blocks stopping here and shows a notice instead.
				if(!StringUtils.IsNullOrWhiteSpace(Preferences.getString("AUDIO_KEY")) && !current.equals(Preferences.getString("AUDIO_KEY"))){
					Alert("Thông báo", "Bạn đang ghi âm ở 1 chỗ khác, vui lòng tắt ghi âm trước.");
				}				
				else{
					// The stop dialog asks for a sub-category before the recording can be saved.
					final Dialog dialog = new Dialog(this);
					dialog.setContentView(R.layout.dialog_audio);
					dialog.setTitle("Thông báo");
					Button btnSaveAudio = (Button) dialog.findViewById(R.id.btnSaveAudio);
					final CallGuideCategorySpinner cfcs1=(CallGuideCategorySpinner) dialog.findViewById(R.id.catechildaudio);
					cfcs1.load();
					btnSaveAudio.setOnClickListener(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View clicked) {
							// Category 0 means nothing was chosen, so saving is refused and the
							// dialog stays open.
							int CATECHILD=cfcs1.getSelectedItem().getCategoryId();
							if(CATECHILD==0){
								Alert("Thông báo", "Bạn phải chọn ngành hàng!");
								btnRecoder.setImageDrawable(getResources().getDrawable(R.drawable.ic_record_stop));
								return;
							}
							// Sends STOP_SERVICE with SAVE=1 and the chosen category, then
							// switches the button back to the record icon.
							ActionAudio(intent,1,CATECHILD);
							btnRecoder.setImageDrawable(getResources().getDrawable(R.drawable.ic_recorder));
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
			else{
	    		// Starts recording and remembers which shop it belongs to, so a later stop from
	    		// another shop is refused.
	    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		intent.setAction("START_SERVICE");
	    		startService(intent);
	    		String SECRETKEY =String.valueOf(SHOP.getId())+"-" + 0;
	    		Preferences.put("AUDIO_KEY", SECRETKEY);
				btnRecoder.setImageDrawable(getResources().getDrawable(R.drawable.ic_record_stop));
			}
		}
		if(v.getId()==R.id.btnUpload){
			IntentFilter filter = new IntentFilter();
        	filter.addAction(Intents.CALLGUIDEUPLOAD);
        	// The receiver is registered before the service starts, so the service's
        	// CALLGUIDEUPLOAD broadcast can hide the progress bar and show any ERROR extra.
        	registerReceiver(receiver, filter);        	
        	bar.setVisibility(View.VISIBLE);
			startService(new Intent(this, SyncFileCallGuideService.class));	
			
		}
		// Opens the recorded-audio list for the current shop.
		if(v.getId()==R.id.btnListAudio){
			Intent I1=new Intent(MainActivity.this,AudioListActivity.class);
			I1.putExtra("SHOPID", SHOP.getId());
			startActivity(I1);
		}
	}	
	//--- Download video
	private Boolean isdownload=false;		
	/**
	 * Downloads a demo video to OutLink, showing progress in the dialog. On success it records
	 * OutLink as the demo's local link for DemoId and refreshes the list.
	 */
	public class DownloadFileFromURL extends AsyncTask<String, String, String> {
		public int DemoId;
		public String OutLink;
		public DownloadFileFromURL(int DemoId,String OutLink){
			this.OutLink=OutLink;
			this.DemoId=DemoId;
		}
		/**
    	 * Before starting background thread
    	 * Show Progress Bar Dialog
    	 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Opens dialog id 0 through onCreateDialog, which sets pDialog before any progress
			// update arrives.
			showDialog(progress_bar_type);
		}
		@Override
	    protected String doInBackground(String... f_url) {
	        int count;
	        InputStream input = null;
	        OutputStream output = null;
	        try {
	            URL url = new URL(f_url[0]);
	            URLConnection connection = url.openConnection();
	            connection.connect();
	            // this will be useful so that you can show a tipical 0-100% progress bar
	            int lenghtOfFile = connection.getContentLength();
	            // download the file
	            input = new BufferedInputStream(url.openStream(),8192);
	            // Output stream
	            output = new FileOutputStream(OutLink);
	            // Copies the stream in 1024-byte chunks. After each chunk the percentage
	            // total*100/length is published; for example 500000 of 2000000 bytes gives 25.
	            // total is a long, so the multiplication does not overflow for large files.
	            byte data[] = new byte[1024];
	            long total = 0;
	            while ((count = input.read(data)) != -1) {
	                total += count;
	                // publishing the progress....
	                // After this onProgressUpdate will be called
	                publishProgress(""+(int)((total*100)/lenghtOfFile));
	                // writing data to file
	                output.write(data, 0, count);
	            }
	            // flushing output
	            output.flush();
	            // closing streams
	            output.close();
	            input.close();
	        }
	        catch (Exception e) {
	           Log.e("Error: ", e.getMessage());
	           // A non-null result marks failure for onPostExecute.
	           return "ERROR";
	        }
	        finally {
	            try {if (output != null) output.close();} catch (Exception e) {}
	            try {if (input != null) input.close();} catch (Exception e) {}
	        }
	        // null means success.
	        return null;
	    }
	    /**
    	 * Updating progress bar
    	 * */
	    @Override
	    protected void onProgressUpdate(String... progress) {
	        // setting progress percentage
	        pDialog.setProgress(Integer.parseInt(progress[0]));
	    }
	    /**
    	 * After completing background task
    	 * Dismiss the progress dialog
    	 * **/
	    @Override
	    protected void onPostExecute(String file_url) {
	        // dismiss the dialog after the file was downloaded
	        try {dismissDialog(progress_bar_type);} catch (Exception e) {}	       
	        // A failure resets the progress to 0 and shows a toast without saving a link.
	        if (file_url != null) {
	            isdownload=false;
	            pDialog.setProgress(0);
	            Toast.makeText(getApplicationContext(), "Download thất bại", Toast.LENGTH_SHORT).show();
	            return;
	        }
	        Toast.makeText(getApplicationContext(), "Download thành công", Toast.LENGTH_SHORT).show();
	        isdownload=false;	        
	        // Stores the downloaded path for this demo. onResume then reloads the list, so the row
	        // shows the check icon and plays the file when tapped.
	        cgcontroller.UpdateLinkLocal(DemoId,OutLink);
	        pDialog.setProgress(0);
	        onResume();
	    }
	}
	/**
	 * The only reference to the current download. It is replaced on each new download and checked
	 * by the lifecycle methods for cancelling.
	 */
	DownloadFileFromURL downfile=null;
	@Override
	protected void onStop() {
		if((downfile != null)&&(downfile.getStatus() != AsyncTask.Status.FINISHED)){
			downfile.cancel(true);
		}
		try {
			if((viewvideo != null)&& (viewvideo.getStatus() != AsyncTask.Status.FINISHED)){
				viewvideo.cancel(true);
			}
		} catch (Exception e) {}
		super.onStop();
	}
	//--- View Video
	ViewVideo viewvideo=null;
	/**
	 * Posts a view record for DemoId to URLs.UPLOAD_CALLGUIDE. The form carries ShopId, DemoId and
	 * a VIEWVIDEO marker.
	 */
	public class ViewVideo extends AsyncTask<String, String, String> {
		public int DemoId;
		public ViewVideo(int DemoId){
			this.DemoId=DemoId;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();						
		}
		@Override
	    protected String doInBackground(String... f_url) {
	        try {
	        	Map<String, String> data = new HashMap<String, String>();
            	data.put("ShopId", SHOP.getId()+"");
            	data.put("DemoId", DemoId+"");
            	data.put("VIEWVIDEO", "VIEWVIDEO");
            	// Prepare the future object.
            	String cUrl=URLs.UPLOAD_CALLGUIDE;            	
            	// The response callback is empty. Errors and timeouts are only printed through the
            	// callbacks registered below.
            	final HttpConnectionFuture future = Http.post(cUrl).Form(data).Header("Content-Type", "multipart/form-data")            			
            			.execute(new HttpConnectionFuture.ResponseCallback() { 
					@Override
					public void onResponse(Response response) throws Exception {}
				});

            	// Invoked when an bad error occurred.
            	future.onError(new ErrorCallback() {
            		@Override
            		public void onError(Throwable e) {
            			e.printStackTrace();
            		}
            	});

            	// Invoked when Timeout.
            	future.onTimeout(new ErrorCallback() {
            		@Override
            		public void onError(Throwable e) {
            			e.printStackTrace();
            		}
            	});
	        }
	        catch (Exception e) {
	           Log.e("Error: ", e.getMessage());
	        }
	        // The task always returns null, and onPostExecute does nothing with it.
	        return null;
	    }
	    @Override
	    protected void onProgressUpdate(String... progress) {
	    }
	    @Override
	    protected void onPostExecute(String file_url) {	     
	        	     
	    }
	}	
	@Override
	protected void onDestroy() {
		if((downfile != null)&&(downfile.getStatus() != AsyncTask.Status.FINISHED)){
			downfile.cancel(true);
		}
		try {
			if((viewvideo != null)&& (viewvideo.getStatus() != AsyncTask.Status.FINISHED)){
				viewvideo.cancel(true);
			}
		} catch (Exception e) {}
		// Removes the upload receiver in case no upload result arrived. The try absorbs the
		// exception thrown when the receiver had already removed itself.
		try {unregisterReceiver(receiver);} catch (Exception e) {}   				
		super.onDestroy();
	}
}
