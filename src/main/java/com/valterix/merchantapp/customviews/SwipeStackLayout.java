/*
 * Lays out a stack of swipeable card views and animates them as the front card is dragged and
 * dismissed. Every added view goes to the back of the stack, so the first card added stays in
 * front. Each new card gets a position offset and a smaller size based on its depth, and these are
 * recorded in two arrays whose rows line up with child indices. A touch listener, attached only to
 * the front child, moves and rotates that card while growing the cards behind it toward the slot
 * ahead. A drag past half the screen width dismisses the card: the arrays drop a row, the
 * remaining cards take over the layout of the card in front, and the dismissed view is handed to
 * the parent SwipeRemoveCard.
 */
package com.valterix.merchantapp.customviews;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.util.ActivityUtils;
import com.valterix.merchantapp.model.QRCodeOptionalPanel;
import com.valterix.merchantapp.logging.AppLogger;

class SwipeStackLayout extends RelativeLayout
{
  private int screenWidth;

  /**
   * Receives card events; setListener can replace it. Most touch paths call it without a null
   * check.
   */
  private SwipeRemoveCard.Callback listener;
  /**
   * Default callback whose methods do nothing, so events can be sent before any real listener is
   * set.
   */
  private final SwipeRemoveCard.Callback emptyListener = new SwipeRemoveCard.Callback()
  {
    @Override public void onCardTouched(ViewGroup cardView) { }
    @Override public void onCardClicked(QRCodeOptionalPanel qRCodeOptionalPanel) {}
    @Override public void onCardPositionChanged(int position) { }
    @Override public void onTouchHandledChanged(boolean touchHandled) { }

    @Override public void onCardAdded(QRCodeOptionalPanel qRCodeOptionalPanel)
    {

    }
  };

  /**
   * One row per child, in child-index order: row 0 is the backmost card and the last row is the
   * front card. Size rows hold width and height, margin rows hold left, top, right and bottom.
   */
  private int[][] cardSizes;
  private int[][] cardMargins;
  private SwipeTouchListener touchListener;

  /**
   * True from ACTION_DOWN until releaseTouchHold runs 500 ms later, so a tap only counts as a
   * click if released within that window.
   */
  private boolean touchHeld;
  private Handler handler = new Handler();
  private Runnable releaseTouchHold = new Runnable()
  {
    @Override
    public void run()
    {
      touchHeld = false;
    }
  };

  /**
   * Extra left and top margin per stack depth, 16 dp on tablets and 6 dp otherwise; cardInset is 0
   * dp or 10 dp and only affects card width.
   */
  private int cardBaseOffset;
  private int cardInset;

  /**
   * Width and height difference between the front card and the card directly behind it, used to
   * grow back cards while the front one is dragged.
   */
  private int offsetX;
  private int offsetY;

  public SwipeStackLayout(Context context)
  {
    this(context, null);
  }

