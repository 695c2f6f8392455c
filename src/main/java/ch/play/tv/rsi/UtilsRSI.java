/*
 * Holds app-wide mutable static values: base URLs for the SRG SSR programme-guide API, the
 * preference file and key names read and written by Splash, and shared slots for a token, a
 * message, an Info and a section list.
 */
package ch.play.tv.rsi;

import ch.play.tv.core.ch.play.tv.core.obj.Info;
import ch.play.tv.core.ch.play.tv.core.obj.Section;

import java.util.ArrayList;

public class UtilsRSI {
    public static String ACCESS_TOKEN = "";
    public static String MESSAGE = "";
    public static String TYPE = "RSI";
    public static String URL_RTS_CHANNEL_TV = "https://api.srgssr.ch/epg/v1/api/schedules/day/";

    public static String URL_RSI_CHANNEL_RADIO = "https://api.srgssr.ch/rsi-epg/v1/radio";
    public static String URL_EPG_V3 = "https://api.srgssr.ch/epg/v3/";
    /**
     * Built once from URL_EPG_V3 when the class initialises; reassigning URL_EPG_V3 later does not
     * change this value.
     */
    public static String URL_RSI_CHANNEL_TV = URL_EPG_V3+"rsi/tv/stations/";
    public static String URL_SRF_CHANNEL_RADIO = "https://api.srgssr.ch/epg/v2/radioshows/stations/";
    public static String URL_SRF_CHANNEL_TV = "https://api.srgssr.ch/epg/v2/tvshows/stations/";
    public static String SHARED_PREFER_NAME = "playTvRSI";
    public static String SHARED_LANGUAGE = "language";
    public static Info INFO;
    public static ArrayList<Section> lSECTION;
}
