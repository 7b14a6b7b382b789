/*
 * Builds swipeable cards from QRCodeOptionalPanel data and shows them in a SwipeStackLayout that
 * setup creates and adds as this layout's direct child. setCards and setCard clear the stack and
 * send each panel, by its card type, to a builder. Each builder inflates a layout, tags the view
 * with its panel, fills in text, starts loading an image, GIF, video or web page, and then adds
 * the view through addCardView. Every addView overload sends other views into the stack, and the
 * touch listener and Callback also go to the stack.
 */
package com.valterix.merchantapp.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.util.ActivityUtils;
import com.valterix.merchantapp.model.QRCodeConfig;
import com.valterix.merchantapp.model.QRCodeOptionalPanel;

import java.util.List;

public class SwipeRemoveCard extends RelativeLayout {

    /**
     * Holds every card; it stays null when the three-argument constructor runs in the layout
     * editor, because setup is then skipped.
     */
    private SwipeStackLayout cardStack;
    private int cardWidth;
    private ViewGroup.LayoutParams cardLayoutParams;
    private LayoutInflater inflater;

    public SwipeRemoveCard(Context context) {
        this(context, null);
    }

    public SwipeRemoveCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRemoveCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cardWidth = (int) (getResources().getDisplayMetrics().widthPixels - 2.0F * ActivityUtils.dpToPx(getResources(), 16.0F));
        // In the layout editor setup is skipped, so cardStack, inflater and cardLayoutParams stay
        // null.
        if (isInEditMode()) {
            return;
        }
        setup(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SwipeRemoveCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup(context, attrs, defStyleAttr, defStyleRes);
    }

    private void setup(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        inflater = LayoutInflater.from(context);

        cardLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        cardStack = new SwipeStackLayout(context);
        cardStack.setLayoutParams(cardLayoutParams);
        cardStack.setClipChildren(false);
        cardStack.setClipToPadding(false);
        this.setClipChildren(false);
        this.setClipToPadding(false);

        // This goes through the overridden addView, which recognizes cardStack and adds it to this
        // layout rather than into itself.
        this.addView(cardStack);
    }

    public void setCards(List<QRCodeOptionalPanel> panels) {
        // A null list leaves the current cards untouched, while an empty list clears them and adds
        // nothing.
        if (panels != null) {
            clearCards();
            for (QRCodeOptionalPanel panel : panels) {
                addCard(panel);
            }
        }
    }

    public void setCard(QRCodeOptionalPanel panel) {
        if (panel != null) {
            clearCards();
            addCard(panel);
        }
    }

    // 1 = standard card, 2 = full card, 3 = text card
    public void addCard(QRCodeOptionalPanel panel) {
        // Card types other than 1, 2 and 3 are ignored, so no view is added for them; the panel
        // must not be null.
        if (panel.getCardType() == 1) {
            addStandardCard(panel);
        } else if (panel.getCardType() == 2) {
            addFullCard(panel);
        } else if (panel.getCardType() == 3) {
            addTextCard(panel);
        }
    }

