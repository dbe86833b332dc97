/*
 * Parcelable creator that rebuilds LockPatternView.SavedState from a Parcel and allocates typed
 * arrays of it, as the Parcelable contract requires.
 */
package eu.lorvebex.trust.lockpattern;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<LockPatternView.SavedState> {

	@Override
	public LockPatternView.SavedState createFromParcel(Parcel parcel) {
		return new LockPatternView.SavedState(parcel);
	}

	@Override
	public LockPatternView.SavedState[] newArray(int size) {
		return new LockPatternView.SavedState[size];
	}

}
