/*
 * Static entry point for logging: each error goes to Android's logcat and is also saved as a
 * LogInfo row through one shared LogController. init must run first, because the controller and
 * context start as null. Without it the query and clear methods throw, while the e methods catch
 * the failure and print it.
 */
package vn.com.welrinix.library.logs;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.List;

import vn.com.welrinix.library.core.Helper;

public class Logs {

    static private LogController logs;
    static private Context Context;

    public static void init(Context context) {
        logs = new LogController(context);
        Context = context;
    }

    public static List<LogInfo> All(){
        return logs.All();
    }

    public static void update(LogInfo log){
        logs.update(log);
    }

    public static void clearUpdated(){
        logs.ClearUpdated();
    }

    public static void clearAll(){
        logs.Clear();
    }

    public static void e(String tag, String msg)
    {
        // The message goes to logcat first, so it still appears there even if saving it below
        // fails.
        Log.e(tag,msg);
        try {
            LogInfo log = new LogInfo(tag, msg);
            log.setIMEI(Helper.getIMEI(Context));
            logs.Add(log);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void e(String tag,String msg,Throwable e)
    {
        Log.e(tag,msg,e);
        try
        {
            // The throwable's stack trace is printed into an in-memory buffer and decoded as
            // UTF-8, so it can be stored as the entry's trace text.
            ByteArrayOutputStream obs = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(obs);
            e.printStackTrace(ps);
            String text = new String(obs.toByteArray(), Charset.forName("UTF-8"));
            ps.close();
            obs.close();

            LogInfo log = new LogInfo(tag, msg, text);
            log.setIMEI(Helper.getIMEI(Context));
            logs.Add(log);

        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
