package eu.lorvebex.trust.lockpattern;

import java.util.ArrayList;

public class PatternListFactory {

	public static ArrayList createArrayList() {
		return new ArrayList();
	}

}
