package ch.play.tv.rsi;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Informacion acerca del programa a emitirse
 */
public class EpgInformation {

    Context ctx;

    private final String TAG = "EPG_INFORMATION";

    public EpgInformation(Context ctx){
        this.ctx = ctx;
    }

    /**
     * Obtener la informacion del programa que se esta emitiendo
     * @param vendor Vendedor play
     * @param application Nombre de la aplicacion (RSI)
     * @param channel Nombre del canal
     * @param date Fecha de consulta
     * @return Titulo del programa en emision o cadena vacia
     */
    public String getProgramOnAirV3(String vendor, String application, String channel, String date){
        String response  = null;
        String programName = "";

        try  {
            // Uses the serial executor, so it queues behind any other serial AsyncTask in the
            // process. get() blocks the caller until the task ends.
            response = new AsyncGetChannelInformationV3().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, vendor, application, channel, date ).get();

            // programName stays "" when the request fails, the body is empty or no program
            // matches.
            if(response != null && !response.isEmpty()){
                JSONObject jObject = new JSONObject(response);
                if(jObject != null){
                    programName = getProgram(jObject);
                }
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return programName;
    }

    /**
     * Parsear el Json y obtener el nombre del programa
     * @param programJson Json con el contenido de la emision del canal
     * @return Titulo del programa en emision o cadena vacia
     */
    private String getProgram(JSONObject programJson){

        // The current instant, converted to Europe/Amsterdam, is what the program times are
        // matched against.
        DateTime dateTime = new DateTime();
        DateTimeZone dateTimeZone = DateTimeZone.forID("Europe/Amsterdam");
        DateTime localTime = dateTime.withZone(dateTimeZone);

        // Two patterns are set up: timestamps with fractional seconds and timestamps without.
        // parseDate tries this one first.
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZ").withZone(dateTimeZone);
        DateTimeFormatter fmtSimple = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZZ").withZone(dateTimeZone);

        if(programJson != null && programJson.has("programs")){
            try {
                JSONArray programsArray = programJson.getJSONArray("programs");

                if(programsArray != null && programsArray.length() > 0){

                    // Programs are checked in array order, and the first one whose window contains
                    // the current time wins.
                    for(int i=0; i < programsArray.length(); i++) {
                        JSONObject program = programsArray.getJSONObject(i);
                        if(program != null){
                            JSONObject schedule = program.getJSONObject("dateTimes");
                            if(schedule != null) {

                                String start = (schedule.has("startTime")) ? schedule.getString("startTime") : "";
                                String end = (schedule.has("endTime")) ? schedule.getString("endTime") : "";

                                // Both formatters use the Amsterdam zone, so any offset in the
                                // string is converted before the time of day is taken.
                                DateTime dtStart = !start.isEmpty() ? parseDate(start, fmt, fmtSimple) : null;
                                DateTime dtEnd = !end.isEmpty() ? parseDate(end, fmt, fmtSimple) : null;
                                // A program without a start or end time can't be placed.
                                if (dtStart == null || dtEnd == null) {
                                    continue;
                                }

                                // Only the time of day is compared and the date part is ignored.
                                // For example, 20:00 is 72,000,000 ms and 20:30 is 73,800,000 ms.
                                int millNow = localTime.getMillisOfDay();
                                int millStart = dtStart.getMillisOfDay();
                                int millEnd = dtEnd.getMillisOfDay();

                                Log.d(TAG, "millNow: " + millNow + " - millStart: " + millStart + " millEnd: " + millEnd);

                                // The bounds are strict, so a program does not match at exactly
                                // its start or end millisecond. An end before the start runs past
                                // midnight. A matching program without "title" is skipped and the
                                // search goes on.
                                if (millEnd < millStart ? (millNow > millStart || millNow < millEnd) : (millNow > millStart && millNow < millEnd)) {
                                    if (program.has("title"))
                                        return program.getString("title");
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return "";
    }


    /**
     * Parsear la fecha con milisegundos y, si falla, sin ellos
     */
    private DateTime parseDate(String date, DateTimeFormatter dateTimeFormatter, DateTimeFormatter dateTimeFormatterSimple) {
        // If both patterns fail, the second exception reaches the caller, because getProgram
        // catches only JSONException.
        DateTime out;
        try {
            out = dateTimeFormatter.parseDateTime(date);
        } catch (Exception e) {
            out = dateTimeFormatterSimple.parseDateTime(date);
        }
        return out;
    }

    private class AsyncGetChannelInformationV3 extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            String result = null;

            try {
                // A null or empty part leaves an empty segment. For example, "a", "b", "c", "d"
                // give URL_EPG_V3 + "/a/b/stations/c?date=d".
                String url = UtilsRSI.URL_EPG_V3 + "/" +
                        (  (!TextUtils.isEmpty(params[0])) ? params[0] : "")  +  "/" +
                        (  (!TextUtils.isEmpty(params[1])) ? params[1] : "") +
                        "/stations/" +  ( (!TextUtils.isEmpty(params[2])) ? params[2] : "") + "?date=" + ((!TextUtils.isEmpty(params[3])) ? params[3] : "" );
                Log.d(TAG, url);

                // try-with-resources closes the response and its body once the body has been read.
                try (Response response = new OkHttpClient()
                        .newCall(new Request.Builder()
                                .header("Authorization", "Bearer " + UtilsRSI.ACCESS_TOKEN)
                                .url(url)
                                .get()
                                .build())
                        .execute()) {

                    // string() reads the whole body into memory at once.
                    result = response.body().string();
                }
            } catch (IOException e) {
                Log.d("IOException", "IOException");
                e.printStackTrace();
            } catch (Exception e) {
                Log.d("Exception", "Exception");
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }


    }



}
