package com.belmevel;

import android.widget.ViewAnimator;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own ViewAnimator shadow keeps the shown child in a field of its own, while
 * Android's ViewSwitcher.getNextView reads ViewAnimator's field: a TextSwitcher (the library's news
 * banner) then always writes its second child and shows an empty one every other time. This shadow
 * (named in robolectric.properties) implements nothing, so Android's own ViewAnimator code runs.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimatorShadow extends ShadowViewGroup {
}