    public void addStandardCard(QRCodeOptionalPanel panel) {
        if (getContext() == null) return;

        //inflate
        View newCard = inflater.inflate(R.layout.layout_overview_standard_card, cardStack, false);
        // A panel without config is treated as an image card, and the default config is stored on
        // the panel itself, so later reads of that panel see it too.
        if (panel.getConfig() == null) {
            QRCodeConfig config = new QRCodeConfig("{}");
            config.setOptionalPanelType("image");
            panel.setConfig(config);
        }
        // The panel is kept on the card view under tag_extra so it can be read back from the view.
        newCard.setTag(R.id.tag_extra, panel);
        final AutoResizeTextView standardHeadingTv = (AutoResizeTextView) newCard.findViewById(R.id.tvStandardCardHeading);
        final AutoResizeTextView standardSubHeadingTv = (AutoResizeTextView) newCard.findViewById(R.id.tvStandardCardSubHeading);
        final float minTextSize = getResources().getDimension(R.dimen.textCardTitleMinSize);
        final float minSubTextSize = getResources().getDimension(R.dimen.textCardSubTitleMinSize);
        standardHeadingTv.setMinTextSize(minTextSize);
        standardSubHeadingTv.setMinTextSize(minSubTextSize);
        standardHeadingTv.setText(panel.getTitle());
        // A title made only of spaces, such as "   ", gets the loading background, while an empty
        // title does not because its length is 0; the title and subtitle must not be null.
        if (panel.getTitle().length() > 0 && panel.getTitle().trim().length() == 0) {
            standardHeadingTv.setBackgroundResource(R.drawable.loading_text_bg);
        }
        standardSubHeadingTv.setText(panel.getSubtitle());
        if (panel.getSubtitle().length() > 0 && panel.getSubtitle().trim().length() == 0) {
            standardSubHeadingTv.setBackgroundResource(R.drawable.loading_text_bg);
        }
        // The comparisons ignore case, so "Video" and "VIDEO" both count as video.
        boolean isVideo = "video".equalsIgnoreCase(panel.getConfig().getOptionalPanelType());
        boolean isAnimation = "animation".equalsIgnoreCase(panel.getConfig().getOptionalPanelType());
        boolean isImage = "image".equalsIgnoreCase(panel.getConfig().getOptionalPanelType());

        // Only these three types produce a card; for any other type, including "web", the view is
        // inflated but never added.
        boolean shouldAdd = isVideo || isAnimation || isImage;

        if (isAnimation || isImage) {
            SimpleDraweeView ivStandardCard = (SimpleDraweeView) newCard.findViewById(R.id.ivStandardCard);
            ivStandardCard.setVisibility(VISIBLE);
            loadCardImage(ivStandardCard, panel.getConfig().getOptionalPanelType(), panel.getImageUrl(), panel.getId());
        } else if (isVideo) {
            final VideoView vvStandardCard = (VideoView) newCard.findViewById(R.id.vvStandardCard);
            vvStandardCard.setFocusable(false);
            vvStandardCard.setVisibility(VISIBLE);
            vvStandardCard.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts as soon as the media is prepared and then repeats.
                    mp.start();
                    mp.setLooping(true);
                }
            });
            vvStandardCard.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog and the card stays in the stack without video.
                    return true;
                }
            });
            // The path given to VideoView is the URL returned by the application's HTTP cache for
            // the panel's URL, not the panel URL itself.
            vvStandardCard.setVideoPath(MerchantApplication.getHttpCache().getProxyUrl(panel.getImageUrl()));
        }
        if (shouldAdd) {
            addCardView(newCard);
        }
    }

    private void loadCardImage(SimpleDraweeView ivStandardCard, String panelType, String imageUrl, long panelId) {
        // Animations are loaded as GIFs with no check on the URL, while still images need a
        // non-empty URL, otherwise the view is left as it is.
        if ("animation".equalsIgnoreCase(panelType)) {
            Glide.with(getContext())
                    .load(imageUrl).asGif()
                    .into(ivStandardCard);
        } else {
            if (imageUrl != null && imageUrl.length() > 0) {
                // A non-negative id loads the URL as a remote image with a placeholder; a negative
                // id treats the URL text as a resource number instead.
                if (panelId >= 0) {
                    Glide.with(getContext())
                            .load(imageUrl).asBitmap()
                            .placeholder(R.drawable.ic_loveyou_image)
                            .into(ivStandardCard);
                } else {
                    // a negative id means the image url holds a drawable resource id
                    Integer imageRes;
                    try {
                        // Text that is not a number, such as "abc", falls back to 0, which is then
                        // passed to Glide as the resource to load.
                        imageRes = Integer.parseInt(imageUrl);
                    } catch (NumberFormatException e) {
                        imageRes = 0;
                    }
                    Glide.with(getContext())
                            .load(imageRes).asBitmap()
                            .into(ivStandardCard);
                }
            }
        }
    }

    public void addFullCard(QRCodeOptionalPanel panel) {
        if (getContext() == null) return;
        if (getContext() == null) return;

        //inflate
        View newCard = inflater.inflate(R.layout.layout_overview_full_card, cardStack, false);

        if (panel.getConfig() == null) {
            QRCodeConfig config = new QRCodeConfig("{}");
            config.setOptionalPanelType("image");
            panel.setConfig(config);
        }
        newCard.setTag(R.id.tag_extra, panel);

        boolean isVideo = "video".equalsIgnoreCase(panel.getConfig().getOptionalPanelType());
        boolean isAnimation = "animation".equalsIgnoreCase(panel.getConfig().getOptionalPanelType());
        boolean isImage = "image".equalsIgnoreCase(panel.getConfig().getOptionalPanelType());
        // Full cards also accept "web", which the standard builder does not handle.
        boolean isWeb = "web".equalsIgnoreCase(panel.getConfig().getOptionalPanelType());

        boolean shouldAdd = isVideo || isAnimation || isImage || isWeb;

        if (isWeb) {
            TouchLessWebView wvFullCard = (TouchLessWebView) newCard.findViewById(R.id.wvFullCard);
            wvFullCard.setVisibility(VISIBLE);
            // JavaScript is enabled before loading, and the panel is tagged on the web view so the
            // client below can read its config when the page finishes.
            wvFullCard.getSettings().setJavaScriptEnabled(true);
            wvFullCard.loadUrl(panel.getImageUrl());
            wvFullCard.setTag(R.id.tag_extra, panel);
            wvFullCard.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    // This reads the panel from the view's tag and shadows the outer panel
                    // variable.
                    QRCodeOptionalPanel panel = (QRCodeOptionalPanel) webView.getTag(R.id.tag_extra);
                    webView.getSettings().setUseWideViewPort(true);
                    webView.getSettings().setLoadWithOverviewMode(true);
                    // Without a panel or config the scale stays 0, which leaves WebView at its
                    // default zoom.
                    int scalePercent = 0;
                    if (panel != null && panel.getConfig() != null) {
                        QRCodeConfig config = panel.getConfig();
                        // The web view's size is taken when loading finishes; if it has not been
                        // laid out yet, a width of 0 gives a container side of 2, so an 800-pixel
                        // asset yields 2 / 800 * 100 = 0.25, truncated to 0.
                        scalePercent = computeScalePercent(config.getWidth(), config.getScaleHeight(),
                                webView.getWidth(), webView.getHeight());
                    }
                    webView.setInitialScale(scalePercent);
                }
            });
        } else if (isImage || isAnimation) {
            final SimpleDraweeView ivFullCard = (SimpleDraweeView) newCard.findViewById(R.id.ivFullCard);
            loadFullImage(ivFullCard, isAnimation, panel.getImageUrl());
        } else if (isVideo) {
            final VideoView vvFullCard = (VideoView) newCard.findViewById(R.id.vvFullCard);
            vvFullCard.setFocusable(false);
            vvFullCard.setVisibility(VISIBLE);
            vvFullCard.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    mp.setLooping(true);
                }
            });
            vvFullCard.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return true;
                }
            });
            vvFullCard.setVideoPath(MerchantApplication.getHttpCache().getProxyUrl(panel.getImageUrl()));
        }

        if (shouldAdd) {
            addCardView(newCard);
        }
    }

    /**
     * Returns the zoom percentage that fits the asset inside the container on both axes by taking
     * the smaller ratio, after adding two pixels to each container side. Example: container 398 x
     * 598 and asset 800 x 300 give 400 / 800 * 100 = 50 and 600 / 300 * 100 = 200, so 50. Each
     * ratio is truncated toward zero, and a zero asset side leaves its ratio at 0, which makes the
     * result 0.
     */
    private int computeScalePercent(int assetWidth, int assetHeight, int containerWidth, int containerHeight) {
        int scaleWidth = 0;
        int scaleHeight = 0;

        if (assetWidth != 0) {
            scaleWidth = Double.valueOf(
                    ((containerWidth + 2) / (assetWidth * 1.0)) * 100).intValue();
        }
        if (assetHeight != 0) {
            scaleHeight = Double.valueOf(
                    ((containerHeight + 2) / (assetHeight * 1.0)) * 100).intValue();
        }

        return Math.min(scaleWidth, scaleHeight);
    }

    private void loadFullImage(SimpleDraweeView ivFullCard, boolean isAnimation, String imageUrl) {
        ivFullCard.setVisibility(View.VISIBLE);
        // Both branches use fitCenter, so the whole image is scaled to fit inside the view.
        if (isAnimation) {
            Glide.with(getContext())
                    .load(imageUrl).asGif().fitCenter()
                    .into(ivFullCard);
        } else {
            Glide.with(getContext())
                    .load(imageUrl).asBitmap().fitCenter()
                    .into(ivFullCard);
        }
    }

    /**
     * Text cards need no config and no media type, so every panel that reaches here is added.
     */
    public void addTextCard(QRCodeOptionalPanel panel) {
        if (getContext() == null) return;
        if (getContext() == null) return;

        //inflate
        View newCard = inflater.inflate(R.layout.layout_overview_text_card, cardStack, false);
        newCard.setTag(R.id.tag_extra, panel);

        final FullTextCardResizeTextView standardHeadingTv = (FullTextCardResizeTextView)
                newCard.findViewById(R.id.tvStandardCardHeading);
        final FullTextCardResizeTextView standardSubHeadingTv = (FullTextCardResizeTextView)
                newCard.findViewById(R.id.tvStandardCardSubHeading);
        final float maxTextSize = getResources().getDimension(R.dimen.textCardTitleMaxSize);
        final float minTextSize = getResources().getDimension(R.dimen.textCardTitleMinSize);
        final float maxSubTextSize = getResources().getDimension(R.dimen.textCardSubTitleMaxSize);
        final float minSubTextSize = getResources().getDimension(R.dimen.textCardSubTitleMinSize);
        standardHeadingTv.setMaxTextSize(maxTextSize);
        standardHeadingTv.setMinTextSize(minTextSize);
        standardSubHeadingTv.setMaxTextSize(maxSubTextSize);
        standardSubHeadingTv.setMinTextSize(minSubTextSize);
        standardHeadingTv.setText(panel.getTitle());
        standardSubHeadingTv.setText(panel.getSubtitle());

        addCardView(newCard);
    }

    @Override
    public void addView(View child) {
        // Only the stack itself becomes a direct child; any other view passed to an addView
        // overload, including children inflated from XML, is added into the stack as a card.
        if (child == cardStack) {
            super.addView(child);
        } else {
            cardStack.addView(child);
        }
    }

    @Override
    public void addView(View child, int index) {
        if (child == cardStack) {
            super.addView(child, index);
        } else {
            cardStack.addView(child, index);
        }
    }

    @Override
    public void addView(View child, int width, int height) {
        if (child == cardStack) {
            super.addView(child, width, height);
        } else {
            cardStack.addView(child, width, height);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (child == cardStack) {
            super.addView(child, params);
        } else {
            cardStack.addView(child, params);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child == cardStack) {
            super.addView(child, index, params);
        } else {
            cardStack.addView(child, index, params);
        }
    }

    public void setCallback(Callback callback) {
        // The callback is not kept here; the stack holds it.
        cardStack.setListener(callback);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // The listener is set on the stack instead of on this layout.
        cardStack.setOnTouchListener(l);
    }

    public void addCardView(View view) {
        // Each new card is inserted at index 0 of the stack's children, ahead of those added
        // before. It reuses the stack's own LayoutParams object, which setup set to match the
        // parent's width and wrap the content's height.
        cardStack.addView(view, 0, cardStack.getLayoutParams());
    }

    public void clearCards() {
        // Removes every card, while the stack itself stays a child of this layout.
        cardStack.removeAllViews();
    }

    /**
     * Receiver for card events; setCallback passes it straight to the card stack.
     */
    public interface Callback {
        void onCardTouched(ViewGroup card);
        void onTouchHandledChanged(boolean newValue);
        void onCardClicked(QRCodeOptionalPanel panel);
        void onCardPositionChanged(int position);
        void onCardAdded(QRCodeOptionalPanel panel);
    }
}
