/*
 * Serves as a Leanback title view, built from R.layout.custom_header. Its TitleViewAdapter acts
 * only on setTitle, forwarding it to the header's own TextView. Badge, search and visibility calls
 * do nothing. An info button opens InfoActivity with UtilsRSI.TYPE and UtilsRSI.INFO, and swaps
 * its background between an active and an idle drawable as focus changes.
 */
package ch.play.tv.rsi;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.TitleViewAdapter;

import ch.play.tv.core.InfoActivity;

public class CustomHeader extends RelativeLayout implements TitleViewAdapter.Provider {

    private Button bInfo;
    /**
     * getSearchAffordanceView returns null, so the browse screen gets no search view from this
     * header.
     */
    private final TitleViewAdapter mTitleViewAdapter =
            new TitleViewAdapter() {
                @Override
                public void setTitle(CharSequence titleText) {
                    CustomHeader.this.setTitle(titleText);
                }

                @Override
                public void setBadgeDrawable(Drawable drawable) {
                }

                @Override
                public View getSearchAffordanceView() {
                    return null;
                }

                @Override
                public void setOnSearchClickedListener(View.OnClickListener listener) {
                }

                @Override
                public void updateComponentsVisibility(int flags) {
                }
            };

    private final TextView mTitleView;

    public CustomHeader(Context context) {
        this(context, null);
    }

    public CustomHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated children to this RelativeLayout, which is
        // why the findViewById calls below find them.
        View view = inflater.inflate(R.layout.custom_header, this);

        mTitleView = view.findViewById(R.id.title_tv);

        bInfo = view.findViewById(R.id.bInfo);

        bInfo.setOnClickListener( (v) -> {
            Log.d("CustomTitleView","bInfoSetOnclickListener");

            Intent intent = new Intent(getContext(), InfoActivity.class);
            // InfoActivity receives the values under the keys "type" and "info".
            intent.putExtra("type",UtilsRSI.TYPE);
            intent.putExtra("info", UtilsRSI.INFO);
            getContext().startActivity(intent);
        });

        bInfo.setOnFocusChangeListener((view1, b) -> {
            Log.d("CustomTitleView","setOnFocusChangeListener");

            // b is true when the button gains focus and false when it loses it.
            if(b){
                bInfo.setBackground(context.getResources().getDrawable(R.drawable.ic_info_active));

            }else {
                bInfo.setBackground(context.getResources().getDrawable(R.drawable.ic_info));
            }
        });
    }

    public void setTitle(CharSequence titleText) {
        // A null title leaves the previous text and visibility unchanged.
        if (titleText != null) {
            mTitleView.setText(titleText);
            mTitleView.setVisibility(VISIBLE);
        }
    }

    @Override
    public TitleViewAdapter getTitleViewAdapter() {
        return mTitleViewAdapter;
    }
}
