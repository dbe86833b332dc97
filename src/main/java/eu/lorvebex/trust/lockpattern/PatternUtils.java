/*
 * Converts pattern cells to a compact string and back, and hashes that string so only a
 * fixed-length hex digest is compared and stored.
 */
package eu.lorvebex.trust.lockpattern;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

public class PatternUtils {

	public static String encode(List<Cell> pattern) {
		if (pattern == null) {
			return "";
		}
		final int patternSize = pattern.size();

		byte[] res = new byte[patternSize];
		for (int i = 0; i < patternSize; i++) {
			Cell cell = pattern.get(i);
			// Cells map to indices 0 to 8 by row*3+column on a three-wide grid; row 1, column 2
			// gives 5.
			res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
		}
		try {
			// Every byte is below 128, so UTF-8 keeps exactly one character per cell.
			return new String(res, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public static List<Cell> decode(final String str) {
		List<Cell> res = PatternListFactory.createArrayList();
		try {
			byte[] bytes = str.getBytes("utf-8");
			for (int i = 0; i < bytes.length; i++) {
				byte b = bytes[i];
				// Inverse of encode: byte 5 becomes row 1, column 2.
				res.add(Cell.of(b / 3, b % 3));
			}
		} catch (UnsupportedEncodingException e) {
			return res;
		}
		return res;
	}

	public static String hashPattern(List<Cell> pattern) {
		String retString = "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("sha-1");
			messageDigest.update(encode(pattern).getBytes("utf-8"));
			byte[] digest = messageDigest.digest();
			BigInteger hash = new BigInteger(1, digest);
			// SHA-1 yields 20 bytes, so the format becomes %040x, zero-padding the hex to exactly
			// 40 characters.
			retString = String.format((Locale) null, "%0" + (digest.length * 2)
					+ "x", hash).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
		} catch (UnsupportedEncodingException e) {
		}
		// Stays the empty string if the digest or encoding lookup throws.
		return retString;
	}
}
