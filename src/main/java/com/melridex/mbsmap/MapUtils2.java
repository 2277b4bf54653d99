/*
 * Buffers a whole InputStream in memory so it can be reread, and offers static helpers for the map
 * client. Network calls send and store cookies through AppSupport.cookieStore: fetchUrl reports
 * its outcome in a FetchResult, while postWithRetry takes its token from getAuthToken and reads
 * server error XML with getErrorCode to decide on one retry. drawShapes turns each shape's style
 * and SVG path data into Canvas draws through parseFillColor and parseSvgPath, and loadXml parses
 * a temporary native copy of a file.
 */
package com.melridex.mbsmap;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MapUtils2 {
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	public int totalBytes = 0;
	private InputStream input;
	
	/**
	 * Drains the stream at construction. An IOException is swallowed, leaving totalBytes at 0
	 * while buffer keeps what was read before the failure; the stream is not closed here, so the
	 * caller still owns it.
	 */
	public MapUtils2(InputStream stream){
		super();
		input = stream;
		try {
			totalBytes = readInput();
		} catch(IOException ioe){			
		}
	}
	
	/**
	 * Each read may return fewer than 128 bytes; only the count returned is written and added to
	 * the total.
	 */
	private int readInput() throws IOException {
		int bytesRead = 0;
		int total = 0;
		byte[] dst = new byte[128]; //128 bytes
		while (true) {
			bytesRead = input.read(dst);
			if (-1 == bytesRead) break;
			total += bytesRead;
			buffer.write(dst, 0, bytesRead);
		}		
	    return total;		
	}
	
	/**
	 * Each call wraps a fresh copy of the buffered bytes, so the data can be read several times
	 * independently.
	 */
	public final InputStream toInputStream(){
		return new ByteArrayInputStream(buffer.toByteArray());
	}
	
	/**
	 * Folds the 16-byte MD5 digest of the URL's US-ASCII bytes into a long as the sum of
	 * byte[i]*255^i. Bytes are signed, so terms can be negative, and 255^i passes the long range
	 * from i=8 and wraps silently. A digest starting 0x01, 0x02 gives 1 + 2*255 = 511 for the
	 * first two terms. If MD5 or the charset is unavailable the result is 0.
	 */
	public static long hashKey(String url){
		long hash = 0;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(url.getBytes("US-ASCII"));
			long formula = 1;
			for(int i=0; i < bytes.length; i++){
				hash += bytes[i]*formula;	
				formula *= 255;
			}
		} catch(NoSuchAlgorithmException nsae){
		} catch(UnsupportedEncodingException uee){};
		return hash;
	}	
	
	/**
	 * Converts SVG path data into an android Path, mapping absolute coordinates to
	 * value*scale+offset. Each loop pass reads one command character, lets its case consume number
	 * groups while hasNumberAhead reports more, then skips whitespace. The current point and last
	 * control point carry across commands for horizontal, vertical and smooth segments. Null input
	 * gives null, an empty string gives an empty Path, and a character with no case only advances
	 * the position.
	 */
	public static Path parseSvgPath(final String d, final float scale, final float offsetX, final float offsetY) {
        if (null == d) return null;
        final int length = d.length();
        final FloatParser p = new FloatParser(d, 0);
        p.skipWhitespace();
        Path path = new Path();
        float currentX = 0;
        float controlX = 0;
        float currentY = 0;
        float controlY = 0;
        boolean started = false;
        
        while (p.position < length) {
            final int result = PathCommands.toCode(d.charAt(p.position));
            p.advance();
            // curve commands keep their last control point for a following smooth curve
            boolean keepControl = false;
            switch (result) {
            	// close leaves currentX/Y at the last drawn vertex, not the subpath start, so a
            	// following horizontal or vertical segment measures from that vertex.
            	case 9:
            	case 41: {
            		// close path
            		path.close();
                    break;
            	}
            	case 22: {
            		// relative move, then relative lines
            		float firstPointX = p.parseFloat()*scale+offsetX;
            		float firstPointY = p.parseFloat()*scale+offsetY;
            		started = true;
            		path.rMoveTo(firstPointX, firstPointY);
            		currentX += firstPointX;
            		currentY += firstPointY;
            		while (p.hasNumberAhead()) {
            			firstPointX = p.parseFloat()*scale;
            			firstPointY = p.parseFloat()*scale;
            			path.rLineTo(firstPointX, firstPointY);
            			currentX += firstPointX;
            			currentY += firstPointY;
            		}
            		break;
            	}
            	case 45: {
            		// vertical lines
            		do {
            			// Only y is read and x stays at currentX; the do-while needs at least one
            			// value.
            			currentY = p.parseFloat()*scale+offsetY;
            			path.lineTo(currentX, currentY);
            		} while (p.hasNumberAhead());
            		break;
            	}
            	case 48: {
            		// smooth cubic curves, first control point reflected from the previous one
            		float firstPointX = p.parseFloat()*scale+offsetX;
            		float firstPointY = p.parseFloat()*scale+offsetY;
            		float secondPointX = p.parseFloat()*scale+offsetX;
            		float secondPointY = p.parseFloat()*scale+offsetY;
            		// The first control point is the previous one mirrored through the current
            		// point: current (10,10) and control (6,8) give (20-6, 20-8) = (14,12).
            		path.cubicTo(currentX*2-controlX, currentY*2-controlY, firstPointX, firstPointY, secondPointX, secondPointY);
            		started = true;
            		controlX = firstPointX;
            		controlY = firstPointY;
            		while (p.hasNumberAhead()) {
            			float thirdPointX = p.parseFloat()*scale+offsetX;
            			float thirdPointY = p.parseFloat()*scale+offsetY;
            			float fourthPointX = p.parseFloat()*scale+offsetX;
            			float fourthPointY = p.parseFloat()*scale+offsetY;
            			// Inside a run, each curve mirrors the previous curve's second control
            			// point through that curve's end point.
            			path.cubicTo(secondPointX*2-controlX, secondPointY*2-controlY, thirdPointX, thirdPointY, fourthPointX, fourthPointY);
            			controlX = thirdPointX;
            			controlY = thirdPointY;
            			secondPointX = fourthPointX;
            			secondPointY = fourthPointY;
            		}
            		currentX = secondPointX;
            		currentY = secondPointY;
            		keepControl = true;
            		break;
            	}
            	case 54: {
            		// absolute move, then absolute lines
            		currentX = p.parseFloat()*scale+offsetX;
            		currentY = p.parseFloat()*scale+offsetY;
            		started = true;
            		path.moveTo(currentX, currentY);
            		while (p.hasNumberAhead()) {
            			currentX = p.parseFloat()*scale+offsetX;
            			currentY = p.parseFloat()*scale+offsetY;
            			path.lineTo(currentX, currentY);
            		}
            		break;
            	}
            	case 55: {
            		// absolute lines
            		currentX = p.parseFloat()*scale+offsetX;
            		currentY = p.parseFloat()*scale+offsetY;
            		started = true;
            		path.lineTo(currentX, currentY);
            		while (p.hasNumberAhead()) {
            			currentX = p.parseFloat()*scale+offsetX;
            			currentY = p.parseFloat()*scale+offsetY;
            			path.lineTo(currentX, currentY);
            		}
            		break;
            	}
            	case 59: {
            		// horizontal lines
            		do {
            			// Only x is read and y stays at currentY, mirroring the vertical case.
            			currentX = p.parseFloat()*scale+offsetX;
            			path.lineTo(currentX, currentY);
            		} while (p.hasNumberAhead());
            		break;
            	}
            	case 64: {
            		// cubic curves
            		float firstPointX = p.parseFloat()*scale+offsetX;
            		float firstPointY = p.parseFloat()*scale+offsetY;
            		float secondPointX = p.parseFloat()*scale+offsetX;
            		float secondPointY = p.parseFloat()*scale+offsetY;
            		float thirdPointX = p.parseFloat()*scale+offsetX;
            		float thirdPointY = p.parseFloat()*scale+offsetY;
            		path.cubicTo(firstPointX, firstPointY, secondPointX, secondPointY, thirdPointX, thirdPointY);
            		started = true;
            		controlX = secondPointX;
            		controlY = secondPointY;
            		while (p.hasNumberAhead()) {
            			firstPointX = p.parseFloat()*scale+offsetX;
            			firstPointY = p.parseFloat()*scale+offsetY;
            			secondPointX = p.parseFloat()*scale+offsetX;
            			secondPointY = p.parseFloat()*scale+offsetY;
            			thirdPointX = p.parseFloat()*scale+offsetX;
            			thirdPointY = p.parseFloat()*scale+offsetY;
            			path.cubicTo(firstPointX, firstPointY, secondPointX, secondPointY, thirdPointX, thirdPointY);
            			controlX = secondPointX;
            			controlY = secondPointY;
            		}
            		currentX = thirdPointX;
            		currentY = thirdPointY;
            		keepControl = true;
            		break;
            	}
            	default:
            		break;
            }
            // After a non-curve command the control point collapses to the current point, so a
            // smooth curve after a line gets its first control point at the current point.
            if (!keepControl) {
                controlX = currentX;
                controlY = currentY;
            }
            p.skipWhitespace();
        }
        return path;
    }
	
	/**
	 * Turns "left,top,right,bottom" into a Rect scaled by ratio and widened 8 pixels on each side:
	 * "10,20,30,40" with ratio 2 gives (12,32,68,88). The int cast truncates toward zero, and
	 * fewer than four parts throws to the caller.
	 */
	public static Rect parseRect(String rect, float ratio){
		if(null == rect || rect.length() <= 0) return null;
		Rect res = new Rect();
	    if(null!= rect){
		   String[] pts = rect.split(",");
		   res.left = (int)(Float.valueOf(pts[0].trim())*ratio-8.0F);
		   res.top = (int)(Float.valueOf(pts[1].trim())*ratio-8.0F);
		   res.right = (int)(Float.valueOf(pts[2].trim())*ratio+8.0F);
		   res.bottom = (int)(Float.valueOf(pts[3].trim())*ratio+8.0F);
		}
		return res;
	}
	
	/**
	 * Performs a GET with 10 s connect and 30 s read timeouts, sending stored cookies and saving
	 * Set-Cookie replies. The caller owns the returned stream; the connection is not disconnected
	 * here. A 200 returns the body; other codes return the error stream with fres still STATUS_OK
	 * and the real code. An exception marks fres STATUS_ERROR with 408 and returns res, null
	 * unless the body was already opened.
	 */
	public static InputStream fetchUrl(String url, FetchResult fres){		
		InputStream res = null;
		try {
	        URL imageURL = new URL(url);
	        HttpURLConnection URLconnection = (HttpURLConnection) imageURL.openConnection();
	        URLconnection.setDoInput(true);
	        URLconnection.setDefaultUseCaches(false);
	        URLconnection.setRequestMethod("GET");
	        URLconnection.setConnectTimeout(10000);
	        URLconnection.setReadTimeout(30000);
	        CookieStore cookieStore = AppSupport.cookieStore;
	        String header = cookieStore.getCookieHeader();
	        if(null != header){
	        	URLconnection.setRequestProperty("Cookie", header);
	        }
	        URLconnection.connect();
	        int respCode = URLconnection.getResponseCode();
	        if(null != fres){
	        	fres.status = FetchResult.STATUS_OK;
	        	fres.httpCode = respCode;
	        }
	    	String key = "";
	    	// Header index 0 is the status line, whose key is null, so the scan starts at 1 and a
	    	// null key ends it.
	    	int i = 1;
	    	while (true) {
				key = URLconnection.getHeaderFieldKey(i);
				if(key == null) break;
				if (key.equalsIgnoreCase("Set-Cookie")) {
					Cookie cookie = new Cookie();
					String setCookieValue = URLconnection.getHeaderField(i);
					cookie.parse(setCookieValue);
					cookieStore.add(cookie);
				}
				i++;
			}
			if(HttpURLConnection.HTTP_OK == respCode){
				res = URLconnection.getInputStream();	    	
			    // A non-numeric Idmts value throws into the catch, which marks fres as an error
			    // but still returns the opened body.
			    String val = URLconnection.getHeaderField("Idmts");
		    	if(null != val){ 
		    		fres.serverStamp = Integer.valueOf(val);
		    	}
		    	return res;
			}else{
				return URLconnection.getErrorStream();
			}
		} catch (IOException e) {
		}catch (Exception e){
		}
		if(null != fres){
			fres.status = FetchResult.STATUS_ERROR;
			fres.httpCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
		}
		return res;	
	}
	
	/**
	 * Returns the cached token unless it was never fetched (-1 markers) or is within 480 seconds
	 * of expiry: fetchedAt 1000, expireSeconds 7200 and now 7800 give 7800-1000+480 = 7280 > 7200,
	 * so a new token is fetched.
	 */
	public static String getAuthToken(){
		AccessTokenManager token = AccessTokenHolder.tokenManager;
		if(token.expireSeconds == -1 || token.fetchedAt == -1){
			return token.fetchAccessToken();
		}
		int currentSec = (int)(System.currentTimeMillis()/1000);
		if(currentSec-token.fetchedAt+480 > token.expireSeconds){
			return token.fetchAccessToken();
		}
		return token.accessToken;
	}
	
	/**
	 * Returns characters head (inclusive) to tail (exclusive) of the decoded constant; indexes
	 * beyond its length throw.
	 */
	public static String decodeSegment(int head, int tail){
		return StringDecoder.decode("U1RSQkdFTVBUWURTQkxEUElDT05TUVVFR0FURVRYVERMSU5FQ0hFSU5DSUlDUE9JTlRFTlRMRw").substring(head, tail);
	}
	
	/**
	 * With a groupId: first decoded prefix, the id and an optional "&city=". Without one: second
	 * decoded prefix, "?", an optional "city=" and always "&type=" with the keyword. City "x",
	 * keyword "k", no group gives prefix + "?city=x&type=k"; no city gives prefix + "?&type=k".
	 * Nothing is URL-encoded.
	 */
	public static String buildUrl(String city, String keyword, String groupId){
		StringBuilder urlBuilder = new StringBuilder();
		if(null != groupId){
	    	urlBuilder.append(StringDecoder.decode("Z3JvdXBtYWxsc3RvcmU/c3BpZD0"))
	    	          .append(groupId);
	    	if(null != city) urlBuilder.append("&city=").append(city);
	    }else{
	    	urlBuilder.append(StringDecoder.decode("YWxsbWFsbA"))
              .append("?");
	    	if(null != city) urlBuilder.append("city=").append(city);
	    }
		//type
	    if(null == groupId)
	    	urlBuilder.append("&type=").append(keyword);
	    	
		return urlBuilder.toString();		
	}
	
	
	/**
	 * An "error" root yields its id attribute, a "wml" root yields the fixed code 400001, and any
	 * other root, a null document or an exception yields null.
	 */
	public static String getErrorCode(Document doc){
		Element topElem = null;
		String code = null;
		try{
			 topElem = doc.getDocumentElement();
			 if(null == topElem) return null;
			 String errorTag = topElem.getNodeName();
		     if(null != errorTag && errorTag.equals("error")){
		    	 code = topElem.getAttribute("id");
		    	 if(null != code) 
		    		 return code;
		     }else if(null != errorTag && errorTag.equals("wml")){
			     code = "400001";
			     return code;
		     }
		}catch (Exception e){
		}
		return null;		
	}
	
	/**
	 * Only exact "fill" keys with a "#" value count, and nothing is trimmed, so "fill: #f80" is
	 * ignored. Three-digit colors are doubled: "f80" becomes "ff8800", giving r=255, g=136, b=0. A
	 * null style yields zeros, no fill yields an empty map, a later fill overwrites an earlier
	 * one, and non-hex digits throw.
	 */
	public static HashMap parseFillColor(String style){
		HashMap<String, Integer> res = new HashMap<String, Integer>();
		if(null == style){
			res.put("r", 0);
			res.put("g", 0);
			res.put("b", 0);
			return res;
		}
		String[] info = style.split(";");
		for(String val : info){
			String[] pair = val.split(":");
			if(pair.length == 2 && pair[0].equals("fill") && pair[1].startsWith("#")){
			     val = pair[1].substring(1);
			     if(val.length() == 3){
			    	 val = new StringBuilder().append(val.charAt(0)).append(val.charAt(0)).append(val.charAt(1)).append(val.charAt(1)).append(val.charAt(2)).append(val.charAt(2)).toString();
			     }
			     String red = val.substring(0, 2);
			     int r = Integer.parseInt(red, 16);
			     String green = val.substring(2, 4);
			     int g = Integer.parseInt(green, 16);
			     String blue = val.substring(4);
			     int b = Integer.parseInt(blue, 16);
			     res.put("r", r);
			     res.put("g", g);
			     res.put("b", b);
			}
		}
		return res;
	}
	
	public static Document loadXml(String path){
		return parseXmlFile(path);
	}
	
	
	/**
	 * Each path is offset by shapeRefPt and filled even-odd, so inner subpaths become holes. A
	 * fill with red 255 draws with fillPaint, any other with strokePaint; a style without a fill
	 * entry keeps the previous shape's choice. A null shapeRefPt draws nothing.
	 */
	public static void drawShapes(ShapeGroup shapeGroup, PointF shapeRefPt, float shapeScale, Canvas canvas, Paint fillPaint, Paint strokePaint){
		boolean isYellow = false;
        if(null != shapeGroup && null != shapeGroup.shapes){
        	if(null == shapeRefPt) return;
        	Paint paint = new Paint();
        	paint.setAntiAlias(true);
        	paint.setStrokeJoin(Paint.Join.ROUND);
        	paint.setStyle(Paint.Style.FILL);
        	for(ShapePath shape : (ArrayList<ShapePath>) shapeGroup.shapes){
        		 if(shape!=null){
        			 HashMap<String, Integer> styleStr = parseFillColor(shape.style);
        			 if(!styleStr.isEmpty()){
        				 int r = styleStr.get("r");
        				 if(r == 255){
        					 isYellow = true;
        				 }else{
        					 isYellow = false;
        				 }
        			 }
        			 Path path = parseSvgPath(shape.pathData, shapeScale, shapeRefPt.x, shapeRefPt.y);
        			 if(null != path){
        			 	path.setFillType(Path.FillType.EVEN_ODD);
        			 	if(isYellow)
        			 		canvas.drawPath(path, fillPaint);
        			 	else
        			 		canvas.drawPath(path, strokePaint);
        			 }
        		 }
        	}
        	canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                    | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            canvas.restore();        	
        }
	}
	
	/**
	 * Copies in 1 KB chunks after creating the directories before the last '/'. Once outPath
	 * passes that check, the input stream is closed on success and on IOException, so the caller
	 * must not reuse it; an empty path or one without '/' returns before anything is opened or
	 * closed.
	 */
	public static void saveStream(String outPath, InputStream in){
		if(null == outPath || outPath.length()==0) return;
		if(null == in) return;
		OutputStream out = null;
    	try {
    		final String sep = "/";
    		int lastSlashPosi = outPath.lastIndexOf(sep);
    		if(lastSlashPosi == -1) return;
    		String dirPath = outPath.substring(0, lastSlashPosi+1);   	    

    		File dir = new File(dirPath);
    		if(!dir.exists()) dir.mkdirs();
    		
    		File file = new File(outPath);
    		out = new FileOutputStream(file);
    		byte buf[]=new byte[1024];
    		int len = -1;
    		while((len = in.read(buf))!=-1){
    			out.write(buf, 0, len);
    		}
    		in.close();
    		out.close();
    	} catch(IOException e){
    		try {
    			if(null != out) out.close();
    		} catch(IOException _e){};
    		try {
    			in.close();
    		} catch(IOException _e){};    		
    	}
	}
	
	/**
	 * Appends the token as "&access_token=", so url must already carry a query string. A 200
	 * returns true. A 400 whose XML error code is 801002 triggers one retry on a new connection
	 * with a freshly fetched token, true only on a 200; all else, exceptions included, returns
	 * false. Cookies from each response are stored.
	 */
	public static boolean postWithRetry(String url){
		boolean res = false;
		HttpURLConnection connection = null;
		try {
			String token = getAuthToken();
			if(token == null) return res;
			StringBuilder newUrl = new StringBuilder(url);
	        String reqUrl = newUrl.append("&access_token=").append(token).toString();
	        URL Url = new URL(reqUrl);
	        connection = (HttpURLConnection)Url.openConnection();
	        connection.setDefaultUseCaches(false);
	        connection.setRequestMethod("POST");
	        connection.setConnectTimeout(2000);
	        CookieStore cookieStore = AppSupport.cookieStore;
	        String header = cookieStore.getCookieHeader();
	        if(null != header){
	        	connection.setRequestProperty("Cookie", header);
	        }
	        connection.connect();
	    	String key = "";
	    	int status = 0,
	    	    i = 1;
	    	while (true) {
				key = connection.getHeaderFieldKey(i);
				if(key == null) break;
				if (key.equalsIgnoreCase("Set-Cookie")) {
					Cookie cookie = new Cookie();
					String setCookieValue = connection.getHeaderField(i);
					cookie.parse(setCookieValue);
					cookieStore.add(cookie);
				}
				i++;
			}
			status = connection.getResponseCode();
			if(HttpURLConnection.HTTP_OK == status)
			     res = true;
			else if(HttpURLConnection.HTTP_BAD_REQUEST == status){//retry once
				res = false;
				InputStream errStream = connection.getErrorStream();
		        String errorCode = null;
		        Document doc = newXmlFactory().newDocumentBuilder().parse(errStream);
		        errStream.close();
		        if((errorCode=getErrorCode(doc))!=null && errorCode.equals("801002")){
		        	 // Calls fetchAccessToken directly, because getAuthToken's expiry check could
		        	 // hand back the same cached token.
		        	 String newToken = AccessTokenHolder.tokenManager.fetchAccessToken();
		        	 if(null != newToken){
		        		 reqUrl = new StringBuilder(url).append("&access_token=").append(newToken).toString();
				         URL newAuthUrl = new URL(reqUrl);
				         // The first connection is dropped before the retry, leaving only the new
				         // one for the finally block to close.
				         connection.disconnect();
				         connection = (HttpURLConnection)newAuthUrl.openConnection();
				         connection.setDefaultUseCaches(false);
					     connection.setRequestMethod("POST");
					     connection.setConnectTimeout(2000);
					     header = cookieStore.getCookieHeader();
					     if(null != header){
				        	    connection.setRequestProperty("Cookie", header);
				         }
				         connection.connect();

				         key = "";
				    	 i = 1;
				    	 while (true) {
							key = connection.getHeaderFieldKey(i);
							if(key == null) break;
							if (key.equalsIgnoreCase("Set-Cookie")) {
								Cookie cookie = new Cookie();
								String setCookieValue = connection.getHeaderField(i);
								cookie.parse(setCookieValue);
								cookieStore.add(cookie);
							}
							i++;
						}
					    if(HttpURLConnection.HTTP_OK == connection.getResponseCode())
					    	res = true;
					    else
					    	res = false;
		        	  }else{
		        		  res = false;
		        	  }
		         }else{
				     res = false;
			     }				
			}else{
				res = false;
			}
	    }catch (Exception e)  {
	    }finally{
	    	if(null != connection) connection.disconnect();
	    }
		return res;
	}
	
	// factory for XML received from the server; external entities and DTDs are not loaded
	private static DocumentBuilderFactory newXmlFactory(){
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		String[] features = {
				"http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd"};
		// Each feature is set in its own try so one the parser rejects does not keep the others
		// from being applied.
		for(String feature : features){
			try {
				factory.setFeature(feature, false);
			} catch(Exception e){
				// the parser does not support this feature
			}
		}
		return factory;
	}
	
	
	 /**
	  * Parses a copy: NativeBridge.copyFile writes xmlFile+"m.xml" ("/sd/a.xml" becomes
	  * "/sd/a.xmlm.xml"), the copy is parsed, and the finally deletes it on every exit from the
	  * try. A missing source, failed or missing copy, or parse error returns null.
	  */
	 private static Document parseXmlFile(String xmlFile){
		File sdFile = new File(xmlFile);
		if(!sdFile.exists()) return null;
		final String tmpFileSurfix = "m.xml";
		String tmpFilePath = xmlFile+tmpFileSurfix;
		File tmpFile = new File(tmpFilePath);
		try {
		    if(!NativeBridge.copyFile(xmlFile, tmpFilePath)) return null;
	        DocumentBuilderFactory documentBuilderFactory;
	        DocumentBuilder documentBuilder;
	        documentBuilderFactory = DocumentBuilderFactory.newInstance();
				
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
		    if(null == documentBuilder) return null;
		    if(!tmpFile.exists()) return null;
			return documentBuilder.parse(tmpFile); 
		}catch(Exception e){
			 return null;
		}finally{
			 tmpFile.delete();
		} 
		
	}

}
