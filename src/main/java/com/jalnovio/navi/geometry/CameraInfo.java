/*
 * Holds one camera record read from a ByteReader. readFrom fills direction, id, count and
 * speedLimits, copy makes a duplicate with its own speedLimits array, and reset clears every
 * field. NetworkUtils.getGuideDirection reads count and speedLimits from these objects.
 */
package com.jalnovio.navi.geometry;

import android.util.Log;
import com.jalnovio.navi.dataprocessing.MessageCallback;

public final class CameraInfo
{
    public int id;
    
    public byte direction;
    
    public int[] speedLimits;
    
    public int count;
    
    public int speed;
    
    public int flags;
    
    public int angle;

    public int interval;
    
    public CameraInfo copy() {
        
        CameraInfo other = new CameraInfo();
        
        other.id = id;
        
        other.direction = direction;
        
        if( speedLimits != null )
        {
            // The array is duplicated so a change to one copy's speedLimits does not show in the
            // other; a null array stays null.
            other.speedLimits = new int[speedLimits.length];
            System.arraycopy(speedLimits, 0, other.speedLimits, 0, speedLimits.length);
        }
        
        other.count = count;
        
        other.speed = speed;
        
        other.flags = flags;
        
        other.angle = angle;
        
        other.interval = interval;
        
        return other;
    }
    
    public void reset() {
        
        id = 0;
        
        direction = 0;
        
        speedLimits = null;
        
        count = 0;
        
        speed = 0;
        
        flags = 0;
        
        angle = 0;
        
        interval = 0;
    }
    
    /**
     * Reads a direction byte, a 4-byte id in the reader's byte order and a count byte, then count
     * entries, each a length byte followed by that many UTF-8 digits parsed as an int. Any
     * exception, such as non-numeric text, returns false with the fields partly filled.
     */
    public boolean readFrom(final ByteReader buffer, MessageCallback callBack) 
    {
        int countSize;
        
        try
        {
        	Log.d("navtrace", " camera start");        	
            direction = (byte) buffer.readUnsignedByte();
            id = buffer.readInt();
            count = buffer.readUnsignedByte();
            
            // With count 0, speedLimits keeps whatever value it already had.
            if( 0 == count )
                return true;

            speedLimits = new int[count];

            final StringBuffer tempArray = new StringBuffer();
            
            for(int index=0; index < count; ++index)
            {
            	countSize = buffer.readUnsignedByte();
            	speedLimits[index] = Integer.parseInt(buffer.readString(countSize));
            	tempArray.append(" " + speedLimits[index]);
            }
            
            return true;
        }
        catch( Exception e )
        {
            e.printStackTrace();
            return false;
        }
    }
}
