/*
 * Declares an empty package-private class with no fields or methods.
 */
package eu.lorvebex.trust.lockpattern;

class PatternPlaceholder {
}
