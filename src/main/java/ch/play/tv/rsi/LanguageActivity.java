/*
 * Lets the user pick one of four app languages. Each button stores its code in private preferences
 * under UtilsRSI.SHARED_LANGUAGE and switches the locale of this context's resources. It then
 * opens SetupActivity and finishes, so the next screen is built with the chosen language.
 */
package ch.play.tv.rsi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

/**
 * Activity para seleccionar el idioma de la app.
 */
public class LanguageActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_language);

        bEn = findViewById(R.id.bEnglish);
        bFr = findViewById(R.id.bFrancais);
        bDe = findViewById(R.id.bDeutsch);
        bIt = findViewById(R.id.bItaliano);

        // These codes must match the branches in changeLanguage; an unmatched code falls back to
        // en_US.
        bEn.setOnClickListener((v) -> { changeLanguage("en"); });
        bDe.setOnClickListener((v) -> { changeLanguage("de"); });
        bFr.setOnClickListener((v) -> { changeLanguage("fr"); });
        bIt.setOnClickListener((v) -> { changeLanguage("it"); });
    }

    Button bEn;
    Button bFr;
    Button bDe;
    Button bIt;

    /**
     * Cambio de idioma
     * Se guarda en los SharedPreference el idioma y lanza SetupActivity
     * @param language Código de idioma
     */
    private void changeLanguage(String language){
        SharedPreferences sharedPref = getSharedPreferences(UtilsRSI.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putString(UtilsRSI.SHARED_LANGUAGE, language);
        // commit() writes synchronously, so the choice is saved before SetupActivity starts.
        editor.commit();

        Locale myLocale = null;

        // Each code maps to a language plus country, for example "de" to de_DE.
        if(language.equals("fr")){
            myLocale = new Locale("fr", "FR");
        } else if(language.equals("de")){
            myLocale = new Locale("de", "DE");
        }else if(language.equals("it")){
            myLocale = new Locale("it", "IT");
        }else if(language.equals("en")){
            myLocale = new Locale("en", "US");
        } else {
            myLocale = new Locale("en", "US");
        }

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        // Only resources loaded after this update use the new locale. Views already on screen keep
        // their text, so the activity moves on to SetupActivity instead of staying.
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

        Intent refresh = new Intent(this, SetupActivity.class);
        startActivity(refresh);
        finish();
    }
}
