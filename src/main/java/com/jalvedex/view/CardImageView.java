package com.jalvedex.view;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;

import com.jalvedex.support.ChatCard;
import com.jalvedex.support.StringUtils;

/**
 * The picture of a chat card (a friend, a chat room or group, a message's sender): the card's
 * image URL when it has one, its default picture until that image arrives or when it has none,
 * and in gray while the card says so (an offline friend, a room left).
 */
public class CardImageView extends LazyImageView {

  /**
   * One filter is shared by all instances and created for the first gray card.
   */
  private static ColorMatrixColorFilter grayFilter;

  public CardImageView(Context context) {
    super(context);
  }

  public CardImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void refreshWithCard(ChatCard card) {
    if (card == null) {
      // A null card clears both the image and any gray filter, so a reused view shows neither.
      setImageUrl(null);
      clearColorFilter();
      return;
    }
    String url = card.getImageUrl();
    // setImageUrl also cancels a download still running for the previous card
    setImageUrl(url);
    // The default picture fills in while there is no URL or nothing has loaded yet.
    if (StringUtils.isEmpty(url) || getDrawable() == null)
      setImageDrawable(card.getDefaultDrawable());
    if (card.isGrayScaled()) {
      if (grayFilter == null) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns the colors to gray.
        matrix.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(matrix);
      }
      setColorFilter(grayFilter);
    } else {
      clearColorFilter();
    }
  }
}
