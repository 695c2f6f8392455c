/*
 * Runs app startup behind a spinner. About two seconds after onCreate, a worker thread checks the
 * network, requests an access token and fetches the configuration for UtilsRSI.TYPE with that
 * token. The response is parsed into the static fields of UtilsRSI: the sections with their media
 * entries, the info object and an optional message. The app then moves on to MainActivity, after
 * an OK dialog if a message is set. Any failed step opens ErrorActivity instead, and every screen
 * change is posted to the UI thread.
 */
package ch.play.tv.rsi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import ch.play.tv.core.ErrorActivity;
import ch.play.tv.core.GeneralConfiguration;
import ch.play.tv.core.RequestToken;
import ch.play.tv.core.Utils;
import ch.play.tv.core.ch.play.tv.core.obj.Info;
import ch.play.tv.core.ch.play.tv.core.obj.Medialist;
import ch.play.tv.core.ch.play.tv.core.obj.Section;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SetupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setup_activity);

        // The framework FragmentManager is used because SpinnerFragment extends
        // android.app.Fragment.
        final android.app.FragmentManager mFragmentManager = getFragmentManager();
        final SpinnerFragment mProgressBarFragment = new SpinnerFragment();
        mFragmentManager.beginTransaction().add(R.id.frameSpinner, mProgressBarFragment).commit();

        // Handler() binds to the looper of the thread running onCreate, so about 2000 ms later,
        // while the spinner is showing, setupData starts on a worker thread. Its network calls
        // block that thread, not the UI; what it shows next is posted back to the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(SetupActivity.this::setupData).start();
            }
        }, 2000);
    }

    /**
     * Each step needs the one before it. No network gives the network error, and a missing token
     * response, an empty token or a missing configuration all give the channel error.
     */
    private void setupData(){
        if (Utils.isNetworkAvailable(getApplicationContext())){
            JSONObject res = new RequestToken(getApplicationContext()).getAccessToken();
            if (res != null){
                String token = parseResponseRequestToken(res);
                if (token != null && !token.isEmpty()){
                    // The token is stored globally before the configuration request.
                    UtilsRSI.ACCESS_TOKEN = token;
                    res = new GeneralConfiguration(getApplicationContext()).getConfig(UtilsRSI.TYPE, token);
                    if (res != null){

                        parseResponseConfig(res);

                    }else {
                        goToErrorActivity(getResources().getString(R.string.tv_error_channel));
                    }
                }else {
                    goToErrorActivity(getResources().getString(R.string.tv_error_channel));
                }
            }else {
                goToErrorActivity(getResources().getString(R.string.tv_error_channel));
            }
        }else {
            goToErrorActivity(getResources().getString(R.string.tv_error_network));
        }
    }

    /**
     * A missing key or a JSONException gives null, which setupData handles the same way as an
     * empty token.
     */
    private String parseResponseRequestToken(JSONObject res){
        String retVal = null;
        if (res.has("access_token")){
            try {
                retVal = res.getString("access_token");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return retVal;
    }

    private void goToErrorActivity(String msg){
        Intent intent = new Intent(this, ErrorActivity.class);
        intent.putExtra("msg",msg);
        intent.putExtra("type", UtilsRSI.TYPE);
        // Called from the worker thread, so the activity start is posted to the UI thread.
        runOnUiThread(() -> startActivity(intent));
    }

    //faccio un parsing
    private void parseResponseConfig(JSONObject res){
        // The org.json response is serialised and parsed again into a Gson tree, so Gson can map
        // it to the model classes.
        ArrayList<Section> ls = new ArrayList<>();
        JsonObject jMain = new JsonParser().parse(res.toString()).getAsJsonObject();
        if (jMain != null){
            Gson gson = new Gson();
            if (jMain.has("sections")){
                JsonArray jMainArray = jMain.getAsJsonArray("sections");
                if (jMainArray != null && jMainArray.size() > 0){
                    for (JsonElement el : jMainArray){
                        if (el != null){
                            // Gson maps the section first. Its "mediaList" array is then mapped
                            // one element at a time and set with setlMedialist, which replaces
                            // whatever the section mapping put there.
                            Section mainSection = gson.fromJson(el,Section.class);
                            JsonObject jSectionObj = el.getAsJsonObject();
                            if (jSectionObj != null && jSectionObj.has("mediaList")){
                                JsonArray jSectionArray = jSectionObj.getAsJsonArray("mediaList");
                                if (jSectionArray != null && jSectionArray.size() > 0){
                                    ArrayList<Medialist> lMedialist = new ArrayList<>();
                                    for (JsonElement elSection : jSectionArray){
                                        Medialist mainMedialist = gson.fromJson(elSection,Medialist.class);
                                        lMedialist.add(mainMedialist);
                                    }
                                    mainSection.setlMedialist(lMedialist);
                                }
                            }
                            ls.add(mainSection);
                        }
                    }
                }
            }
            // INFO is replaced only when the response has "info"; otherwise it keeps its earlier
            // value.
            if (jMain.has("info")){
                JsonObject infoObj = jMain.getAsJsonObject("info");
                Info info = gson.fromJson(infoObj,Info.class);
                UtilsRSI.INFO = info;
            }
            if (jMain.has("message")){
                JsonElement mse = jMain.get("message");
                // MESSAGE is set only from a non-null, non-empty string and is never cleared here,
                // so a message from an earlier run in the same process still triggers the dialog.
                if (mse != null && !mse.isJsonNull()){
                    String msg = mse.getAsString();
                    if (!TextUtils.isEmpty(msg)){
                        UtilsRSI.MESSAGE = msg;
                    }
                }
            }
            // Stored even when empty, and before navigating, so MainChannelFragment reads the new
            // list.
            UtilsRSI.lSECTION = ls;
            if (!TextUtils.isEmpty(UtilsRSI.MESSAGE)){
                String msg = UtilsRSI.MESSAGE;
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button moves on to MainActivity.
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                goToMain();
                                break;
                        }
                    }
                };
                // The builder is created on the worker thread but shown on the UI thread.
                AlertDialog.Builder builder = new AlertDialog.Builder(SetupActivity.this);
                runOnUiThread(() -> builder.setMessage(msg).setPositiveButton("Ok", dialogClickListener).show());
            }else {
                goToMain();
            }

        }
    }

    private void goToMain(){
        Intent intent = new Intent(SetupActivity.this, MainActivity.class);
        runOnUiThread(() -> startActivity(intent));
    }

}
