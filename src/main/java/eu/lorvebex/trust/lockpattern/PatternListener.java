/*
 * Callbacks a pattern view uses to report a drawing's lifecycle: when it starts, each added cell,
 * completion with the full cell list, and clearing.
 */
package eu.lorvebex.trust.lockpattern;

import java.util.List;

public interface PatternListener {

	/**
	 * Pattern has started.
	 */
	void onPatternStart();

	/**
	 * Pattern has been cleared.
	 */
	void onPatternCleared();

	/**
	 * The user extended the pattern currently being drawn by one cell.
	 *
	 * @param pattern The pattern with newly added cell.
	 */
	void onPatternCellAdded(List<Cell> pattern);

	/**
	 * A pattern was detected from the user.
	 *
	 * @param pattern The pattern.
	 */
	void onPatternDetected(List<Cell> pattern);
}
