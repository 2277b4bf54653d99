package com.jalnovio.navi.geometry;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Names read from an offline pack's index. */
public class ByteReaderTest {

    @Test
    public void readsTwoByteCharacterAfterTheStart() throws Exception {
        // a 4-byte field, the 2 unread bytes, then "é" as C3 A9
        ByteReader reader = ByteReader.wrap(new byte[] {0, 0, 0, 1, 0, 2, (byte) 0xC3, (byte) 0xA9});
        reader.skip(4);
        assertEquals("\u00e9", reader.readModifiedUtf(1));
    }
}
