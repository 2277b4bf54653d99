package com.autonavi.minimap.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The size an offline city's row shows.
 */
public class SizeTransformerTest {

    @Test
    public void aFewKilobytesShowTwoDecimals() {
        assertEquals("1.95KB", SizeTransformer.convertSize(2000));
    }
}
