/*
 * Returns a new, empty, typed ArrayList on each call.
 */
package eu.lorvebex.trust.lockpattern;

import java.util.ArrayList;

public class PatternListFactory {

	public static <E> ArrayList<E> createArrayList() {
		return new ArrayList<E>();
	}

}
