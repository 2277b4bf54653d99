/*
 * Resolves a shared position link into a SharePoi under command 0x0096. The request body is the
 * line string followed by the link, both encoded with getBstrData. The reply gives a string, two
 * coordinate ints, then name, address, phone and description strings, read in that order.
 * Coordinates are converted to level-20 pixel coordinates before they are stored.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;
import android.graphics.Point;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.ds.SharePoi;
import com.autonavi.jalnovio.net.ThrowableHelper;
import com.autonavi.minimap.util.VirtualEarthProjection;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FetchPosRequester extends HttpTaskHmp<String, SharePoi>
{
	private final static String LOG_TAG = FetchPosRequester.class.getSimpleName();
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
	
	/**
	 * Held as an int and narrowed to short in getCommandId. The value fits in a short, so the cast
	 * loses nothing.
	 */
	private final int FREE_LOC_FETCH_MESSAGE =  0x0096;	
	
	public FetchPosRequester (Context context, String objRequest) 
	{
		super (context, objRequest);
	}

	@Override
	public short getCommandId () 
	{
		return (short)FREE_LOC_FETCH_MESSAGE;
	}

	@Override
	protected byte[] serialize (String posLink, String line) 
	{
		byte[] uid 			= ConvertHelper.getBstrData(line);
		int total 			= uid.length;
		
		byte[] linkData 	= ConvertHelper.getBstrData(posLink);
		total 				+= linkData.length;
		
		byte []data 		= new byte[total];
		
		int nStart 			= 0;
		
		System.arraycopy(uid, 0, data, nStart, uid.length);
		nStart += uid.length;
		
		System.arraycopy(linkData, 0, data, nStart, linkData.length);
		nStart += linkData.length;
		logger.debug("[DrFetchPos request]" + " dataByte: " + data);
		logger.debug("[DrFetchPos request]" + " posLink: " + posLink);
		return data;
	}
	
	@Override
	protected SharePoi deserialize (InputStream in) throws IOException, HmpProtocolException
	{
		try 
		{
			SharePoi sharePoi = new SharePoi();
			String key		= ProtocolHelper.getHmpString(in);
			// Coordinates arrive as ints in millionths of a degree, longitude first and latitude
			// second; for example, 116400000 becomes 116.4. LatLongToPixels takes latitude first,
			// so y is passed before x.
			double x 	= ProtocolHelper.getNetInt(in) / 1e6;
			double y 	= ProtocolHelper.getNetInt(in) / 1e6;
			// 经纬度转换为第20级的像素坐标
			Point pxy = VirtualEarthProjection.LatLongToPixels(y, x,20);
			// lon and lat therefore hold pixel x and y at level 20, not degrees.
			sharePoi.lon = pxy.x;
			sharePoi.lat = pxy.y;
			sharePoi.name 		= ProtocolHelper.getHmpString(in);
			sharePoi.addr       = ProtocolHelper.getHmpString(in);
			sharePoi.phone      = ProtocolHelper.getHmpString(in);
			// The photo fields are not in this reply. They are set to empty strings so that they
			// are non-null.
			sharePoi.photoThumb = new String();
			sharePoi.photo      = new String();
			sharePoi.desc 		= ProtocolHelper.getHmpString(in);
			logger.debug("[DrFetchPos response]" + " sharePoi.desc: " + sharePoi.desc);
			logger.debug("[DrFetchPos response]" + " addr: " + sharePoi.addr);
			logger.debug("[DrFetchPos response]" + " x: " + sharePoi.lon);
			logger.debug("[DrFetchPos response]" + " y: " + sharePoi.lat);
			return sharePoi;
		} 
		catch (Throwable e) 
		{
			// Any failure while reading or projecting is rethrown as HmpProtocolException with the
			// throwable's text.
			throw new HmpProtocolException(ThrowableHelper.getThrowableString(e));
		}	
	}
	
}