  public SwipeStackLayout(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public SwipeStackLayout(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    cardBaseOffset = (int) ActivityUtils.dpToPx(getResources(), ActivityUtils.isTablet()?16.f:6.f);
    cardInset = (int) ActivityUtils.dpToPx(getResources(), ActivityUtils.isTablet()?0.f:10.f);

    // In the layout editor init is skipped, so listener, screenWidth and the touch listener stay
    // unset there.
    if (!isInEditMode())
    {
      init(context, attrs, defStyleAttr, 0);
    }
  }

  private void init(Context context, AttributeSet attrs, int defStyle, int other)
  {
    listener = emptyListener;

    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    screenWidth = dm.widthPixels;

    touchListener = new SwipeTouchListener();

    // The LayoutTransition animates the layout changes that happen when cards are added or
    // removed.
    LayoutTransition layoutTransition = new LayoutTransition();
    setLayoutTransition(layoutTransition);

    // Clipping is off so offset cards, rotation and overshoot animations can draw outside this
    // layout's bounds.
    setClipChildren(false);
    setClipToPadding(false);
  }

  /**
   * Every addView overload routes to addCard and ignores the given index, size and layout params.
   */
  @Override
  public void addView(View view)
  {
    addCard(view);
  }

  @Override
  public void addView(View view, int index)
  {
    addCard(view);
  }

  @Override
  public void addView(View view, int width, int height)
  {
    addCard(view);
  }

  @Override
  public void addView(View view, ViewGroup.LayoutParams layoutParams)
  {
    addCard(view);
  }

  @Override
  public void addView(View view, int index, ViewGroup.LayoutParams layoutParams)
  {
    addCard(view);
  }

  /**
   * Expects a RelativeLayout that contains a CardView with id card and a RelativeLayout with id
   * mainid. The panel comes from the tag_extra tag and is copied onto the outer view so later
   * lookups find it there.
   */
  private void addCard(View view)
  {
    QRCodeOptionalPanel qRCodeOptionalPanel = (QRCodeOptionalPanel) view.getTag(R.id.tag_extra);

    // Fall back to the tag of the first child
    if(qRCodeOptionalPanel == null)
    {
      // This fallback requires the view to be a ViewGroup with at least one child.
      ViewGroup viewGroup = (ViewGroup)view;
      View tryView = viewGroup.getChildAt(0);
      qRCodeOptionalPanel = (QRCodeOptionalPanel) tryView.getTag(R.id.tag_extra);
    }

    RelativeLayout relativeLayout = (RelativeLayout) view;
    relativeLayout.setClipChildren(false);
    relativeLayout.setClipToPadding(false);

    relativeLayout.setTag(R.id.tag_extra, qRCodeOptionalPanel);

    // Depth of the new card, counted before it is added and capped at 2: the first card gets 0,
    // the second 1, and every later card 2, so all cards from the third on share one offset.
    int cardCount = (getChildCount() >= 2) ? 2 : getChildCount();

    CardView card = (CardView) relativeLayout.findViewById(R.id.card);
    card.setClipChildren(false);
    card.setClipToPadding(false);
    RelativeLayout.LayoutParams cardParams = (RelativeLayout.LayoutParams) card.getLayoutParams();
    // The depth offset is added to the margins already on the CardView. At depth 2 with a 6 dp
    // offset, left and top each grow by 12 dp.
    int left = cardParams.leftMargin + cardBaseOffset * cardCount;
    int top = cardParams.topMargin + cardBaseOffset * cardCount;
    int right = cardParams.rightMargin;
    int bottom = cardParams.bottomMargin;
    cardParams.setMargins(left, top, right, bottom);
    card.setLayoutParams(cardParams);
    pushCardMargins(left, top, right, bottom);

    RelativeLayout cardMainLayout = (RelativeLayout) relativeLayout.findViewById(R.id.mainid);
    cardMainLayout.setClipChildren(false);
    cardMainLayout.setClipToPadding(false);
    ViewGroup.LayoutParams cardMainLayoutParams = cardMainLayout.getLayoutParams();
    // Example: with a 1080 px screen and cardBaseOffset plus cardInset equal to 40 px, depth 0
    // gives 1080 - 80 = 1000, depth 1 gives 920 and depth 2 gives 840.
    int cardMainWidth = (screenWidth - (cardBaseOffset + cardInset)*2) - (cardCount * ((cardBaseOffset + cardInset)*2));
    // Height is five sixths of width, truncated: 1000 gives 833 and 920 gives 766.
    int cardMainHeight = (int) (cardMainWidth  / 6.0f * 5.0f);

    cardMainLayoutParams.width = cardMainWidth;
    cardMainLayoutParams.height = cardMainHeight;
    cardMainLayout.setLayoutParams(cardMainLayoutParams);

    pushCardSize(cardMainWidth, cardMainHeight);

    // Index 0 puts the new card at the back of the drawing order, matching row 0 just added to
    // both arrays. The child takes this layout's own layout params.
    super.addView(relativeLayout, 0, getLayoutParams());
    if (listener != null)
    {
      listener.onCardAdded(qRCodeOptionalPanel);
    }

    // Only the last (front) child keeps the touch listener. The one just below it has its listener
    // cleared.
    getChildAt(getChildCount() - 1).setOnTouchListener(touchListener);
    if (getChildCount() > 1)
    {
      getChildAt(getChildCount() - 2).setOnTouchListener(null);
    }
  }

  private void pushCardMargins(int left, int top, int right, int bottom)
  {
    prependMarginRow();
    // The prepended row is replaced with a four-value row, so the row width set in
    // prependMarginRow does not matter.
    cardMargins[0] = new int[]{left, top, right, bottom};
  }

  private void pushCardSize(int width, int height)
  {
    prependSizeRow();
    cardSizes[0] = new int[]{width, height};

    // With the example widths, offsetX is 1000 - 920 = 80 and offsetY is 833 - 766 = 67. Both come
    // from the front two rows, however many cards are added.
    if (cardSizes.length > 1)
    {
      //Front card's dimensions - dimensions of the card behind it. This is the offset.
      offsetX = cardSizes[cardSizes.length - 1][0] - cardSizes[cardSizes.length - 2][0];
      offsetY = cardSizes[cardSizes.length - 1][1] - cardSizes[cardSizes.length - 2][1];
    }
  }

  private void prependSizeRow()
  {
    if (cardSizes == null)
    {
      cardSizes = new int[1][2];
    }
    else
    {
      // The old rows are copied one slot down, leaving row 0 empty for the new back card.
      int[][] newArray = cardSizes;
      cardSizes = new int[newArray.length + 1][2];
      System.arraycopy(newArray, 0, cardSizes, 1, newArray.length);
    }
  }

  private void prependMarginRow()
  {
    if (cardMargins == null)
    {
      cardMargins = new int[1][2];
    }
    else
    {
      int[][] newArray = cardMargins;
      cardMargins = new int[newArray.length + 1][2];
      System.arraycopy(newArray, 0, cardMargins, 1, newArray.length);
    }
  }

  /**
   * Removes row 0, so each remaining row i now holds what was row i + 1. Calling this on an empty
   * or null array throws.
   */
  private void dropSizeRow()
  {
    int[][] newArray = cardSizes;
    cardSizes = new int[newArray.length - 1][2];
    System.arraycopy(newArray, 1, cardSizes, 0, newArray.length - 1);
  }

  private void dropMarginRow()
  {
    int[][] newArray = cardMargins;
    cardMargins = new int[newArray.length - 1][2];
    System.arraycopy(newArray, 1, cardMargins, 0, newArray.length - 1);
  }

  private void animateCardTo(final View view, float to)
  {
    // The one target value drives translationX, translationY and rotation over 200 ms with
    // overshoot. Callers pass 0, which settles the card back in place and upright.
    ObjectAnimator x = ObjectAnimator.ofFloat(view, "translationX", view.getX(), to);
    x.setInterpolator(new OvershootInterpolator());
    x.setDuration(200);
    ObjectAnimator y = ObjectAnimator.ofFloat(view, "translationY", view.getY(), to);
    y.setDuration(200);
    y.setInterpolator(new OvershootInterpolator());
    ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", view.getRotation(), to);
    rotation.setDuration(200);
    rotation.setInterpolator(new OvershootInterpolator());
    x.start();
    y.start();
    rotation.start();
  }

  public void setListener(SwipeRemoveCard.Callback listener)
  {
    this.listener = listener;
  }

  /**
   * Looks up the panel the same way addCard does and does nothing if none is found.
   */
  private void bindCardText(View v)
  {
    QRCodeOptionalPanel qRCodeOptionalPanel = (QRCodeOptionalPanel) v.getTag(R.id.tag_extra);

    // Fall back to the tag of the first child
    if(qRCodeOptionalPanel == null)
    {
      ViewGroup viewGroup = (ViewGroup)v;
      View tryView = viewGroup.getChildAt(0);
      qRCodeOptionalPanel = (QRCodeOptionalPanel) tryView.getTag(R.id.tag_extra);
    }

    if(qRCodeOptionalPanel == null)
    {
      return;
    }

    int cardType = qRCodeOptionalPanel.getCardType();

    // Only card types 1 and 3 get their heading and subheading set. Other types are left
    // untouched.
    switch(cardType)
    {
      case 1:
      case 3:
      {
        TextView tvGroupHeading = (TextView) v.findViewById(R.id.tvStandardCardHeading);
        tvGroupHeading.setText(qRCodeOptionalPanel.getTitle());

        TextView tvGroupSubHeading = (TextView) v.findViewById(R.id.tvStandardCardSubHeading);
        tvGroupSubHeading.setText(qRCodeOptionalPanel.getSubtitle());
      }
      break;
    }
  }

  /**
   * Clears both arrays so the next addCard starts again from depth 0 with fresh rows. The
   * single-view remove calls are not overridden and leave the arrays as they are.
   */
  @Override
  public void removeAllViews()
  {
    super.removeAllViews();
    cardSizes = null;
    cardMargins = null;
  }

  /**
   * Keeps per-gesture state across touch events. viewStart and touchDown are updated on every
   * move, while viewOrigin stays at the ACTION_DOWN position.
   */
  private class SwipeTouchListener implements OnTouchListener
  {
    private float viewOriginX;
    private float viewOriginY;
    private float touchDownY;
    private float touchDownX;
    private boolean swiped = false;
    private float viewStartX;
    private float viewStartY;
    private final int swipeThreshold;

    SwipeTouchListener()
    {
      // Half the screen width, such as 540 px on a 1080 px screen. It is both the swipe distance
      // and the scale for growing the cards behind.
      swipeThreshold = (int) (screenWidth * 0.5);
    }

    @Override
    public boolean onTouch(final View view, MotionEvent event)
    {
      switch (event.getAction())
      {
        case MotionEvent.ACTION_DOWN:
		{
          touchHeld = true;
          // Restarts the 500 ms click window for each new press.
          handler.removeCallbacks(releaseTouchHold);
          handler.postDelayed(releaseTouchHold, 500);

          view.bringToFront();

          viewOriginX = view.getX();
          viewStartX = viewOriginX;
          touchDownX = event.getRawX();

          viewOriginY = view.getY();
          viewStartY = viewOriginY;
          touchDownY = event.getRawY();
        }
		break;

        case MotionEvent.ACTION_UP:
		{
          // Since touchDown is refreshed on each move, this is the card's final X position rather
          // than the distance moved since the press.
          float motionX = viewStartX - (touchDownX - event.getRawX());

          if (swiped)
          {
            int cardIndex = indexOfChild(view);
            // If the touched card is child 0, no card would remain behind it, so it is snapped
            // back instead of dismissed.
            if (cardIndex == 0)
            {
              swiped = false;
              animateCardTo(view, 0);

              restoreCardLayout(indexOfChild(view));

              listener.onCardTouched(null);
              listener.onTouchHandledChanged(false);
              break;
            }

            // The arrays are updated and the cards behind are laid out before the dismiss
            // animation runs. The dismissed view stays a child until the animation ends.
            removeCardAt(cardIndex);

            view.setOnTouchListener(null);
            // The card flies right only when its X reached the positive threshold. A card past the
            // negative threshold flies left.
            animateDismiss(view, motionX >= swipeThreshold);
            listener.onCardPositionChanged(cardIndex);
          }
          else if (listener != null)
          {
            // A click needs release within the 500 ms window and a final X within 1 px of zero.
            if (touchHeld && Math.abs(motionX) < 1)
            {
              listener.onCardClicked((QRCodeOptionalPanel) view.getTag(R.id.tag_extra));
            }
          }

          listener.onCardTouched(null);
          listener.onTouchHandledChanged(false);


          // restoreCardLayout casts layout params to RelativeLayout.LayoutParams; a
          // ClassCastException there is logged and the gesture still resets.
          try
          {
            if (!swiped)
            {
              animateCardTo(view, 0);
              restoreCardLayout(indexOfChild(view));
            }
          }
          catch (ClassCastException e)
          {
            AppLogger.logVerbose(e.getMessage(), e);
          }
          swiped = false;
        }
		break;

        case MotionEvent.ACTION_MOVE:
		{
          listener.onCardTouched((ViewGroup) view);

          // The new position is the previous position plus the raw finger movement since the last
          // event.
          float x = viewStartX - (touchDownX - event.getRawX());
          float y = viewStartY - (touchDownY - event.getRawY());

          // swiped depends on the card's absolute X, so dragging back below the threshold before
          // release cancels the swipe.
          swiped = x >= swipeThreshold || x <= -swipeThreshold;

          view.setX(x);
          view.setY(y);

          // Cards behind the dragged one grow in proportion to how far it moves.
          moveCardsBehind(x, indexOfChild(view));

          viewStartX = x;
          viewStartY = y;

          float xOffset = Math.abs(viewOriginX - view.getX());
          float yOffset = Math.abs(viewOriginY - view.getY());

          // Beyond 20 px from the press position on either axis, the listener is told this card
          // now owns the touch.
          if(xOffset > 20 || yOffset > 20)
          {
            listener.onTouchHandledChanged(true);
          }
          else
          {
            listener.onTouchHandledChanged(false);
          }


          // Resetting the reference point makes the next move event add only its own delta.
          touchDownX = event.getRawX();
          touchDownY = event.getRawY();

          float dX = viewOriginX - view.getX();

          rotateCard(view, dX);
        }
		break;

        case MotionEvent.ACTION_CANCEL:
		{
          float motionX = viewStartX - (touchDownX - event.getRawX());
          // A cancelled gesture cannot count as a click, so the hold flag and its timer are
          // cleared at once.
          touchHeld = false;
          handler.removeCallbacks(releaseTouchHold);

          if (swiped)
          {
            swiped = false;

            int cardIndex = indexOfChild(view);

            listener.onCardTouched(null);
            listener.onTouchHandledChanged(false);

            // For child 0 the cancel path does nothing more after notifying the listener.
            if (cardIndex == 0)
            {
              break;
            }

            removeCardAt(cardIndex);
            view.setOnTouchListener(null);
            animateDismiss(view, motionX >= swipeThreshold);
            listener.onCardPositionChanged(cardIndex);
          }
          else
          {
            listener.onCardTouched(null);
            listener.onTouchHandledChanged(false);

            animateCardTo(view, 0);
            restoreCardLayout(indexOfChild(view));
          }

          swiped = false;
        }
		break;

      }
      return true;
    }

    /**
     * Must run while the dismissed view is still a child. Dropping row 0 shifts every row down
     * one, so restoreCardLayout gives each card behind the layout of the card that was in front of
     * it.
     */
    private void removeCardAt(int cardIndex)
    {
      dropSizeRow();
      dropMarginRow();

      restoreCardLayout(cardIndex);
    }

    /**
     * Applies the stored margins and sizes to every child below cardIndex and rebinds their text.
     * Index 0 or less has no cards behind it and is skipped.
     */
    private void restoreCardLayout(int cardIndex)
    {
      if (cardIndex > 0)
      {
        for (int i = cardIndex - 1; i >= 0; i--)
        {
          View currentCard = SwipeStackLayout.this.getChildAt(i);
          View mCard = currentCard.findViewById(R.id.card);
          RelativeLayout.LayoutParams cardParams = (RelativeLayout.LayoutParams) mCard.getLayoutParams();


          cardParams.setMargins(cardMargins[i][0], cardMargins[i][1], cardMargins[i][2], cardMargins[i][3]);

          mCard.setLayoutParams(cardParams);

          View cardMainLayoutView = currentCard.findViewById(R.id.mainid);
          ViewGroup.LayoutParams cardMainLayoutParams = cardMainLayoutView.getLayoutParams();
          cardMainLayoutParams.width = cardSizes[i][0];
          cardMainLayoutParams.height = cardSizes[i][1];
          cardMainLayoutView.setLayoutParams(cardMainLayoutParams);

          bindCardText(currentCard);
        }
      }
    }

    /**
     * The fraction absTrans / swipeThreshold moves each back card toward the slot in front.
     * Example: threshold 540 and trans 270 give 0.5, so an 18 px offset cuts the margins by 9 and
     * a 920 px card grows by 40 to 960.
     */
    private void moveCardsBehind(float trans, int cardIndex)
    {
      //Move all cards in sequence and set layouts based on that.
      float absTrans = Math.abs(trans);

      if (cardIndex > 0)
      {
        for (int i = cardIndex - 1; i >= 0; i--)
        {
          View currentCard = SwipeStackLayout.this.getChildAt(i);
          View mCard = currentCard.findViewById(R.id.card);
          RelativeLayout.LayoutParams cardParams = (RelativeLayout.LayoutParams) mCard.getLayoutParams();

          int leftMargin = (int) (cardMargins[i][0] - (cardBaseOffset * (100 * absTrans / swipeThreshold) / 100));
          int topMargin = (int) (cardMargins[i][1] - (cardBaseOffset * (100 * absTrans / swipeThreshold) / 100));
          int rightMargin = cardMargins[i][2];
          int bottomMargin = cardMargins[i][3];

          // Margins are never less than those of the card one step closer to the front (row i +
          // 1), so a back card stops at that card's position.
          leftMargin = Math.max(leftMargin, cardMargins[i + 1][0]);
          topMargin = Math.max(topMargin, cardMargins[i + 1][1]);
          rightMargin = Math.max(rightMargin, cardMargins[i + 1][2]);
          bottomMargin = Math.max(bottomMargin, cardMargins[i + 1][3]);

          cardParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

          mCard.setLayoutParams(cardParams);

          View cardMainLayoutView = currentCard.findViewById(R.id.mainid);
          ViewGroup.LayoutParams cardMainLayoutParams = cardMainLayoutView.getLayoutParams();

          int cardMainLayoutWidth = (int) (cardSizes[i][0] + (offsetX * (100 * absTrans / swipeThreshold) / 100));
          int cardMainLayoutHeight = (int) (cardSizes[i][1] + (offsetY * (100 * absTrans / swipeThreshold) / 100));
          // Size is capped at the next card's size, so past the threshold a back card matches that
          // card and grows no further.
          cardMainLayoutWidth = Math.min(cardMainLayoutWidth, cardSizes[i + 1][0]);
          cardMainLayoutHeight = Math.min(cardMainLayoutHeight, cardSizes[i + 1][1]);
          cardMainLayoutParams.width = cardMainLayoutWidth;
          cardMainLayoutParams.height = cardMainLayoutHeight;
          cardMainLayoutView.setLayoutParams(cardMainLayoutParams);
        }
      }
    }

    /**
     * Tilt is |dX| / 50 degrees, so a 100 px drag to the right gives +2 and a drag to the left
     * gives -2. At or past the threshold the last tilt is kept.
     */
    private void rotateCard(View view, float dX)
    {
      if (Math.abs(dX) < swipeThreshold)
      {
        float rotation = Math.abs(dX) / 50;

        if (dX > 0)
        {
          view.setRotation(-rotation);
        }
        else
        {
          view.setRotation(rotation);
        }
      }
    }

    private void animateDismiss(final View view, boolean toRight)
    {
      // If toRight, the card flies out to the right by its width plus 100 px, otherwise it
      // flies out to the left by its width.
      ObjectAnimator translation = ObjectAnimator.ofFloat(
          view,
          "translationX",
          view.getX(),
          toRight ?
              (float) (view.getWidth() + 100) :
              (0 - view.getWidth())
      );
      // The dismiss runs for 100 ms, half as long as the snap-back in animateCardTo.
      translation.setDuration(100);
      translation.addListener(new Animator.AnimatorListener()
      {
        @Override
        public void onAnimationStart(Animator animation)
        {

        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
          // After removal, the view's translation, rotation and position are reset to zero before
          // the view is passed to the parent's addCardView. This requires the parent to be a
          // SwipeRemoveCard.
          removeView(view);
          view.setOnTouchListener(null);
          view.setTranslationX(0);
          view.setTranslationY(0);
          view.setRotation(0);
          view.setX(0);
          view.setY(0);

          ((SwipeRemoveCard) getParent()).addCardView(view);
          // Whichever child is now last becomes the only one that responds to touch.
          getChildAt(getChildCount() - 1).setOnTouchListener(touchListener);
        }

        @Override
        public void onAnimationCancel(Animator animation)
        {

        }

        @Override
        public void onAnimationRepeat(Animator animation)
        {

        }
      });
      translation.start();
    }
  }
}
