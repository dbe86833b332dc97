/*
 * Click handler that closes the lock pattern screen with a cancelled result and no pattern
 * returned.
 */
package eu.lorvebex.trust.lockpattern;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final LockPatternActivity activity;

	CancelClickListener(LockPatternActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
