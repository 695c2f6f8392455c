// Stand-in for the data-provider library, which no registry here serves: the composition of a
// media is its one chapter, the media itself.
package ch.srg.dataProvider.integrationlayer.retromodel;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class MediaComposition {
    private final String chapterUrn;
    private final List<Chapter> chapters;

    public MediaComposition(String chapterUrn) {
        this.chapterUrn = chapterUrn;
        this.chapters = Collections.singletonList(new Chapter(chapterUrn));
    }

    public String getChapterUrn() {
        return chapterUrn;
    }

    public Chapter findChapter(String urn) {
        for (Chapter chapter : chapters) {
            if (TextUtils.equals(chapter.urn, urn)) {
                return chapter;
            }
        }
        return null;
    }
}
