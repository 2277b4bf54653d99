package com.obdetra.jalnovio.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Joining lists of ids and texts for requests and dialogs, and splitting bus names. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void anEmptyListJoinsToAnEmptyString() {
        assertEquals("", StringUtils.joinArray(new String[0], ","));
    }

    @Test
    public void aBusNameWithoutEndsIsAllPrefix() {
        assertEquals("1路", StringUtils.parseBusName("1路").prefix);
    }
}
