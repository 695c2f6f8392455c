/*
 * Fetches an access token through a client-credentials POST. getAccessToken reads the token URL
 * and the customer key and secret through Utils.getProperty, and Base64-encodes "key:secret". It
 * hands the URL and the encoded credential to an AsyncRequestToken on the thread-pool executor,
 * then waits for the raw response body and parses it into a JSONObject. Any failure along the way
 * is printed and ends in a null result.
 */
package ch.play.tv.core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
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

public class RequestToken {

    /**
     * Used only to read the URL and credentials through Utils.getProperty.
     */
    Context ctx;

    public RequestToken(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Returns null when the request fails, the body is empty or the body is not a JSON object.
     */
    public JSONObject getAccessToken(){
        String response  = null;
        JSONObject jObject = null;

        try  {
            String stringUrl = Utils.getProperty(ctx, "url_request_token");

            String customerKey = Utils.getProperty(ctx, "customer_key");
            String customerSecret = Utils.getProperty(ctx, "customer_secret");

            // getBytes() without a charset uses the platform default encoding for the key and
            // secret.
            byte[] encodeByte = (customerKey + ":" + customerSecret).getBytes();
            // NO_WRAP keeps the encoding on one line, because a line break inside the
            // Authorization header value would break the header.
            String base64 = Base64.encodeToString(encodeByte, Base64.NO_WRAP);


            // The argument order (URL, then credential) matches params[0] and params[1] in
            // doInBackground. get() blocks the calling thread until the background request
            // finishes.
            response = new AsyncRequestToken().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, stringUrl, base64 ).get();
            if(response != null && !response.isEmpty()){
                jObject = new JSONObject(response);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Null on any caught exception or on an empty response, so callers must check before
        // reading fields.
        return jObject;
    }

    private class AsyncRequestToken extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            BufferedReader bufferedReader = null;
            String result = null;

            try {
                // A missing URL becomes "", which makes new URL throw; the catch below then leaves
                // result null.
                String url = (params[0] != null && !params[0].isEmpty()) ? params[0] : "";
                String auth = (params[1] != null && !params[1].isEmpty()) ? params[1] : "";


                Log.d("AsyncRequestToken",  url);

                URL obj = new URL(url);
                // The cast needs an https URL; any other scheme throws ClassCastException, which
                // the generic catch absorbs.
                HttpsURLConnection con = (HttpsURLConnection) obj.openConnection();

                SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                con.setSSLSocketFactory(factory);

                con.setRequestMethod("POST");
                // The body is written below, which the connection refuses unless told beforehand.
                con.setDoOutput(true);
                con.setRequestProperty("Authorization", "Basic " + auth);

                // The 4000 ms limit applies only to establishing the connection.
                con.setConnectTimeout(4000);

                con.connect();

                // Produces the form body "grant_type=client_credentials", which is the only body
                // sent.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("grant_type", "client_credentials");
                String query = builder.build().getEncodedQuery();

                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                // Reading the input stream completes the exchange; an error status makes
                // getInputStream throw IOException, so result stays null.
                bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));

                StringBuilder stringBuilder = new StringBuilder();

                String line;
                // readLine drops line breaks, so a multi-line body is joined without separators,
                // which is harmless for JSON.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                result = stringBuilder.toString();

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on failure, so the reader opened above is always released.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }


    }



}
