/*
 * Pins the output strings of the formatting helpers in status and MainActivity with plain JUnit.
 * The locale is set to US before each test and restored afterwards, so the expected digits hold on
 * any machine.
 */
package com.apps.batterysaver;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Locale;

import layout.status;

/** The text helpers that every page formats its figures with. */
public class HelpersTest {
    private static final long KB = 1024, MB = KB * KB, GB = MB * KB, TB = GB * KB;

    private final Locale machine = Locale.getDefault();

    @Before
    public void englishDigits() {
        Locale.setDefault(Locale.US);
    }

    @After
    public void restore() {
        Locale.setDefault(machine);
    }

    @Test
    public void bytesToHumanPicksTheUnitAndRounding() {
        assertEquals("0 Byte", status.bytesToHuman(0));
        assertEquals("1023 Byte", status.bytesToHuman(1023));
        assertEquals("1 KB", status.bytesToHuman(KB));
        assertEquals("2 KB", status.bytesToHuman(KB * 5 / 2));
        // Just under one MB stays in KB and rounds up to 1024 instead of switching units.
        assertEquals("1024 KB", status.bytesToHuman(MB - 1));
        assertEquals("3 MB", status.bytesToHuman(3 * MB));
        assertEquals("3.5 GB", status.bytesToHuman(GB * 7 / 2));
        assertEquals("10 GB", status.bytesToHuman(10 * GB));
        // 12.3 GB drops its decimal while 3.5 GB keeps its half.
        assertEquals("12 GB", status.bytesToHuman(GB * 123 / 10));
        assertEquals("1.25 TB", status.bytesToHuman(TB * 5 / 4));
        assertEquals("1 PB", status.bytesToHuman(TB * KB));
        assertEquals("2 EB", status.bytesToHuman(2 * TB * MB));
    }

    @Test
    public void floatFormKeepsTwoDecimalsAndBelowGbRoundsHalfEven() {
        assertEquals("1.5", status.floatForm(1.50));
        assertEquals("2", status.floatForm(2.0));
        assertEquals("1.24", status.floatForm(1.239));
        // Halves round to the even neighbour: 2.5 → 2 and 3.5 → 4, while 2.6 → 3.
        assertEquals("2", status.belowGB(2.5));
        assertEquals("4", status.belowGB(3.5));
        assertEquals("3", status.belowGB(2.6));
    }

    @Test
    public void caseHelpersKeepTheLength() {
        assertEquals("MEMORY", MainActivity.fullUpperString("Memory"));
        // In full upper case ß becomes two letters, so keeping the length means it stays as it is.
        assertEquals("\u00dfA", MainActivity.fullUpperString("\u00dfa"));
        assertEquals("", MainActivity.fullUpperString(""));
        assertEquals("Abc", MainActivity.firstLetterMaj("ABC"));
        assertEquals("H", MainActivity.firstLetterMaj("h"));
    }
}
