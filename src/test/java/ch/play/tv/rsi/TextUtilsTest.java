/*
 * Robolectric tests of TextUtils: setFont on a single TextView, on a LinearLayout and on a
 * ViewGroup, then setLanguage followed by looking up a string resource by its name. A view's
 * typeface differing from a fresh TextView's default shows that the font reached it.
 */
package ch.play.tv.rsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.play.tv.core.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextUtilsTest {
    private static final String FONT = "fonts/SRGSSRType_Md.ttf";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void setFontReachesTextViewsAtTheirLevels() {
        TextView single = new TextView(app);
        Typeface plain = single.getTypeface();
        TextUtils.setFont(single, FONT);
        assertNotEquals(plain, single.getTypeface());

        LinearLayout layout = new LinearLayout(app);
        TextView child = new TextView(app);
        LinearLayout nested = new LinearLayout(app);
        TextView grandChild = new TextView(app);
        layout.addView(child);
        layout.addView(nested);
        nested.addView(grandChild);
        TextUtils.setFont(layout, FONT);
        assertNotEquals(plain, child.getTypeface());
        // Through a LinearLayout only direct TextView children change; one inside a nested layout
        // keeps the default.
        assertEquals(plain, grandChild.getTypeface());

        FrameLayout group = new FrameLayout(app);
        layout.removeView(nested);
        group.addView(nested);
        // The cast picks the ViewGroup form, which does reach the TextView nested one level
        // deeper.
        TextUtils.setFont((ViewGroup) group, FONT);
        assertNotEquals(plain, grandChild.getTypeface());
    }

    @Test
    public void setLanguageAndStringsByName() {
        // setLanguage changes the context's resources, so a later lookup by name returns the
        // French text.
        TextUtils.setLanguage(app, "fr");
        assertEquals("Pas de connexion réseau. Veuillez vérifier votre connexion.",
                TextUtils.getStringResourceByName(app, "tv_error_network"));
    }
}
