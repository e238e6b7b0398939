/*
 * Runs one HTTP GET or POST on a background thread and hands the response body to an
 * AsynchCallback on the main thread. execute takes the URL, the method and, for POST, a
 * form-encoded body string. A progress dialog may cover the request: it is created in onPreExecute
 * and dismissed in onPostExecute. Before delivery, the body has every backslash removed and its
 * first and last characters cut off.
 */
package com.pelvonex.smatrack_v2;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Asynch_GET extends AsyncTask<String,Void,String> {

    URL url;
    HttpURLConnection httpURLConnection;
    BufferedReader br ;
    String result = "";
    ProgressDialog pd;
    AsynchCallback call;
    Context context;
    /**
     * Set only when reading the body fails. Other failures leave it null, so responsecall still
     * runs, usually with an empty string.
     */
    Exception exception;
    StringBuilder sb;
    boolean showProgress;

    public Asynch_GET(Context context, AsynchCallback call, boolean showprogress) {
        this.context = context;
        this.call = call;
        showProgress = showprogress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pd = new ProgressDialog(context);
        pd.setMessage("Loading...");
        pd.setTitle("ACME");
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);

        if(showProgress) {
            pd.show();
        }

        // When animation_fragment.count is 1 the dialog is closed at once, so no progress shows
        // whatever showProgress says.
        if (animation_fragment.count == 1)
        {
            pd.dismiss();
        }

    }

    @Override
    protected String doInBackground(String... strings) {
        exception = null;
        try {
            url = new URL(strings[0]);

            httpURLConnection = (HttpURLConnection) url.openConnection();
            // strings[1] is trimmed, so " GET " also matches. Any method other than GET or POST
            // leaves responseCode at 0 and the result empty.
            httpURLConnection.setRequestMethod(strings[1].trim());

            int responseCode = 0;
            if(strings[1].trim().equals("GET")){
                httpURLConnection.connect();
                responseCode = httpURLConnection.getResponseCode();
            }else if(strings[1].trim().equals("POST")) {
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.connect();
                OutputStream os = new BufferedOutputStream(httpURLConnection.getOutputStream());
                String data = strings[2];
                // getBytes uses the platform default charset for the form body.
                os.write(data.getBytes());
                os.flush();
                os.close();
                responseCode = httpURLConnection.getResponseCode();
            }

            // Any status other than 200 gives an empty string, not an exception.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                sb = new StringBuilder();
                try {
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                } catch (IOException e) {
                    exception = e;
                    e.printStackTrace();
                } finally {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // strip backslashes and the enclosing quote characters
                String temp = sb.toString();
                result = temp.replaceAll("\\\\","");
                // For example, the body "{\"k\":1}" with its surrounding quotes becomes {"k":1}. A
                // body shorter than two characters makes substring throw, which is caught below.
                result = result.substring(1, result.length()-1);
            }else {
                result = "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    protected void onPostExecute(String s)
    {
        try{
            super.onPostExecute(s);
            // The dialog is dismissed even if it was never shown.
            pd.dismiss();

            // With a null callback the result is simply dropped.
            if(call != null) {
                if (exception == null) {
                    call.responsecall(s);
                } else {
                    call.exceptioncall(exception);
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
