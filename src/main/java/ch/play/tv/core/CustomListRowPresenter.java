/*
 * Applies a custom header style to each list row: a larger text size, top padding and a custom
 * font. The header's name is used as its text, and its description is read as a color string for
 * the text color.
 */
package ch.play.tv.core;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;

public class CustomListRowPresenter extends ListRowPresenter {

    public CustomListRowPresenter() {
        setHeaderPresenter(new CustomRowHeaderPresenter());
    }

    class CustomRowHeaderPresenter extends RowHeaderPresenter {

        @Override
        public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
            // A null item leaves headerItem null, so only the padding, size and font below are
            // applied.
            HeaderItem headerItem = item == null ? null : ((Row) item).getHeaderItem();
            TextView textView = holder.view.findViewById(R.id.row_header);

            if (headerItem != null && !android.text.TextUtils.isEmpty(headerItem.getName())) {
                textView.setText(headerItem.getName());
            }
            if (headerItem != null && !android.text.TextUtils.isEmpty(headerItem.getDescription())) {
                try {
                    // The description must be a color string Color.parseColor accepts, such as
                    // "#FF0000"; anything else throws, is caught, and the text keeps its current
                    // color.
                    textView.setTextColor(Color.parseColor((String) headerItem.getDescription()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Padding is in raw pixels, while the 30 text size on the next line is in scaled
            // pixels.
            textView.setPadding(0, 130, 0, 0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            TextUtils.setFont(textView, "fonts/SRGSSRType_Md.ttf");
        }
    }
}
