/*
 * Crash handler that turns an uncaught exception into a text report made of the stack trace plus
 * device and firmware details from Build. The report is offered through an email chooser whose
 * subject carries the app name. It is also passed to Logs.e, and then the process is ended. The
 * constructor calls Logs.init with the activity, ahead of the Logs.e call made during a crash.
 */
package vn.com.welrinix.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;

import vn.com.welrinix.library.logs.Logs;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
 /**
  * The activity supplies resources, the package name and startActivity for the report.
  */
 private final Activity myContext;
 private final String LINE_SEPARATOR = "\n";

 public ExceptionHandler(Activity context) {
	 myContext = context;
	 Logs.init(myContext);
 }

 @Override
 public void uncaughtException(Thread thread, Throwable exception) {
	// The stack trace is printed into a string so it can sit at the top of the report.
	StringWriter stackTrace = new StringWriter();
	exception.printStackTrace(new PrintWriter(stackTrace));
	StringBuilder errorReport = new StringBuilder();
	errorReport.append("************ CAUSE OF ERROR ************\n\n");
	errorReport.append(stackTrace.toString());
	errorReport.append("\n************ DEVICE INFORMATION ***********\n");
	errorReport.append("Brand: ");
	errorReport.append(Build.BRAND);
	errorReport.append(LINE_SEPARATOR);
	errorReport.append("Device: ");
	errorReport.append(Build.DEVICE);
	errorReport.append(LINE_SEPARATOR);
	errorReport.append("Model: ");
	errorReport.append(Build.MODEL);
	errorReport.append(LINE_SEPARATOR);
	errorReport.append("Id: ");
	errorReport.append(Build.ID);
	errorReport.append(LINE_SEPARATOR);
	errorReport.append("Product: ");
	errorReport.append(Build.PRODUCT);
	errorReport.append(LINE_SEPARATOR);
	errorReport.append("\n************ FIRMWARE ************\n");
	errorReport.append("SDK: ");
	errorReport.append(Build.VERSION.SDK);
	errorReport.append(LINE_SEPARATOR);
	errorReport.append("Release: ");
	errorReport.append(Build.VERSION.RELEASE);
	errorReport.append(LINE_SEPARATOR);
	errorReport.append("Incremental: ");
	errorReport.append(Build.VERSION.INCREMENTAL);
	errorReport.append(LINE_SEPARATOR);
		
	String appName = "";
	// app_name is looked up by name at runtime; getIdentifier gives 0 when the resource is absent,
	// leaving appName empty so the subject then starts with ": ".
	int stringId = myContext.getResources().getIdentifier("app_name", "string", myContext.getPackageName());
	if(stringId > 0)
		appName = myContext.getString(stringId);
	// ACTION_SENDTO with a mailto URI limits the chooser to mail apps, and the full report goes in
	// the message body.
	Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","bugreport@mail.example",null));
	intent.putExtra(Intent.EXTRA_SUBJECT, appName + ": Gửi thông báo lỗi phần mềm");
	intent.putExtra(Intent.EXTRA_TEXT, errorReport.toString());
	myContext.startActivity(Intent.createChooser(intent, appName + ": Gửi thông báo lỗi..."));
	
	Logs.e(myContext.getClass().getName(), errorReport.toString());
	// Runs after the chooser is launched and the log is written; System.exit(10) follows in case
	// killProcess returns.
	android.os.Process.killProcess(android.os.Process.myPid());
	System.exit(10);
 }

}
