/*
 * Queries a page of favorite POI records under command 0x00A6. serialize packs the line string
 * followed by two shorts, index then num. deserialize reads a header of four shorts and then count
 * records, turning each into a TFavorite. The result is a FavorQueryResponseInfo whose list holds
 * exactly as many entries as the records read. serialize and deserialize override HttpTaskHmp
 * hooks and share no state beyond the logger.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.ds.TFavorite;
import com.autonavi.jalnovio.net.ThrowableHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FavorQueryRequester extends HttpTaskHmp<FavorQueryRequester.FavorQueryRequestParam, FavorQueryRequester.FavorQueryResponseInfo> 
{	
	/**
	 * Request values, written as two shorts in this field order after the encoded line string.
	 */
	public static class FavorQueryRequestParam
	{
		// 类型
		public short index;
		// 每页个数
		public short num;	
	}
	
	/**
	 * Filled from the response header. The wire order is index, sumIndex, count, sum, which
	 * differs from the declaration order here.
	 */
	public static class FavorQueryResponseInfo
	{
		public short sumIndex;
		public short sum;
		// 实际返回个数
		public short count;

        public short index;
		// 收藏列表
		public List<TFavorite>  favorite;
	}

	private final static String LOG_TAG = FavorQueryRequester.class.getSimpleName();
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

	public FavorQueryRequester (Context context, FavorQueryRequestParam objRequest) 
	{
		super (context, objRequest);
	}

	@Override
	public short getCommandId() 
	{
		return (short)0x00A6;
	}

	@Override
	protected byte [] serialize (FavorQueryRequestParam param, String line) 
	{
		byte [] uidData 		= ConvertHelper.getBstrData(line);
		// Body size is the encoded line plus two bytes each for index and num. For example, a
		// 10-byte encoded line gives a 14-byte body, with index at offset 10 and num at offset 12.
		int total 				= uidData.length + 2 + 2;

        short index = param.index;
		short num = param.num;

		byte [] data = new byte[total];
		int nStart = 0;
		System.arraycopy(uidData, 0, data, nStart, uidData.length);
		nStart += uidData.length;

		ConvertHelper.writeNetShort(data, index, nStart);
		nStart += 2;

		ConvertHelper.writeNetShort(data, num, nStart);
		nStart += 2;

		logger.debug("[GetTag request]" +	" type: " + index + " page_size: " + num);

		return data;
	}

	@Override
	protected FavorQueryResponseInfo deserialize (InputStream in) throws IOException, HmpProtocolException 
	{
		try 
		{
			// The leading string is read only to advance the stream. The header must then be read
			// strictly as index, sumIndex, count, sum, since swapping any read shifts every later
			// field.
			String uid				= ProtocolHelper.getHmpString (in);
            short index				= ProtocolHelper.getNetShort (in);
            logger.debug("[GetFavor response] index: " + index);
			short sumIndex			= ProtocolHelper.getNetShort (in);
            logger.debug("[GetFavor response] sumIndex: " + sumIndex);
			short count				= ProtocolHelper.getNetShort (in);
            logger.debug("[GetFavor response] count: " + count);
			short sum				= ProtocolHelper.getNetShort (in);
            logger.debug("[GetFavor response] sum: " + sum);
			List<TFavorite> favorite	= new ArrayList<TFavorite> ();
			
			TFavorite objPoi		= null;
			// count comes from the server, so zero or a negative value yields an empty list. Each
			// iteration must consume one record's fields in exactly this order, or every following
			// record is misread.
			for (int i = 0; i < count; i++)
			{
				objPoi = new TFavorite();
				// Record layout: one byte flag, five strings (md5, id, name, address, custom
				// name), two ints for lon and lat, then a category string.
				objPoi.flag					= ProtocolHelper.getByte (in);
                logger.debug("[GetFavor response] flag: " + objPoi.flag);
				objPoi.poiMD5				= ProtocolHelper.getHmpString (in);
                logger.debug("[GetFavor response] poiMD5: " + objPoi.poiMD5);
				objPoi.PoiId			    = ProtocolHelper.getHmpString (in);
                logger.debug("[GetFavor response] PoiId: " + objPoi.PoiId);
				objPoi.poiName				= ProtocolHelper.getHmpString (in);
                logger.debug("[GetFavor response] poiName: " + objPoi.poiName);
				objPoi.poiAddress			= ProtocolHelper.getHmpString (in);
                logger.debug("[GetFavor response] poiAddress: " + objPoi.poiAddress);
				objPoi.poiCustomName				= ProtocolHelper.getHmpString (in);
                logger.debug("[GetFavor response] poiCustomName: " + objPoi.poiCustomName);
				// lon and lat are stored as the raw ints received, with no scaling.
				objPoi.lon					= ProtocolHelper.getNetInt (in);
                logger.debug("[GetFavor response] lon: " + objPoi.lon);
				objPoi.lat					= ProtocolHelper.getNetInt (in);
                logger.debug("[GetFavor response] lat: " + objPoi.lat);
				objPoi.category				= ProtocolHelper.getHmpString (in);
                logger.debug("[GetFavor response] category: " + objPoi.category);
				favorite.add(objPoi);
			}
			
			FavorQueryResponseInfo response 	= new FavorQueryResponseInfo ();
			
			response.favorite				= favorite;

			response.index			        = index;
			response.sumIndex				= sumIndex;
			response.count				    = count;
			response.sum				    = sum;	
			return response;
		} 
		catch (Throwable e) 
		{
			// Any failure, including an IOException from a truncated stream or a runtime error, is
			// reported as an HmpProtocolException carrying the throwable's text.
			throw new HmpProtocolException (ThrowableHelper.getThrowableString(e));
		}
	}
}
