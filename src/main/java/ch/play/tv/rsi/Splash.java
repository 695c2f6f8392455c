/*
 * Shows a splash image, then after a delay opens either the language chooser or the setup screen.
 * A language already stored in preferences wins; when none is stored, the device language is used
 * only if it is it, de, fr or en, and anything else leads to LanguageActivity. On the setup path
 * the language is saved back to preferences and the app's resource configuration is switched to
 * the matching locale before the delayed launch. Both paths call finish(), so the splash is not
 * left on the back stack.
 */
package ch.play.tv.rsi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class Splash extends AppCompatActivity {

    ImageView imgSplash;
    /**
     * Delay in milliseconds before leaving the splash; both navigation paths use it.
     */
    long timeSplash = 1500;
    SharedPreferences settings;
    /**
     * An empty string means no language is known yet; onCreate fills it in, and startApplication
     * saves it and maps it to a locale.
     */
    String language = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        imgSplash = findViewById(R.id.imgSplash);
        imgSplash.setImageResource(R.drawable.ic_rsi);

        // Installs a thread policy that permits every operation, so StrictMode flags nothing done
        // on this thread from here on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        //lancement de la lecture de la configuration des preferences
        settings = getSharedPreferences(UtilsRSI.SHARED_PREFER_NAME, MODE_PRIVATE);
        // The empty default makes a first launch, where the key was never written, fall into the
        // device-language branch.
        language = settings.getString(UtilsRSI.SHARED_LANGUAGE, "");

        // A stored value is used as-is without checking it against the four codes;
        // startApplication maps any unknown code to en-US.
        if (!language.isEmpty()) {
            //LANCER Ecran Normal
            startApplication();
        } else {
            //POSER QUE language en FR, IT, DE ou EN.
            try {

                // For example, a device set to German yields "de", which is accepted and saved,
                // while "es" sends the user to the chooser.
                Locale current = Locale.getDefault();
                // The device language code, for example "fr".
                language = current.getLanguage();
                Log.d("language", language);

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (language != null) {
                if (!(language.equals("it")) && !(language.equals("de")) && !(language.equals("fr")) && !(language.equals("en"))){

                   // Ecran Language
                    goToChooseLanguage();
                } else {

                    //Langue automatisée
                    startApplication();
                }
            }else{

                //Ecran Language
                goToChooseLanguage();
            }

        }
    }

    private void goToChooseLanguage() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(Splash.this, LanguageActivity.class);
                startActivity(i);
                finish();
            }
        }, timeSplash);
    }

    /**
     * The language is saved with commit(), which writes synchronously, so the next launch takes
     * the stored-language branch in onCreate. Example: "it" becomes it-IT, and "xx" falls through
     * to en-US.
     */
    private void startApplication(){

        //save choice
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(UtilsRSI.SHARED_LANGUAGE, language);
            editor.commit();
        }

        Locale locale = null;
        if (language.equals("fr")) {
            locale = new Locale("fr", "FR");
        } else if (language.equals("de")) {
            locale = new Locale("de", "DE");
        } else if (language.equals("it")) {
            locale = new Locale("it", "IT");
        } else if (language.equals("en")) {
            locale = new Locale("en", "US");
        }else {
            locale = new Locale("en", "US");
        }

        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        conf.locale = locale;
        // Updates this app's Resources, so string lookups through them use the chosen locale.
        resources.updateConfiguration(conf, dm);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(Splash.this, SetupActivity.class);
                // CLEAR_TOP drops activities above an existing SetupActivity instance instead of
                // stacking a second one on top.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        }, timeSplash);
    }
}
