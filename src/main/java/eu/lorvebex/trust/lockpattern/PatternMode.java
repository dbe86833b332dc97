/*
 * Whether the lock screen records a new pattern or checks one.
 */
package eu.lorvebex.trust.lockpattern;

public enum PatternMode {
	CreatePattern,
	ComparePattern
}
