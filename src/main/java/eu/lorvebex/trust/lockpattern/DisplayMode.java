/*
 * Visual states the pattern view can show during drawing.
 */
package eu.lorvebex.trust.lockpattern;

public enum DisplayMode {

	/**
	 * The pattern drawn is correct
	 */
	Correct,

	/**
	 * The pattern is animating
	 */
	Animate,

	/**
	 * The pattern is wrong
	 */
	Wrong
}
