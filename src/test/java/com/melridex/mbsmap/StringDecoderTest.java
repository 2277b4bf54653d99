package com.melridex.mbsmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request paths are kept as unpadded Base64; cache keys must be safe as file names. */
@RunWith(RobolectricTestRunner.class)
public class StringDecoderTest {

    @Test
    public void unpaddedPathsDecodeAndKeysEncodeAsFileNames() {
        assertEquals("access_token?client_id=", StringDecoder.decode("YWNjZXNzX3Rva2VuP2NsaWVudF9pZD0"));
        assertEquals("groupmallstore?spid=", StringDecoder.decode("Z3JvdXBtYWxsc3RvcmU/c3BpZD0"));
        assertEquals("allmall", StringDecoder.decode("YWxsbWFsbA"));
        String key = StringDecoder.encode("spstore?spid=1001&city=110000");
        assertFalse(key.contains("/") || key.contains("=") || key.contains("+") || key.contains("\n"));
        assertEquals("spstore?spid=1001&city=110000", StringDecoder.decode(key.replace('-', '+').replace('_', '/')));
    }
}
