package eu.lorvebex.trust.lockpattern;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {

	public LockPatternView.SavedState newSavedState(Parcel parcel) {
		return new LockPatternView.SavedState(parcel);
	}

	public LockPatternView.SavedState[] newSavedStateArray(int size) {
		return new LockPatternView.SavedState[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return newSavedState(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return newSavedStateArray(size);
	}

}
