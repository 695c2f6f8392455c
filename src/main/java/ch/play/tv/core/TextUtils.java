package ch.play.tv.core;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

public class TextUtils {



    /**
     * Cambio de fuente del texto
     * @param v TextView
     * @param nombreFuente Nombre de la fuente
     */
    public static void setFont(TextView v, String nombreFuente) {
        // Loads a new Typeface from assets on every call. A font name that is not in assets
        // throws.
        Typeface tf = Typeface.createFromAsset(v.getContext().getAssets(), nombreFuente);
        v.setTypeface(tf);
    }

    /**
     * Cambio de fuente de todos los textos del layout
     * @param v LinearLayout
     * @param nombreFuente Nombre de la fuente
     */
    public static void setFont(LinearLayout v, String nombreFuente) {
        // Only direct children are changed, and TextViews nested inside child layouts are left as
        // they are. The overload is chosen by the argument's static type, so a LinearLayout
        // reaches this method rather than the ViewGroup one.
        int cantidadLayout = v.getChildCount();

        for (int i = 0; i < cantidadLayout; i++) {
            View v2 = v.getChildAt(i);
            if (v2 instanceof TextView) {
                setFont( (TextView) v2, nombreFuente);
            }
        }
    }

    /**
     * Cambio de fuente de todos los textos del layout
     * @param v RelativeLayout
     * @param nombreFuente Nombre de la fuente
     */
    public static void setFont(RelativeLayout v, String nombreFuente) {
        int cantidadLayout = v.getChildCount();

        for (int i = 0; i < cantidadLayout; i++) {
            View v2 = v.getChildAt(i);
            if (v2 instanceof TextView) {
                setFont( (TextView) v2, nombreFuente);
            }
        }
    }

    /**
     * Cambio de fuente de los textos de los sublayouts
     * @param v ViewGroup
     * @param nombreFuente Nombre de la fuente
     */
    public static void setFont(ViewGroup v, String nombreFuente) {
        // Goes exactly two levels deep. Every direct child must itself be a ViewGroup or the cast
        // throws ClassCastException. TextViews directly under v are not changed.
        int cantidadLayout = v.getChildCount();

        for (int i = 0; i < cantidadLayout; i++) {

            ViewGroup sublayout = (ViewGroup) v.getChildAt(i);
            int cantidadSublayout = sublayout.getChildCount();


            for (int cc = 0; cc < cantidadSublayout; cc++) {
                View v2 = sublayout.getChildAt(cc);
                if (v2 instanceof TextView) {
                    setFont( (TextView) v2, nombreFuente);
                }
            }
        }
    }

    /**
     * Cambio de idioma
     *
     * @param mContext Context
     * @param language Código de idioma
     */
    public static void setLanguage(Context mContext, String language) {
        Resources res = mContext.getResources();

// Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // setLocale exists from API 17, and older versions need the public field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            // The Locale is built from the language code only, with no country.
            conf.setLocale(new Locale(language));
        }else{
            conf.locale = new Locale(language);
        }
        res.updateConfiguration(conf, dm);
    }

    /**
     * Obtener un texto desde su id
     * @param context Context
     * @param name Name del xml
     * @return Texto del recurso
     */
    public static String getStringResourceByName(Context context, String name) {

        String mName = context.getPackageName();
        Resources resources = context.getResources();
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        int resId = resources.getIdentifier(name, "string", mName);
        return  context.getString(resId);
    }
}
