/*
 * Tests of EpgInformation.getProgramOnAirV3 against a MockWebServer: each call enqueues one
 * response and expects the title of the first programme, in list order, whose start and end
 * strictly bracket the frozen clock, or an empty string. setUp points the EPG fields at the server
 * and freezes the Joda clock at 10:00 today; tearDown returns the clock to system time and stops
 * the server so later tests see real time. The program helper builds one schedule entry with its
 * times written in either timestamp format.
 */
package ch.play.tv.rsi;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EpgInformationTest {
    /**
     * Two patterns, with and without milliseconds, because the parser must accept both; ZZ writes
     * the zone offset with a colon.
     */
    private static final String MILLIS = "yyyy-MM-dd'T'HH:mm:ss.SSSZZ";
    private static final String SECONDS = "yyyy-MM-dd'T'HH:mm:ssZZ";
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // URL_EPG_V3 and ACCESS_TOKEN are static and shared with the whole run, so each test
        // overwrites them here; Host.startApi sets them again for other tests.
        UtilsRSI.URL_EPG_V3 = server.url("/epg/v3/").toString();
        UtilsRSI.ACCESS_TOKEN = "token";
        DateTimeUtils.setCurrentMillisFixed(Host.today(10, 0).getMillis());
    }

    @After
    public void tearDown() throws Exception {
        DateTimeUtils.setCurrentMillisSystem();
        server.shutdown();
    }

    private static JSONObject program(String title, DateTime start, DateTime end, String format) throws Exception {
        JSONObject program = new JSONObject().put("dateTimes", new JSONObject()
                .put("startTime", start.toString(format)).put("endTime", end.toString(format)));
        // A null title leaves the key out entirely, to build entries that match on time but have
        // no title.
        return title == null ? program : program.put("title", title);
    }

    private String onAir(MockResponse response) {
        server.enqueue(response);
        // A fresh EpgInformation per call; the station and date arguments only show up in the
        // request path checked in the first test.
        return new EpgInformation(RuntimeEnvironment.getApplication()).getProgramOnAirV3("rsi", "tv", "la-1", "2026-12-16");
    }

    private String onAir(JSONObject... programs) throws Exception {
        return onAir(new MockResponse().setBody(new JSONObject().put("programs", new JSONArray(Arrays.asList(programs))).toString()));
    }

    @Test
    public void firstProgramAroundNowWinsInEitherTimestampFormat() throws Exception {
        // At 10:00, Morning (6 to 9) has ended, News (9 to 11) brackets now and is listed before
        // Talk (8 to 12), so the first match in list order wins, not the one that started
        // earliest.
        assertEquals("News", onAir(
                program("Morning", Host.today(6, 0), Host.today(9, 0), MILLIS),
                program("News", Host.today(9, 0), Host.today(11, 0), SECONDS),
                program("Talk", Host.today(8, 0), Host.today(12, 0), MILLIS)));
        RecordedRequest request = server.takeRequest();
        // The request must carry the station path, the date query and the token as a Bearer
        // header.
        assertEquals("/epg/v3//rsi/tv/stations/la-1?date=2026-12-16", request.getPath());
        assertEquals("Bearer token", request.getHeader("Authorization"));
        // With News gone, Talk is the only match, showing millisecond timestamps are parsed as
        // well.
        assertEquals("Talk", onAir(program("Talk", Host.today(8, 0), Host.today(12, 0), MILLIS)));
    }

    @Test
    public void boundsAreStrictAndMatchesWithoutTitleAreSkipped() throws Exception {
        // A start of exactly 10:00 or an end of exactly 10:00 does not count, so both are skipped
        // and the result is an empty string, not null.
        assertEquals("", onAir(
                program("Starts now", Host.today(10, 0), Host.today(11, 0), SECONDS),
                program("Ends now", Host.today(9, 0), Host.today(10, 0), SECONDS)));
        // The untitled entry matches first but is passed over, and the next match's title is
        // returned.
        assertEquals("Titled", onAir(
                program(null, Host.today(9, 0), Host.today(11, 0), SECONDS),
                program("Titled", Host.today(9, 30), Host.today(10, 30), SECONDS)));
    }

    @Test
    public void programsWithoutTimesAreSkippedAndLateOnesRunPastMidnight() throws Exception {
        // At 23:30 the only bracketing programme ends at 00:30 the next day, so the end must be
        // compared as a full timestamp, not as a time of day.
        DateTimeUtils.setCurrentMillisFixed(Host.today(23, 30).getMillis());
        assertEquals("Late show", onAir(
                new JSONObject().put("title", "Untimed").put("dateTimes", new JSONObject().put("startTime", Host.today(20, 0).toString(SECONDS))),
                program("Evening", Host.today(20, 0), Host.today(23, 0), SECONDS),
                program("Late show", Host.today(23, 0), Host.today(0, 30).plusDays(1), SECONDS)));
    }

    @Test
    public void emptyOrFailedAnswersGiveNothing() {
        // An empty body, an HTML error page with status 500 and an object without programs all
        // give an empty string, never null or an exception.
        assertEquals("", onAir(new MockResponse().setBody("")));
        assertEquals("", onAir(new MockResponse().setResponseCode(500).setBody("<html>error</html>")));
        assertEquals("", onAir(new MockResponse().setBody("{}")));
    }
}
