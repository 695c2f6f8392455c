/*
 * Fetches a JSON configuration from a URL read from the app properties. getConfig starts
 * AsyncGetConfig on the thread pool and then blocks on get() until the request finishes. It parses
 * the response body into a JSONObject. Every failure, from the property read and network to
 * parsing, is logged and ends in a null return.
 */
package ch.play.tv.core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralConfiguration {
    Context ctx;

    public GeneralConfiguration(Context ctx) {
        this.ctx = ctx;
    }

    public JSONObject getConfig(String fileConfig, String accessToken) {
        String url_request_config = "";

        try {
            // On IOException the URL stays "", which later makes new URL throw inside the task, so
            // getConfig returns null.
            url_request_config = Utils.getProperty(ctx, "url_request_config");
        } catch (IOException e) {
            e.printStackTrace();
        }

        String[] params = {url_request_config, accessToken};

        String response = "";
        JSONObject json = null;
        try {
            // get() blocks the caller until doInBackground returns; the task's result is its
            // return value, so onPostExecute plays no part.
            response = new AsyncGetConfig(params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
            if (response != null && !response.isEmpty()) {
                // An empty or null body yields null; a non-JSON body throws JSONException, also
                // giving null.
                json = new JSONObject(response);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    private class AsyncGetConfig extends AsyncTask<String, Integer, String> {
        String paramUrl = "";
        String paramAccessToken = "";

        /**
         * Values are passed in the constructor instead of through execute, so the varargs of
         * doInBackground are empty and unused. A null or empty entry keeps the field's "" default.
         */
        public AsyncGetConfig(String[] params) {
            if (params[0] != null && !params[0].isEmpty()) {
                paramUrl = params[0];
            }
            if (params[1] != null && !params[1].isEmpty()) {
                paramAccessToken = params[1];
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;

            BufferedReader reader = null;
            try {
                URL url = new URL(paramUrl);
                // The cast requires an https URL; any other scheme throws ClassCastException,
                // caught by the generic handler below.
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                conn.setSSLSocketFactory(sslSocketFactory);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // The token is sent as the whole Authorization header value, with nothing added to
                // it.
                conn.setRequestProperty("Authorization", paramAccessToken);
                // Reading gives up after 3000 ms, which raises an IOException and makes the result
                // null.
                conn.setReadTimeout(3000);
                conn.connect();

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("grant_type", "client_credentials");
                // The form-encoded body is just "grant_type=client_credentials".
                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Lines are joined without separators, which is harmless for JSON but loses line
                // breaks in other text.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                result = sb.toString();

                reader.close();

            } catch (IOException e) {
                Log.d("IOException", "IOException");
                e.printStackTrace();
            } catch (Exception e) {
                Log.d("Exception", "Exception");
                e.printStackTrace();
            } finally {
                // Covers the failure paths where the reader was opened but not closed; on success
                // it is closed a second time here.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

}
