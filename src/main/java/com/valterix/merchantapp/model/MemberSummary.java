package com.valterix.merchantapp.model;

import android.os.Parcelable;

/**
 * A row of the member detail list that can be handed to another screen in a Bundle: the member
 * itself ({@link Offer}) or one of its optional data entries ({@link KeyValuePair}).
 */
public interface MemberSummary extends Parcelable {
}
