/*
 * Shows the audio records stored for today and for the shop id passed in the intent, and plays
 * them with one shared MediaPlayer. A row click either toggles pause on the row already chosen or
 * starts a new file. The list's tag stores the chosen position between clicks. A Handler task
 * polls the player every 100 ms to refresh the runtime label and, at the end of a file, stops
 * playback, clears the tag and reloads the list. onDestroy cancels that task before releasing the
 * player.
 */
package vn.com.quademex.smi_mobile.callguide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.base.AudioInfo;
import vn.com.quademex.smi_mobile.core.DateTime;
import vn.com.quademex.smi_mobile.data.CallGuideController;

public class AudioListActivity extends Activity{
	private MediaPlayer mdplay;
	/**
	 * Read from the "SHOPID" intent extra, defaulting to 0 when absent, and used to filter the
	 * query in loadAudio.
	 */
	private int SHOPID;
	private ListView lvAudio;
	private ImageView imgRecorder;
	private TextView lblRuntime;
	private Animation animation;
	/**
	 * The Handler is created with the activity, so the posted task runs on the thread that owns
	 * the views it updates.
	 */
	private Handler mHandler = new Handler();
	private DataAdapter adapter;
	private CallGuideController arcontroller;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_audiolist);
		
		arcontroller = new CallGuideController();
		
		SHOPID = this.getIntent().getIntExtra("SHOPID", 0);
		mdplay = new MediaPlayer();
		
		lvAudio = (ListView) findViewById(R.id.lvAudio);
		imgRecorder = (ImageView) findViewById(R.id.imgRecorder);
		lblRuntime = (TextView) findViewById(R.id.lblRuntime);
		lvAudio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AudioInfo audio = (AudioInfo) adapter.getItem(position);
				try {
					// Clicking the current item toggles pause/resume, another item starts it
					if (lvAudio.getTag() != null && position == Integer.parseInt(lvAudio.getTag().toString())) {
						if (mdplay.isPlaying()) {
							if(mdplay!=null)
								mdplay.pause();
						} else {
							if(mdplay!=null)
								mdplay.start();
						}
							
					} else {
						playAudio(audio.getAudioLocal());				
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				// Starts the 100 ms polling that keeps the runtime label moving.
				updateProgressBar();
				// The position is stored after playback is chosen, so the next click on the same
				// row takes the toggle branch.
				lvAudio.setTag(position);
				// Only visible child rows exist, so adding getFirstVisiblePosition maps a child
				// index to an adapter position. For example, with row 5 first on screen, child 2
				// is position 7. Only the playing row gets the pause icon and rotation, and every
				// other visible row is reset to the headphones icon.
				for (int i = 0; i < parent.getChildCount(); i++) {
					ImageView iv = (ImageView) parent.getChildAt(i).findViewById(
							R.id.imAudioLoad);
					if (i + parent.getFirstVisiblePosition() == position && mdplay.isPlaying()) {
						animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
						iv.setImageResource(R.drawable.pause);
						iv.setAnimation(animation);
					} else {
						iv.clearAnimation();
						iv.setImageResource(R.drawable.headphones_audio);
						}
				}

			}
		});
		loadAudio();
	}
	
	/**
	 * reset clears whatever source the player held before, so that setDataSource is accepted.
	 * prepare is synchronous, and each failure is printed and swallowed, so the click handler
	 * continues.
	 */
	private void playAudio(String audio) {
		try {
			mdplay.reset();
			mdplay.setDataSource(audio);
			mdplay.prepare();
			mdplay.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The task is removed before release so that it cannot post again and query a released
		// player.
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (mdplay != null) {
			mdplay.release();
			mdplay = null;
		}
		super.onDestroy();
	}
	
	public void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			// The label shows the total first and then the current position.
			long totalDuration = mdplay.getDuration();
			long currentDuration = mdplay.getCurrentPosition();
			lblRuntime.setText("Thời gian: "+ milliSecondsToTimer(totalDuration) + "/"
					+ milliSecondsToTimer(currentDuration));
			// The end is detected by comparing formatted strings, so it works to whole seconds.
			// For example, 65 400 ms total and 65 000 ms current both format as "1:05", which
			// counts as finished.
			if (milliSecondsToTimer(totalDuration).equals(milliSecondsToTimer(currentDuration))) {
				mdplay.stop();
				lvAudio.setTag(null);
				mHandler.removeCallbacks(this);
				// Reloading builds a new adapter, which redraws every row with the default icon.
				loadAudio();
			} else mHandler.postDelayed(this, 100);
		}
	};
	
	private void loadAudio() {
		String query = "Select * from Audio where  ADate="+ DateTime.today()+ " and ShopId = "+SHOPID;
		List<AudioInfo> audios = arcontroller.select(AudioInfo.class, query);
		// A null or empty result leaves any earlier adapter in place.
		if (audios != null && audios.size() > 0) {
			adapter = new DataAdapter(this, (ArrayList<AudioInfo>)audios);
		
			lvAudio.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Minutes are not padded and hours appear only when nonzero. For example, 3 725 000 ms gives 1
	 * hour, a remainder of 125 000, 2 minutes and 5 seconds, so "1:2:05". Under an hour, 65 400 ms
	 * gives "1:05".
	 */
	public String milliSecondsToTimer(long milliseconds) {
		String finalTimerString = "";
		String secondsString = "";
		int hours = (int) (milliseconds / (1000 * 60 * 60));
		int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
		if (hours > 0) finalTimerString = hours + ":";
		if (seconds < 10) secondsString = "0" + seconds;
		else secondsString = "" + seconds;

		finalTimerString = finalTimerString + minutes + ":" + secondsString;
		return finalTimerString;
	}
	
	class DataAdapter extends BaseAdapter {  
		private ArrayList<AudioInfo> _data = null;
		private Context context;
		
		
		public DataAdapter(Context context, ArrayList<AudioInfo> data) {
			this._data = data;
			this.context = context;
		}
		
		public ArrayList<AudioInfo> getDataProject(){
			return _data;
		}
		
		@Override
		public int getCount() {
			return _data != null ? _data.size() : 0;
		}
	
		@Override
		public Object getItem(int position) {
			// Returns null when there is no data, which the click handler would then dereference.
			return _data != null && _data.size() > 0 ? _data.get(position) : null;
		}
	
		@Override
		public long getItemId(int position) {
			// Every id is 0, and the click listener relies on position instead.
			return 0;
		}
		
		/**
		 * A new row is inflated on every call and convertView is never reused, hence the
		 * suppressed lint warning.
		 */
		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {
			AudioInfo list = _data.get(position);
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_audio, parent, false);
	
			TextView lbAudioName = (TextView) view
					.findViewById(R.id.lbAudioName);
			// The row title is the record's creation value converted with String.valueOf.
			lbAudioName.setText(String.valueOf(list.getCreateDate()));
			TextView lbAudioStatus = (TextView) view.findViewById(R.id.lbAudioStatus);
			// An IsUpload value of 1 shows "Upload", and any other value shows a blank.
			if (list.getIsUpload()==1)
				lbAudioStatus.setText("Upload");
			else 
				lbAudioStatus.setText("");
			return view;
		}	
	}
}
