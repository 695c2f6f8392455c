/*
 * Binds media-list items to leanback image cards, each showing a title and a remotely loaded
 * picture. onCreateViewHolder builds a fixed-size card and wraps it in a ViewHolder, which also
 * creates a Picasso target bound to that card. onBindViewHolder picks the title and starts the
 * image load through the holder. The nested classes read the static context stored when a holder
 * is created. They use it to load images, convert sizes and build drawables.
 */
package ch.play.tv.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import ch.play.tv.core.ch.play.tv.core.obj.Medialist;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * A CardPresenter is used to generate Views and bind Objects to them on demand.
 * It contains an ImageCardView.
 */

public class CardPresenter extends Presenter {
    private static final String TAG = CardPresenter.class.getSimpleName();
    /**
     * Card size in dp; the same values size the card view and, after conversion by
     * convertDpToPixel, the size Picasso decodes images to.
     */
    private static int CARD_WIDTH = 313;
    private static int CARD_HEIGHT = 176;
    /**
     * Static so the nested ViewHolder and target classes can reach it; it is only assigned in
     * onCreateViewHolder, so binding and image loading depend on a holder having been created
     * first.
     */
    private static Context mContext;
    /**
     * Drawable resource id for placeholder and error images; it is copied into each ViewHolder
     * when created, so setImgDefault must be called before cards are created to take effect.
     */
    private int imgDefault;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The shared field keeps the application context, so no activity is held after it ends.
        mContext = parent.getContext().getApplicationContext();

        ImageCardView v = new ImageCardView(parent.getContext());
        v.setCardType(BaseCardView.CARD_TYPE_INFO_UNDER);
        v.setInfoVisibility(BaseCardView.CARD_REGION_VISIBLE_ALWAYS);

        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
        v.setMainImageScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return new ViewHolder(v, imgDefault);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // An item of another type makes the cast throw; the exception is caught, medialist stays
        // null and the card is left unbound.
        Medialist medialist = null;
        try {
            medialist = (Medialist) item;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (medialist != null) {
            // An item with no image URL is skipped entirely, including its title.
            if (medialist.getImageUrl() != null) {
                String titleProgram = medialist.getTitleProgram();
                String titleChannel = medialist.getChannel().getTitle();

                // The program title wins; when it is null or empty the channel title is shown
                // instead.
                if (!android.text.TextUtils.isEmpty(titleProgram)) {
                    ((ViewHolder) viewHolder).mCardView.setTitleText("");
                    ((ViewHolder) viewHolder).mCardView.setTitleText(medialist.getTitleProgram());

                } else {
                    ((ViewHolder) viewHolder).mCardView.setTitleText("");
                    ((ViewHolder) viewHolder).mCardView.setTitleText(titleChannel);
                }

                try {
                    // An empty URL starts no load; a string that is not a valid URI throws
                    // URISyntaxException, which is only logged.
                    if (!android.text.TextUtils.isEmpty(medialist.getImageUrl())) {
                        ((ViewHolder) viewHolder).updateCardViewImage(new URI(medialist.getImageUrl()));
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

                ((ViewHolder) viewHolder).mCardView.setInfoAreaBackgroundColor(mContext.getResources().getColor(R.color.bck_card_info));
            }
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder cardViewHolder) {
        Log.d(TAG, "onUnbindViewHolder");
    }

    static class ViewHolder extends Presenter.ViewHolder {
        private ImageCardView mCardView;
        /**
         * Held as a field so the card keeps a reference to its target for as long as the holder
         * exists.
         */
        private PicassoImageCardViewTarget mImageCardViewTarget;
        private int mDefaultCardImage;

        public ViewHolder(View view, int imgDefault) {
            super(view);
            mCardView = (ImageCardView) view;

            mImageCardViewTarget = new PicassoImageCardViewTarget(mCardView);

            mDefaultCardImage = imgDefault;
        }

        public ImageCardView getCardView() {
            return mCardView;
        }

        protected void updateCardViewImage(URI uri) {
            // Picasso shows mDefaultCardImage while loading and on failure, and delivers the
            // resized bitmap to the card's target.
            Picasso.with(mContext)
                    .load(uri.toString())
                    .resize(convertDpToPixel(mContext, CARD_WIDTH), convertDpToPixel(mContext, CARD_HEIGHT))
                    .placeholder(mDefaultCardImage)
                    .error(mDefaultCardImage)
                    .into(mImageCardViewTarget);
        }
    }

    public static class PicassoImageCardViewTarget implements Target {
        private ImageCardView mImageCardView;

        public PicassoImageCardViewTarget(ImageCardView mImageCardView) {
            this.mImageCardView = mImageCardView;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            // Wraps the bitmap with the app resources so it is scaled for the screen density
            // before being set as the card image.
            Drawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
            mImageCardView.setMainImage(bitmapDrawable);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // errorDrawable is the drawable from the error resource set in updateCardViewImage.
            mImageCardView.setMainImage(errorDrawable);

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }

    /**
     * Rounds dp times screen density to whole pixels, e.g. at density 1.5 a width of 313 dp gives
     * 469.5, rounded to 470, and 176 dp gives exactly 264.
     */
    public static int convertDpToPixel(Context ctx, int dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    @Override
    public void onViewAttachedToWindow(Presenter.ViewHolder holder) {
    }

    public int getImgDefault() {
        return imgDefault;
    }

    public void setImgDefault(int imgDefault) {
        this.imgDefault = imgDefault;
    }
}
