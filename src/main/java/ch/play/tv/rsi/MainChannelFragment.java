/*
 * Shows a Leanback details screen with one row per section of the shared list UtilsRSI.lSECTION,
 * which SetupActivity fills, and one card per media entry in that section. onCreate builds the
 * rows at once and then starts a worker thread that asks for the current programme on a fixed set
 * of TV and radio channels. That thread writes the titles into the matching entries of the shared
 * list and posts a rebuild to the main thread, which picks up the new titles because the rows are
 * built from that same list. Clicking a card whose entry has a URN switches the application to the
 * PROD server and opens LetterboxActivity for that URN.
 */
package ch.play.tv.rsi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.leanback.app.DetailsFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import ch.play.tv.core.CardPresenter;
import ch.play.tv.core.CustomListRowPresenter;
import ch.play.tv.core.ch.play.tv.core.obj.Channel;
import ch.play.tv.core.ch.play.tv.core.obj.Medialist;
import ch.play.tv.core.ch.play.tv.core.obj.Section;
import ch.srg.dataProvider.integrationlayer.SRGConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MainChannelFragment extends DetailsFragment {

    /**
     * Replaced on every createLayout; the previous adapter is cleared first.
     */
    ArrayObjectAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupEventListeners();

        // The rows are built once straight away. getChannelInformation then sets programme titles
        // on a worker thread and builds them again.
        createLayout();

        new Thread(this::getChannelInformation).start();

    }

    /**
     * A null or empty list gives zero rows, and the empty adapter is still set, so the screen
     * shows no rows instead of the previous ones.
     */
    private void createLayout(){
        ArrayList<Section> ls = getListTab();

        int i = 0;
        if (ls != null && ls.size() > 0){
           i = ls.size();
        }

        if (adapter != null) {
            adapter.clear();
        }

        ClassPresenterSelector classPresenterSelector = new ClassPresenterSelector();
        classPresenterSelector.addClassPresenter(ListRow.class, new CustomListRowPresenter());
        adapter = new ArrayObjectAdapter(classPresenterSelector);

        for(int k = 0; k < i; k++){
            String title = ls.get(k).getTitle();
            String color = ls.get(k).getText_color();
            String bgColor = ls.get(k).getBackground_color();

            CardPresenter cardPresenter = new CardPresenter();

            cardPresenter.setImgDefault(R.drawable.placeholder_srgssr);

            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
            int dim = 0;
            // A section with no entries still gets a row, with an empty card adapter.
            if (ls.get(k).getlMedialist() != null && ls.get(k).getlMedialist().size() > 0){
                dim = ls.get(k).getlMedialist().size();
            }

            Section section = ls.get(k);

            for(int w = 0; w < dim; w++){
                listRowAdapter.add(section.getlMedialist().get(w));
            }

            // The header id is the row index. The section's text colour goes into the description
            // field and its background colour into the content-description field.
            HeaderItem headerItem = new HeaderItem(k, title);
            headerItem.setDescription(color);
            headerItem.setContentDescription(bgColor);
            adapter.add(new ListRow(headerItem, listRowAdapter));
        }
        setAdapter(adapter);



    }

    /**
     * Looks up today's on-air programme for each channel, writes it into the matching channel
     * entries, and then rebuilds the rows on the main thread. The lookups run one after another
     * on the calling thread, which must not be the main one.
     */
    public void getChannelInformation(){

        // Runs on the worker thread, so the fragment has to still be attached when the thread
        // starts, or getActivity() returns null.
        EpgInformation epgInformation = new EpgInformation(getActivity().getApplicationContext());

        String format = "yyyy-MM-dd";

        String timeZoneIdentifier = "Europe/Amsterdam";
        TimeZone timeZone = TimeZone.getTimeZone(timeZoneIdentifier);
        // getTime() returns the current instant whatever the zone or locale; only the formatter's
        // zone below decides which calendar day the string shows.
        Calendar calendar = Calendar.getInstance(timeZone, java.util.Locale.ITALY);

        Date date = calendar.getTime();

        SimpleDateFormat dateFormatter= new SimpleDateFormat(format, Locale.getDefault());
        // With the zone set, the date string is the day in that zone, not on the device; near
        // midnight the two can differ by one day.
        dateFormatter.setTimeZone(timeZone);
        String dateString = dateFormatter.format(date);


        // Each lookup is synchronous and takes broadcaster, medium, channel and date. The second
        // argument to addTitleToMedialist has to equal a Channel id in the configuration, and the
        // third is shown when the lookup gives no title.
        String programItalianRSI = epgInformation.getProgramOnAirV3("rsi","tv","la-1",dateString);
        addTitleToMedialist(programItalianRSI,"la1", "LA1");

        String rsiLA2 = epgInformation.getProgramOnAirV3("rsi","tv","la-2",dateString);
        addTitleToMedialist(rsiLA2,"la2", "LA2");

        String rtsRTS1 = epgInformation.getProgramOnAirV3("rts","tv","rts-1",dateString);
        addTitleToMedialist(rtsRTS1,"143932a79bb5a123a646b68b1d1188d7ae493e5b", "RTS 1");

        String rtsRTS2 = epgInformation.getProgramOnAirV3("rts","tv","rts-2",dateString);
        addTitleToMedialist(rtsRTS2,"d7dfff28deee44e1d3c49a3d37d36d492b29671b", "RTS 2");

        String srfSRF1 = epgInformation.getProgramOnAirV3("srf","tv","srf-1",dateString);
        addTitleToMedialist(srfSRF1,"23FFBE1B-65CE-4188-ADD2-C724186C2C9F", "SRF-1");

        String srf2 = epgInformation.getProgramOnAirV3("srf","tv","srf-2",dateString);
        addTitleToMedialist(srf2,"E4D5AD08-C1E8-46A3-BB58-4875051D60D2", "SRF-2");

        String srfInfo = epgInformation.getProgramOnAirV3("srf","tv","srf-info",dateString);
        addTitleToMedialist(srfInfo,"34c2819e-e715-43d7-9026-40a443152a97", "SRF-Info");

        // The radio lookups reuse one local variable, since each result goes straight to
        // addTitleToMedialist.
        String radio = epgInformation.getProgramOnAirV3("rsi","radio","rete-uno",dateString);
        addTitleToMedialist(radio,"rete-uno", "RETE-UNO");

        radio = epgInformation.getProgramOnAirV3("rsi","radio","rete-due",dateString);
        addTitleToMedialist(radio,"rete-due", "RETE-DUE");

        radio = epgInformation.getProgramOnAirV3("rsi","radio","rete-tre",dateString);
        addTitleToMedialist(radio,"rete-tre", "RETE-TRE");

        radio = epgInformation.getProgramOnAirV3("srf","radio","srf-1",dateString);
        addTitleToMedialist(radio,"69e8ac16-4327-4af4-b873-fd5cd6e895a7", "SRF-1");

        radio = epgInformation.getProgramOnAirV3("srf","radio","srf-2",dateString);
        addTitleToMedialist(radio,"c8537421-c9c5-4461-9c9c-c15816458b46", "SRF-2");

        radio = epgInformation.getProgramOnAirV3("srf","radio","srf-3",dateString);
        addTitleToMedialist(radio,"dd0fa1ba-4ff6-4e1a-ab74-d7e49057d96f", "SRF-3");

        radio = epgInformation.getProgramOnAirV3("srf","radio","srf-4",dateString);
        addTitleToMedialist(radio,"ee1fb348-2b6a-4958-9aac-ec6c87e190da", "SRF-4");

        radio = epgInformation.getProgramOnAirV3("srf","radio","srf-musikwelle",dateString);
        addTitleToMedialist(radio,"a9c5c070-8899-46c7-ac27-f04f1be902fd", "SRF-Musikville");

        radio = epgInformation.getProgramOnAirV3("srf","radio","srf-virus",dateString);
        addTitleToMedialist(radio,"66815fe2-9008-4853-80a5-f9caaffdf3a9", "SRF-Virus");


        // The rebuild is posted to the main looper because createLayout changes the fragment's
        // views.
        new Handler(Looper.getMainLooper()).post(this::createLayout);

    }

    /**
     * Sets titleProgram on channel entries whose id equals channelId. The break only leaves the
     * inner loop, so at most one entry per section is updated. A null or empty title falls back to
     * defaultTitle.
     */
    private void addTitleToMedialist(String title, String channelId, String defaultTitle){
        String key = "";
        // Changes the shared entries in place, so the next createLayout shows the new titles.
        ArrayList<Section> lSECTION2 = UtilsRSI.lSECTION;
        if(lSECTION2 != null && lSECTION2.size() > 0 ){
            for(int j = 0; j < lSECTION2.size(); j++){
                Section mainSection = lSECTION2.get(j);
                if (mainSection != null && mainSection.getlMedialist() != null && mainSection.getlMedialist().size() > 0){

                    for (Medialist mainMedialist : mainSection.getlMedialist()){
                        if (mainMedialist.getChannel() != null){
                            Channel mainChannel = mainMedialist.getChannel();
                            // Entries with a null or empty channel id are never matched.
                            if (mainChannel.getId() != null && !TextUtils.isEmpty(mainChannel.getId())){
                                key = mainChannel.getId();
                                // Matching is exact and case-sensitive; for example channelId
                                // "la1" does not match an entry with id "LA1".
                                if (key.equals(channelId)){
                                    if (!TextUtils.isEmpty(title)){
                                        mainMedialist.setTitleProgram(title);
                                    }else {
                                        mainMedialist.setTitleProgram(defaultTitle);
                                    }
                                    UtilsRSI.lSECTION = lSECTION2;
                                    break;

                                }
                            }
                        }
                    }

                }
            }
        }

    }

    //prendo i dati dalla classe Utils di una variabile statica
    private ArrayList<Section> getListTab(){
        // Returns the shared list itself, so the rows reflect titles that addTitleToMedialist
        // wrote.
        return UtilsRSI.lSECTION;
    }

    private void setupEventListeners() {

        setOnItemViewClickedListener(new ItemViewClickedListener());
    }

    /**
     * Only Medialist items respond; clicks on any other item type are ignored.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof Medialist) {
                Medialist mainMedialist = (Medialist) item;
                startVideoByUrn(mainMedialist);
            }
        }
    }

    private void startVideoByUrn(Medialist mainMedialist){
        // An entry with a null or empty URN does nothing when clicked.
        if (mainMedialist != null && mainMedialist.getUrn() != null && !mainMedialist.getUrn().isEmpty()){
            switchServer(SRGConfig.IlHost.PROD);
            String urn = mainMedialist.getUrn();
            // No seek position, chapter-only off, segments on and no playlist, so no delay extra
            // is written either.
            LetterboxActivity.start(getActivity().getApplicationContext(),urn, null,false,true,null);
        }
    }

    private void switchServer(SRGConfig.IlHost il) {
        switchServer(il, getActivity().getApplicationContext());
    }

    public static void switchServer(SRGConfig.IlHost il, Context context) {
        // The context's application must be a DemoApplication, otherwise the cast throws
        // ClassCastException.
        DemoApplication application = (DemoApplication) context.getApplicationContext();
        application.switchServer(il);
    }


}
