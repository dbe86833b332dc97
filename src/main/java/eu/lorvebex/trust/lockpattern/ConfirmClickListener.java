/*
 * Drives the confirm button of pattern creation. The first press moves from recording to
 * re-drawing for confirmation, and the second press stores the recorded hash and returns it.
 */
package eu.lorvebex.trust.lockpattern;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import eu.lorvebex.trust.R;

class ConfirmClickListener implements View.OnClickListener {
	final LockPatternActivity activity;

	ConfirmClickListener(LockPatternActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		//need to record the 2nd time
		if (activity.getString(R.string.cmd_continue).equals(activity.confirmButton.getText())) {
			// The button still shows the continue label, so only the first drawing exists; the
			// grid is cleared and confirm stays disabled until a matching repeat.
			activity.lockPatternView.clearPattern();
			activity.infoText.setText(R.string.msg_redraw_pattern_to_confirm);
			activity.confirmButton.setText(R.string.cmd_confirm);
			activity.confirmButton.setEnabled(false);
		} else {
			//confirm
			if (activity.autoSave) {
				// Writes under the same key checkPassword reads later; commit writes synchronously
				// before the activity finishes.
				activity.preferences.edit().putString("general.protection.key", activity.savedPattern).commit();
			}

			// set intent res
			Intent intent = new Intent();
			// The caller receives the hash even when autoSave is off.
			intent.putExtra("general.protection.key", activity.savedPattern);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
