/*
 * Checks MiscUtils helpers under Robolectric: masking a phone, dropping the first character, and
 * the tap guard that isQuickClick and isSlowClick both read.
 */
package com.evtenix.community.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiscUtilsTest {

    @Test
    public void masksTheMiddleFourDigitsOfAPhone() {
        assertEquals("138****0001", MiscUtils.maskPhone("13800000001"));
        // Input too short to mask gives an empty string, not null, and so does null input.
        assertEquals("", MiscUtils.maskPhone("1380000"));
        assertEquals("", MiscUtils.maskPhone(null));
    }

    @Test
    public void removesTheFirstCharacter() {
        assertEquals("bc", MiscUtils.removeFirstChar("abc"));
        // Unlike the phone mask, an empty input gives null here, not an empty string.
        assertNull(MiscUtils.removeFirstChar(""));
    }

    @Test
    public void quickAndSlowClickWindowsShareTheLastClick() throws Exception {
        // This call stamps the last-tap time. Sleeping 600 ms then puts the next tap past the
        // guard window, so it is not quick, and the slow check made right after still sees a long
        // enough gap.
        MiscUtils.isSlowClick();
        Thread.sleep(600);
        assertFalse(MiscUtils.isQuickClick());
        assertTrue(MiscUtils.isSlowClick());
    }
}
