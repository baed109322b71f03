/*
 * Lets a fragment receive integer codes sent by broadcast to its host activity and hand them to
 * the subclass's what(). The fragment registers a receiver in onCreate for an action built from
 * ACTION plus its "INDEX" argument, and unregisters it in onDestroy. Each broadcast's "WHAT" extra
 * is passed through a Handler, so what() runs on that handler's looper. The host activity is kept
 * as the OnFragmentCallback that subclasses reach through getLoader().
 */
package vn.com.quademex.smi_mobile.display;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import vn.com.quademex.smi_mobile.ui.YFragment;

public abstract class BaseFragment extends YFragment {
    public static String ACTION = "SS-MERCHANDISER.DISPLAY.ACTON.INDEX#";
    private OnFragmentCallback Loader;
    public final OnFragmentCallback getLoader() {
        return Loader;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentCallback, or this cast throws ClassCastException.
        Loader = (OnFragmentCallback) context;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        Loader = (OnFragmentCallback) context;
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    public abstract void what(int what);

    /**
     * Created when the fragment is constructed, so it is bound to that thread's Looper. Returning
     * false lets the Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            what(msg.what);
            return false;
        }
    });

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A null intent or a missing "WHAT" extra both give code 0.
            int what = 0;
            if (intent != null) {
                what = intent.getIntExtra("WHAT", 0);
            }
            handler.sendEmptyMessage(what);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With index 2 the receiver listens for ACTION + "2", so each fragment instance only gets
        // broadcasts for its own index.
        int index =getArguments().getInt("INDEX", 0);
        getActivity().registerReceiver(receiver, new IntentFilter(ACTION + String.valueOf(index)));
    }
}
