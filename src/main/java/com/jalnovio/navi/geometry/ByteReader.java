/*
 * Reads little- or big-endian integers and UTF-8 or modified-UTF-8 strings from a byte array
 * through one moving cursor, and can also copy bytes into that array at the cursor. Every read
 * starts at position and advances it by what it consumed. The fixed-size numeric reads return 0
 * and leave position unchanged when the value would run past the array. setOrder changes the byte
 * order for readShort, readInt and readLong only, so it has to be called before the reads it
 * should affect.
 */
package com.jalnovio.navi.geometry;

import java.io.IOException;
import java.io.UTFDataFormatException;

public final class ByteReader
{
    /**
     * Backing array is kept as passed to wrap, not copied, so putBytes changes the caller's array
     * and getData hands back the same object.
     */
    private final byte[] data;

    /**
     * Index of the next byte. skip and readModifiedUtf can move it past the end, after which the
     * bounded numeric reads return 0.
     */
    private int position;
    
    /**
     * Defaults to little-endian; any other value, including null, selects the big-endian branches.
     */
    private Endian order = Endian.LITTLE_ENDIAN;

    private ByteReader(final byte[] data)
    {
        this.data = data;
        
        position = 0;
    }

    public static final ByteReader wrap(byte[] data) 
    {
        return new ByteReader(data);
    }
    
    public int readUnsignedByte()
    {
        // Out of range returns 0 without advancing, so a real zero byte cannot be told apart from
        // the end of the data.
        if( position < 0 || position >= data.length )
            return 0;
        
        // Masking gives 0..255; byte 0xF0 reads as 240 instead of -16.
        final int result = (int)data[position] & 0x000000FF;
        
        position += 1;
        
        return result;
    }
    
    public byte readByte()
    {
        if( position < 0 || position >= data.length )
            return 0;
        
        // Signed, unlike readUnsignedByte: byte 0xF0 returns -16.
        final byte result = data[position];
        
        position += 1;
        
        return result;
    }

    public int readShort()
    {
        // Needs two bytes; if only one remains, 0 is returned and position stays put.
        if( position < 0 || position >= data.length || position + 2 > data.length )
            return 0;
        
        final int result;
        
        // The high byte is not masked, so the result is a signed 16-bit value: bytes FF FF give
        // -1, not 65535.
        if( order == Endian.LITTLE_ENDIAN )
            result = ((int)data[position + 0] & 0x000000FF) +
                   ((int)data[position + 1] << 8);
        else
            result = ((int)data[position + 0] << 8) +
                   ((int)data[position + 1] & 0x000000FF);
        
        position += 2;
        
        return result;
    }

    public int readInt() 
    {
        if( position < 0 || position >= data.length || position + 4 > data.length )
            return 0;
        
        final int result;
        
        // Lower bytes are masked before shifting so their sign bits do not spill into higher
        // bytes; bytes 01 00 00 00 give 1 little-endian and 16777216 big-endian.
        if( order == Endian.LITTLE_ENDIAN )
            result = ((int)data[position + 0] & 0x000000FF) +
                   (((int)data[position + 1] & 0x000000FF) << 8) +
                   (((int)data[position + 2] & 0x000000FF) << 16) +
                   (((int)data[position + 3] & 0x000000FF) << 24);
        else
            result = ((int)data[position + 0] << 24) +
                   (((int)data[position + 1] & 0x000000FF) << 16) +
                   (((int)data[position + 2] & 0x000000FF) << 8) +
                   (((int)data[position + 3] & 0x000000FF) << 0);
        
        position += 4;
        
        return result;
    }

    public long readLong()
    {
        if( position < 0 || position >= data.length || position + 8 > data.length )
            return 0;
        
        final long result;
        
        // Same masking as readInt, widened to long. The unmasked top byte in the big-endian branch
        // is harmless because the shift by 56 pushes its sign-extended bits out.
        if( order == Endian.LITTLE_ENDIAN )
            result = ((long)data[position + 0] & 0x00000000000000FFL) +
                   (((long)data[position + 1] & 0x00000000000000FFL) << 8L) +
                   (((long)data[position + 2] & 0x00000000000000FFL) << 16L) +
                   (((long)data[position + 3] & 0x00000000000000FFL) << 24L) +
                   (((long)data[position + 4] & 0x00000000000000FFL) << 32L) +
                   (((long)data[position + 5] & 0x00000000000000FFL) << 40L) +
                   (((long)data[position + 6] & 0x00000000000000FFL) << 48L) +
                   (((long)data[position + 7] & 0x00000000000000FFL) << 56L);
        else
            result = ((long)data[position + 0] << 56L) +
                   (((long)data[position + 1] & 0x00000000000000FFL) << 48L) +
                   (((long)data[position + 2] & 0x00000000000000FFL) << 40L) +
                   (((long)data[position + 3] & 0x00000000000000FFL) << 32L) +
                   (((long)data[position + 4] & 0x00000000000000FFL) << 24L) +
                   (((long)data[position + 5] & 0x00000000000000FFL) << 16L) +
                   (((long)data[position + 6] & 0x00000000000000FFL) << 8L) +
                   (((long)data[position + 7] & 0x00000000000000FFL) << 0L);
        
        position += 8;
        
        return result;
    }

