/*
 * Writes the stack trace of an uncaught exception to errLog.txt in Downloads/TrackApp/Logs, then
 * passes the exception to the handler that was the default when this class was loaded.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

public class CatchExHandler implements Thread.UncaughtExceptionHandler {

    /**
     * This field is captured when the class is first loaded, before any instance can be installed
     * as the default handler.
     */
    private static Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Context con;
    public CatchExHandler(){}
    public CatchExHandler(Context con){
        this.con = con;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/TrackApp/Logs");
            if (!root.exists()) {
                root.mkdirs();
            }
            File gpxfile = new File(root, "errLog.txt");
            // The old file is deleted before opening it in append mode, so the log only holds the
            // latest crash.
            if(gpxfile.exists()){
                gpxfile.delete();
            }
            FileWriter fw = new FileWriter(gpxfile, true);
            PrintWriter pw = new PrintWriter(fw);
            (e).printStackTrace(pw);
            pw.append("On : " + Calendar.getInstance().getTime() + "\n");
            pw.append("----------------------------------" + "\n");
            pw.flush();
            pw.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Runs even when writing the log fails, so the normal crash handling still happens.
        mDefaultHandler.uncaughtException(thread, e);
    }
}
