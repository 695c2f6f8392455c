/*
 * Robolectric tests of the start path: Splash picks a language and opens setup or the language
 * chooser, LanguageActivity saves a choice, and SetupActivity fetches a token and the
 * configuration before opening the main screen or the error screen; the two API clients and
 * ErrorActivity are also tested on their own. setUp runs Host.startApi, which starts the local API
 * and clears the shared static state. Tests change the default Locale and system properties that
 * alter the local API's answers; tearDown restores the device locale and clears those properties
 * so later tests see the defaults.
 */
package ch.play.tv.rsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ch.play.tv.core.ErrorActivity;
import ch.play.tv.core.GeneralConfiguration;
import ch.play.tv.core.RequestToken;

import host.AppLauncher;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test object is built, before any test changes it, so tearDown can restore
     * it.
     */
    private final Locale deviceLocale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        Host.startApi();
    }

    @After
    public void tearDown() {
        Locale.setDefault(deviceLocale);
        // Left set, these properties would keep the local API failing for later tests.
        System.clearProperty("api.client_secret");
        System.clearProperty("api.config");
    }

    private String savedLanguage() {
        // null when no language has been saved.
        return app.getSharedPreferences(UtilsRSI.SHARED_PREFER_NAME, Context.MODE_PRIVATE).getString(UtilsRSI.SHARED_LANGUAGE, null);
    }

    private Intent splash() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // 1500 ms of looper time lets the splash's delayed step run, after which it must be
        // finishing.
        Host.idle(1500);
        assertTrue(splash.isFinishing());
        return Host.next();
    }

    @Test
    public void splashStartsSetupWithSavedOrDeviceLanguageElseTheChooser() {
        // A saved language wins over the German device locale.
        app.getSharedPreferences(UtilsRSI.SHARED_PREFER_NAME, 0).edit().putString(UtilsRSI.SHARED_LANGUAGE, "fr").commit();
        Locale.setDefault(Locale.GERMAN);
        assertEquals(SetupActivity.class.getName(), splash().getComponent().getClassName());
        assertEquals("fr", savedLanguage());

        app.getSharedPreferences(UtilsRSI.SHARED_PREFER_NAME, 0).edit().clear().commit();
        // With nothing saved, a supported device locale is saved and setup opens.
        Intent setup = splash();
        assertEquals(SetupActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals("de", savedLanguage());
        // Proves the saved language was applied to resources, not only stored.
        assertEquals("Keine Netzwerkverbindung. Bitte prüfen Sie Ihre Verbindung.", app.getString(R.string.tv_error_network));

        app.getSharedPreferences(UtilsRSI.SHARED_PREFER_NAME, 0).edit().clear().commit();
        // Spanish is not among the offered languages, so the chooser opens and nothing is saved.
        Locale.setDefault(new Locale("es"));
        assertEquals(LanguageActivity.class.getName(), splash().getComponent().getClassName());
        assertNull(savedLanguage());
    }

    @Test
    public void languageButtonSavesSwitchesAndStartsSetup() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // One click must save the language, switch resources at once, start setup and finish the
        // chooser.
        activity.findViewById(R.id.bItaliano).performClick();
        assertEquals("it", savedLanguage());
        assertEquals("Nessuna connessione di rete. Controlla la connessione.", activity.getString(R.string.tv_error_network));
        assertEquals(SetupActivity.class.getName(), Host.next().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setupFetchesTokenAndConfigurationThenOpensMain() throws Exception {
        Robolectric.buildActivity(SetupActivity.class).setup();
        Host.idle(2000);
        // The requests run off the main thread, so nothing is started yet.
        assertNull(Host.next());
        // Waits for setup's background requests and the start that follows them.
        AppLauncher.settle();
        assertEquals(MainActivity.class.getName(), Host.next().getComponent().getClassName());
        assertTrue(UtilsRSI.ACCESS_TOKEN.length() > 0);
        // The configuration's two sections, the second with its own card list parsed, and its info
        // block land in UtilsRSI's static fields.
        assertEquals(2, UtilsRSI.lSECTION.size());
        assertEquals("Radio", UtilsRSI.lSECTION.get(1).getTitle());
        assertEquals("rete-uno", UtilsRSI.lSECTION.get(1).getlMedialist().get(0).getChannel().getId());
        assertEquals("info@example.org", UtilsRSI.INFO.getMail());
    }

    @Test
    public void setupShowsTheMessageFirstAndMainAfterOk() throws Exception {
        // A non-empty message set before setup must appear in a dialog before anything else
        // starts.
        UtilsRSI.MESSAGE = "Maintenance tonight";
        Host.setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Maintenance tonight", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Nothing starts until the dialog is confirmed.
        assertNull(Host.next());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's follow-up is posted to the looper, so it must be run once.
        Host.idle(0);
        assertEquals(MainActivity.class.getName(), Host.next().getComponent().getClassName());

        // A null message is no message.
        UtilsRSI.MESSAGE = "";
        Path config = Files.createTempFile("config", ".json");
        // Copies the served config.json with message set to null; replace matches the exact text,
        // so if the file's spacing differs nothing changes and the null case is no longer tested.
        Files.writeString(config, Files.readString(Paths.get(System.getProperty("api.data"), "config.json"))
                .replace("\"message\": \"\"", "\"message\": null"));
        // api.config makes the local API serve this copy instead of the default file.
        System.setProperty("api.config", config.toString());
        Host.setup();
        assertEquals(MainActivity.class.getName(), Host.next().getComponent().getClassName());
    }

    /**
     * Runs setup and expects ErrorActivity with the given string as msg and the type extra, so
     * each failure maps to exactly one message.
     */
    private void assertSetupFailsWith(int message) throws Exception {
        Host.setup();
        Intent error = Host.next();
        assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
        assertEquals(app.getString(message), error.getStringExtra("msg"));
        assertEquals("RSI", error.getStringExtra("type"));
    }

    @Test
    public void setupErrorPaths() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, setup must fail with the network message.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertSetupFailsWith(R.string.tv_error_network);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // A wrong client secret makes the token request fail, giving the channel message.
        System.setProperty("api.client_secret", "other");
        assertSetupFailsWith(R.string.tv_error_channel);

        System.clearProperty("api.client_secret");
        // A configuration file the server cannot find fails with the same channel message as a bad
        // token.
        System.setProperty("api.config", "missing.json");
        assertSetupFailsWith(R.string.tv_error_channel);
    }

    @Test
    public void apiClientsGiveNullOnFailedOrNonJsonAnswers() throws Exception {
        JSONObject token = new RequestToken(app).getAccessToken();
        assertNotNull(token);
        // Each client returns null instead of throwing: here for a rejected token.
        assertNull(new GeneralConfiguration(app).getConfig("RSI", "not-a-token"));
        // Serving a properties file gives a body that is not JSON, which must also give null.
        System.setProperty("api.config", "settings.properties");
        assertNull(new GeneralConfiguration(app).getConfig("RSI", token.getString("access_token")));
        System.setProperty("api.client_secret", "other");
        // A rejected secret makes the token client return null too.
        assertNull(new RequestToken(app).getAccessToken());
    }

    @Test
    public void errorScreenShowsMessageOrDefaultAndLogoByType() {
        // The msg and type extras choose the text and the header logo.
        Intent intent = new Intent(app, ErrorActivity.class).putExtra("msg", "Boom").putExtra("type", "SRF");
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
        assertEquals("Boom", ((TextView) error.findViewById(R.id.tvError)).getText().toString());
        assertEquals(R.drawable.ic_srf, shadowOf(((ImageView) error.findViewById(R.id.imgHeader)).getDrawable()).getCreatedFromResId());

        // With no extras at all, the default error text and the default logo appear.
        error = Robolectric.buildActivity(ErrorActivity.class).setup().get();
        assertEquals(app.getString(R.string.tv_error), ((TextView) error.findViewById(R.id.tvError)).getText().toString());
        assertEquals(R.drawable.ic_rsi, shadowOf(((ImageView) error.findViewById(R.id.imgHeader)).getDrawable()).getCreatedFromResId());
    }
}