    public final void setOrder(Endian order)
    {
        this.order = order;
    }
    
    public String readString(int size)
    {
        try
        {
            // The catch handles only the checked encoding exception. A range past the array throws
            // an unchecked exception to the caller, with position unchanged.
            final String str = new String(data, position, size, "UTF-8");
            position += size;
            return str;
        }
        catch( IOException e )
        {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Stops once size characters have been produced, starting two bytes past position, then
     * advances position by size + 2 whatever number of bytes was decoded.
     */
    public String readModifiedUtf(int size) throws IOException
    {
        // last byte read; keeps its value when the position is outside the data
        int a = 0;
        char chars[] = new char[size];
        char c;
        // The two bytes at position are skipped, not read.
        int iInBytePos = position + 2;        
        int count = 0, index = 0;
        
    	// Fast path for leading bytes below 0x80, one character each; the first byte with the high
    	// bit set passes to the general loop below without being consumed.
    	while (count < size) {
    	        if(iInBytePos >= 0 && iInBytePos < data.length)
    	        	a = data[iInBytePos] & 0xff;
                if ((a & 0x80) == 0) {
                    iInBytePos++;
                    chars[index++] = (char) a;
                    count++;
                } else {
                    break;
                }
            }
        int c2,c3;
        
        while (count < size) {
             if(iInBytePos >= 0 && iInBytePos < data.length)
    	        	a = data[iInBytePos] & 0xff;
                c = (char) (a & 0xff);
                // The high nibble picks the length: 0-7 one byte, 12-13 two bytes, 14 three bytes;
                // 8-11 and 15 are rejected.
                switch (c >> 4) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        iInBytePos++;
                        chars[index++] = c;
                        count++;
                        break;
                    case 12:
                    case 13:
                        iInBytePos += 2;
                        if (iInBytePos > data.length) {
                            throw new UTFDataFormatException("malformed input: partial character at end");
                        }
                        c2 = data[iInBytePos-1];
                        if ((c2 & 0xC0) != 0x80) {
                            throw new UTFDataFormatException("malformed input around byte " + iInBytePos);
                        }
                        // E.g. C3 A9 gives ((0xC3 & 0x1F) << 6) | (0xA9 & 0x3F) = 0xC0 | 0x29 =
                        // 0xE9.
                        chars[index++] = (char) (((c & 0x1F) << 6) | ((c2 & 0x3F) << 0));
                        
                        count ++;
                        break;
                    case 14:
                        iInBytePos += 3;
                        if (iInBytePos > data.length) {
                            throw new UTFDataFormatException(
                                "malformed input: partial character at end");
                        }
                        c2 = data[iInBytePos-2];
                        c3 = data[iInBytePos-1];
                        if (((c2 & 0xC0) != 0x80) || ((c3 & 0xC0) != 0x80)) {
                            throw new UTFDataFormatException(
                                "malformed input around byte " + (iInBytePos-1));
                        }
                        
                        // E.g. E2 82 AC gives (2 << 12) | (2 << 6) | 0x2C = 0x20AC.
                        chars[index++] = (char) (((c & 0x0F) << 12) | ((c2 & 0x3F) << 6) | ((c3 & 0x3F) << 0));
                        count ++;
                        break;

                    default:
                        throw new UTFDataFormatException(
                            "malformed input around byte " + iInBytePos);
                }
            }
        
        // The number of chars produced may be less than size, since some
        // of the bytes may represent characters with multiple bytes.
        position += size+2;
        return new String(chars, 0, index);
    }
    
    public void skip(int size)
    {
        // Unchecked move in either direction; a bad value only shows up later as 0 from the
        // bounded numeric reads.
        position += size;
    }

    public void putBytes(byte[] array, int offset, int size)
    {
        // Only the destination range in data is checked; if it does not fit, nothing is copied and
        // position does not move.
        if( position < 0 || position >= data.length  || position + size > data.length )
            return;
        
        System.arraycopy( array, offset, this.data, position , size);

        
        position += size;
    }

    public int position()
    {
        return position;
    }

    public byte[] getData()
    {
        // The live backing array, so bytes written by putBytes are visible through it.
        return data;
    }
}
