/*
 * Routes pattern view events into the activity's state. Starting or clearing a drawing resets the
 * view colour, the prompt and the confirm button. A finished drawing goes to handleCreatedPattern
 * in create mode, or is hashed and checked in compare mode.
 */
package eu.lorvebex.trust.lockpattern;

import eu.lorvebex.trust.R;

import java.util.List;

class PatternEventHandler implements PatternListener {
	final LockPatternActivity activity;

	PatternEventHandler(LockPatternActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPatternStart() {
		activity.lockPatternView.setDisplayMode(DisplayMode.Correct);

		if (activity.mode == PatternMode.CreatePattern) {
			activity.infoText.setText(R.string.msg_release_finger_when_done);
			activity.confirmButton.setEnabled(false);
			//need to redraw
			if (activity.getString(R.string.cmd_continue).equals(activity.confirmButton.getText())) {
				// The button still reads continue, so the user is in the first stage and this new
				// drawing replaces the recorded one rather than confirming it.
				activity.savedPattern = null;
			}
		}
	}

	@Override
	public void onPatternCleared() {
		activity.lockPatternView.setDisplayMode(DisplayMode.Correct);

		switch (activity.mode) {
			case CreatePattern:
				activity.confirmButton.setEnabled(false);
				// Same first-stage test: clearing here forgets the recorded hash and restarts,
				// while in the confirmation stage it only prompts for the repeat again.
				if (activity.getString(R.string.cmd_continue).equals(activity.confirmButton.getText())) {
					activity.savedPattern = null;
					activity.infoText.setText(R.string.msg_draw_an_unlock_pattern);
				} else {
					activity.infoText.setText(R.string.msg_redraw_pattern_to_confirm);
				}
				break;
			case ComparePattern:
				activity.infoText.setText(R.string.msg_draw_pattern_to_unlock);
				break;
		}
	}

	/**
	 * Cell-by-cell progress is ignored; only finished drawings matter.
	 */
	@Override
	public void onPatternCellAdded(List<Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		switch (activity.mode) {
			case CreatePattern:
				activity.handleCreatedPattern(pattern);
				break;
			case ComparePattern:
				activity.checkPassword(PatternUtils.hashPattern(pattern));
				break;
		}

	}
}
