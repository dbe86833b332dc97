/*
 * Turns touches into an ordered list of distinct cells and draws it. onTouchEvent feeds each touch
 * point to addCellAt, which asks hit for the dot under it and reports progress to the
 * PatternListener. setDisplayMode only recolours, while clearPattern empties the list and returns
 * to Correct. The list and display mode survive recreation through SavedState; the finger position
 * and drawing flag do not.
 */
package eu.lorvebex.trust.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the nine dots of the 3x3 grid, at the centres of a 3x3 split of the view, and the
 * pattern that a finger draws through them.
 */
public class LockPatternView extends View {
	/**
	 * Cells of the current pattern in the order they were reached, each at most once.
	 */
	private final List<Cell> pattern = new ArrayList<Cell>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private DisplayMode displayMode = DisplayMode.Correct;
	private PatternListener listener;
	private boolean tactileFeedbackEnabled;
	/**
	 * True from a down until its up or cancel; moves are ignored while false.
	 */
	private boolean drawing;
	private float fingerX;
	private float fingerY;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(PatternListener listener) {
		this.listener = listener;
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		tactileFeedbackEnabled = enabled;
	}

	public void setDisplayMode(DisplayMode mode) {
		displayMode = mode;
		invalidate();
	}

	public void clearPattern() {
		pattern.clear();
		displayMode = DisplayMode.Correct;
		invalidate();
	}

	private float centreX(int column) {
		// Columns 0, 1 and 2 give centres at 1/6, 3/6 and 5/6 of the width, the middle of each
		// third.
		return getWidth() * (column * 2 + 1) / 6f;
	}

	private float centreY(int row) {
		return getHeight() * (row * 2 + 1) / 6f;
	}

	private float dotRadius() {
		// A quarter of the smaller cell side; a 300 by 300 view gives a radius of 25.
		return Math.min(getWidth(), getHeight()) / 12f;
	}

	/** The dot whose centre lies within half the smaller cell side of the point. */
	private Cell hit(float x, float y) {
		// Casting truncates toward zero, so a point just left of or above the view would still
		// give 0; the sign check below turns it away. x equal to the width gives 3 and is rejected
		// too.
		int column = (int) (x * 3 / getWidth());
		int row = (int) (y * 3 / getHeight());
		if (x < 0 || y < 0 || column > 2 || row > 2) {
			return null;
		}
		float dx = x - centreX(column);
		float dy = y - centreY(row);
		// Twice the radius is half a cell side: in a 300 by 300 view a touch at (160, 140) lands
		// in column 1, row 1, about 14 from the centre (150, 150), inside the reach of 50.
		float reach = 2 * dotRadius();
		return dx * dx + dy * dy <= reach * reach ? Cell.of(row, column) : null;
	}

	private void addCellAt(float x, float y) {
		Cell cell = hit(x, y);
		// A repeated dot is ignored, so dragging 1 2 1 2 leaves a two-dot pattern.
		if (cell == null || pattern.contains(cell)) {
			return;
		}
		// onPatternStart fires only for the first dot, before it is added.
		if (pattern.isEmpty() && listener != null) {
			listener.onPatternStart();
		}
		pattern.add(cell);
		if (tactileFeedbackEnabled) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
							| HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		}
		if (listener != null) {
			// The listener gets a copy, so later dots do not change the list it was handed.
			listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Read before clearPattern empties the list, so a down that lands off every dot
				// can still tell the listener that a shown pattern went away.
				boolean oldPatternShown = !pattern.isEmpty();
				clearPattern();
				drawing = true;
				addCellAt(event.getX(), event.getY());
				if (pattern.isEmpty() && oldPatternShown && listener != null) {
					listener.onPatternCleared();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (drawing) {
					// Historical points come first and in order, so a quick stroke that crossed a
					// dot between two reported events still picks it up in the right place.
					for (int i = 0; i < event.getHistorySize(); i++) {
						addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
					}
					addCellAt(event.getX(), event.getY());
				}
				break;
			case MotionEvent.ACTION_UP:
				if (drawing) {
					drawing = false;
					// A stroke that touched no dot ends without onPatternDetected.
					if (!pattern.isEmpty() && listener != null) {
						listener.onPatternDetected(new ArrayList<Cell>(pattern));
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (drawing) {
					drawing = false;
					clearPattern();
					if (listener != null) {
						listener.onPatternCleared();
					}
				}
				break;
			default:
				// Other actions, such as further pointers, are not consumed and do not move the
				// trailing line.
				return false;
		}
		// Kept for onDraw's open segment from the last dot to the finger.
		fingerX = event.getX();
		fingerY = event.getY();
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Wrong is red, Animate blue, and every other mode green.
		int colour = displayMode == DisplayMode.Wrong ? Color.RED
				: displayMode == DisplayMode.Animate ? Color.BLUE : Color.GREEN;
		paint.setStrokeWidth(dotRadius() / 2);
		paint.setColor(colour);
		for (int i = 1; i < pattern.size(); i++) {
			Cell from = pattern.get(i - 1);
			Cell to = pattern.get(i);
			canvas.drawLine(centreX(from.getColumn()), centreY(from.getRow()),
					centreX(to.getColumn()), centreY(to.getRow()), paint);
		}
		// The open segment shows only while a finger is down.
		if (drawing && !pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centreX(last.getColumn()), centreY(last.getRow()), fingerX, fingerY, paint);
		}
		// Dots are drawn after the lines so they cover the line ends; dots outside the pattern are
		// gray.
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				paint.setColor(pattern.contains(Cell.of(row, column)) ? colour : Color.GRAY);
				canvas.drawCircle(centreX(column), centreY(row), dotRadius(), paint);
			}
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		return new SavedState(super.onSaveInstanceState(), PatternUtils.encode(pattern), displayMode);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		pattern.clear();
		pattern.addAll(PatternUtils.decode(savedState.serializedPattern));
		// Goes through setDisplayMode so the restored pattern is redrawn.
		setDisplayMode(savedState.displayMode);
	}

	/** The pattern, as PatternUtils.encode gives it, and the display mode of a LockPatternView. */
	public static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
		final String serializedPattern;
		final DisplayMode displayMode;

		SavedState(Parcelable superState, String serializedPattern, DisplayMode displayMode) {
			super(superState);
			this.serializedPattern = serializedPattern;
			this.displayMode = displayMode;
		}

		SavedState(Parcel in) {
			super(in);
			serializedPattern = in.readString();
			// The mode travels as its ordinal, so DisplayMode must keep the same constant order
			// between writing and reading; the reads follow the order of writeToParcel.
			displayMode = DisplayMode.values()[in.readInt()];
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeString(serializedPattern);
			dest.writeInt(displayMode.ordinal());
		}
	}
}
