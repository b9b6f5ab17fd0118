/*
 * Checks the account input rules: PasswordEncoder turns a password into a fixed 32-character
 * lowercase hex digest and passes null through as null, StringUtils accepts a phone only as eleven
 * digits starting with 1, and it accepts a password only at six to twenty characters with no
 * space.
 */
package com.evtenix.community.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AccountRulesTest {

    @Test
    public void passwordIsSentAsItsLowercaseHexDigestAndNoPasswordStaysNull() {
        assertEquals("e14fcd72fc01736928c70c08a0328de5", PasswordEncoder.encode("123456"));
        assertNull(PasswordEncoder.encode(null));
    }

    @Test
    public void phoneIsElevenDigitsStartingWithOne() {
        assertTrue(StringUtils.isValidPhone("13800000001"));
        assertFalse(StringUtils.isValidPhone("23800000001"));
        // Ten digits fail on length alone, and the next case fails on a letter at full length, so
        // each rule is tested by itself.
        assertFalse(StringUtils.isValidPhone("1380000000"));
        assertFalse(StringUtils.isValidPhone("1380000000a"));
    }

    @Test
    public void passwordIsSixToTwentyCharactersWithoutSpaces() {
        assertTrue(StringUtils.isValidPassword("abc123"));
        assertFalse(StringUtils.isValidPassword("abc12"));
        assertFalse(StringUtils.isValidPassword("abc 123"));
        // Twenty-one characters, one past the upper bound.
        assertFalse(StringUtils.isValidPassword("123456789012345678901"));
    }
}
