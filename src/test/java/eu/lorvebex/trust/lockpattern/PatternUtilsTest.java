package eu.lorvebex.trust.lockpattern;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PatternUtilsTest {
    @Test
    public void encodesEachDotAsRowTimesThreePlusColumnAndDecodesBack() {
        List<Cell> pattern = Arrays.asList(Cell.of(0, 0), Cell.of(2, 2), Cell.of(1, 2), Cell.of(2, 0));
        assertEquals("\u0000\u0008\u0005\u0006", PatternUtils.encode(pattern));
        assertEquals(pattern, PatternUtils.decode(PatternUtils.encode(pattern)));
        assertEquals("", PatternUtils.encode(null));
    }

    @Test
    public void hashesTheEncodingWithSha1InFortyHexDigits() {
        assertEquals("59a3556203c8f6c908d6c6bce4c5e03f6bf343e3",
                PatternUtils.hashPattern(Arrays.asList(Cell.of(0, 0), Cell.of(0, 1), Cell.of(1, 1), Cell.of(1, 0))));
        assertEquals("00ba08b7958470a90204d1f89b9924dbf01c175f",
                PatternUtils.hashPattern(Arrays.asList(Cell.of(0, 0), Cell.of(2, 0), Cell.of(2, 1), Cell.of(2, 2))));
    }
}
