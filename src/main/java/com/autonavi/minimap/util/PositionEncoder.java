/*
 * Converts a non-negative longitude/latitude pair into a check-summed text code, and converts such
 * a code back. LonlatToSP writes each value as six base-24 digits, groups the twelve digits as
 * XXXX-XXXX-XXXX, uppercases them and has SetCheckSum append two checksum digits. SPToLonlat runs
 * the reverse path: GetCheckSum verifies and strips those two digits, then the separators are
 * removed and the digits are decoded. Decoding accepts only uppercase letters and rejects points
 * outside a fixed longitude and latitude window.
 */
package com.autonavi.minimap.util;

import android.graphics.Point;

public class PositionEncoder {
	
	/**
	 * Maps a base-24 digit to '0'-'9' or lowercase 'a'-'n'; any value outside 0..23 yields '-',
	 * which callers treat as failure.
	 */
	private char NumTranChar( int param) // 转换成字符
	{
		if (param >= 0 && param <= 23) {
			return param <= 9 ? (char) ('0' + param) : (char) ('a' + (param - 10));
		} else {
			return '-';
		}
	}

	/**
	 * Reverses NumTranChar for uppercase only: 'A'-'N' give 10..23, while lowercase letters,
	 * separators and anything else give 24, which callers treat as invalid.
	 */
	private int CharTranNum(char param) // 转换成整数
	{
		return param >= '0' && param <= '9' ? param - '0' : param >= 'A' && param <= 'N' ? param - 'A' + 10 : 24;
	}

	private String SetCheckSum(String param) // 设置校验和
	{
	    String scrsting;
	    String finalstring = null;
	    String CheckSumstring;
	    String Highstring;
	    String Lowstring;

	    int Checksum = 0;
	    if(param == null)
	        return finalstring;	

	    // 求取校验值
	    int Count = param.length();
	    
	    for(int i = 0; i < Count; i++)
	    {
	        Checksum += (int)param.charAt(i);
	    }
	    // 去字符串个位、十位
	    if(Checksum < 10)
	    {
	        // 返回值
	        scrsting = param;
	        scrsting += Integer.toString(Checksum);
	        scrsting += "0";
	    }
	    else
	    {
	        CheckSumstring = Integer.toString(Checksum);
	    
	    
	    	// Appends the ones digit and then the tens digit of the sum, so a sum of 1234 appends
	    	// "43". A sum below 10 appends the digit and then "0", which decodes the same way.
	    	Highstring = CheckSumstring.substring(CheckSumstring.length() - 1, CheckSumstring.length() - 1 + 1);
	    	Lowstring = CheckSumstring.substring(CheckSumstring.length() - 2, CheckSumstring.length() - 2 + 1);
	    
	        // 返回值
	        scrsting = param;
	        scrsting += Highstring;
	        scrsting += Lowstring;
	    }
	    
	    finalstring = scrsting;

	    return finalstring;
	}

	private String GetCheckSum(String param) // 检验和
	{
	    String strout = null;
	    int s_check = 0;
	    
	    if(param == null)
	        return strout;
	    
	    // 求取校验值
	    int Count = param.length();
	    if(Count >= 2)
	    { 
	    

	    	// The last character is read as the tens digit and the one before it as the ones
	    	// digit, matching SetCheckSum's order: "...43" gives 3*10+4 = 34, which is compared
	    	// with the recomputed sum modulo 100. Input shorter than two characters returns null.
	    	char s_check_h = param.charAt(Count - 1);
	    	char s_check_l = param.charAt(Count - 2);
	    
	    	s_check = CharTranNum(s_check_h) * 10 + CharTranNum(s_check_l);

	        strout = param.substring(0, 0 + Count - 2);
	    
	    	int p_count = strout.length();
	    	int t_check = 0;
	    	for(int i = 0; i < p_count; i++)
	    	{
	        	t_check += (int)strout.charAt(i);
	    	}
	    
	        if (t_check % 100 != s_check)
	            strout = null;
	    }

	    return strout;
	}

	public String LonlatToSP( long plon,  long plat) // 输入经纬度转换
	{
	    String lonres = "";
	    String latres = "";
	    String result = "";
	    int lon;
	    int lat;


	    if(plon < 0 || plat < 0)
	        return null;
	    
	    if(plon > 180000000)
	        return null;
	    
	    // 处理经度
	    lon = (int)plon;
	    // Builds six digits, most significant first, where digit i is (lon / 24^(5-i)) % 24.
	    // Because 24^6 = 191102976 exceeds the 180000000 limit, six digits cover the whole
	    // accepted range; for example, 25 encodes as "000011".
	    for(int i = 0; i < 6; i++)
	    {
	        int nowlon = lon;
	        long w2 = 1;
	        for(int k = i+1; k < 6; k++)
	            w2 *= 24;

	        nowlon = nowlon / (int)w2;
	        nowlon %= 24;

	        char c = NumTranChar(nowlon);
	        if(c == '-')
	            return null;
	        
	        lonres += String.format("%c", c);
	    }
	    
	    if(plat > 90000000)
	        return null;
	    
	    // 处理纬度   
	    lat = (int)plat;
	    for(int i = 0; i < 6; i++)
	    {
	        int nowlat = lat;
	        long w2 = 1;
	        for(int k = i+1; k < 6; k++)
	            w2 *= 24;

	        nowlat = nowlat / (int)w2;
	        nowlat %= 24;
	        
	        char c = NumTranChar(nowlat);
	        if(c == '-')
	            return null;
	        
	        latres += String.format("%c", c);
	    }
	    
	    result = lonres;
	    result += latres;
	    
	    // 加检验和
	    String result1 = result.substring(0, 0 + 4);
	    result1 += "-";
	    result1 += result.substring(4, 4 + 4);
	    result1 += "-";
	    result1 += result.substring(8, 8 + 4) ;
	    
	    // The checksum covers the uppercased text including the dashes, which is also what
	    // GetCheckSum sums before they are removed.
	    result = SetCheckSum(result1.toUpperCase());

	    return result;
	}

	public Point SPToLonlat(String param)
	{
	    String result = "";

	    String param2 = GetCheckSum(param);

	    result = param2;

	    if(param2 == null)
	        return null;
	    // 去字符串中'-'
	    
		int iCounttemp = result.length();
			char[] temp=result.toCharArray();
			// Each '-' or space is removed by shifting the rest of the array left and writing '\0'
			// into the freed last slot; trim() then drops those trailing '\0' characters.
			for(int i=0;i<iCounttemp;i++)
			{
				if(temp[i] ==  '-' || temp[i] ==  ' ' )
				{
					int j=0;
					for( j=i;j<iCounttemp-1;j++)
						temp[j]=temp[j+1];
					temp[j] = '\0';
				}
			}
			result = new String(temp).trim();

	    if(result.length() != 12)
	        return null;

	    // 取经度
	    long plon = 0;
	    for(int i = 0; i < 6; i++)
	    {
	    	int nowlon = CharTranNum(result.charAt(i)); 

	        if(nowlon == 24)
	            return null;

	        long w2 = 1;
	        for(int k = i+1; k < 6; k++)
	            w2 *= 24;

	        plon += nowlon*w2;

	    }
	    // The decoded longitude must lie in 73000000..136000000 and, below, the latitude in
	    // 17000000..55000000. A value outside either window returns null, although LonlatToSP can
	    // encode it.
	    if(plon > 136000000 || plon < 73000000)
	        return null;

	    // 取纬度
	    long plat = 0;
	    for(int  i = 0; i < 6; i++)
	    {
	    	int nowlat = CharTranNum(result.charAt(i + 6)); 

	        if(nowlat == 24)
	            return null;

	        long w2 = 1;
	        for (int k = i + 1; k < 6; k++)
	            w2 *= 24;

	        plat += nowlat*w2;
	    }

	    if(plat > 55000000 || plat < 17000000)
	        return null;

	    Point ResultPoint = new Point();
	    ResultPoint.x = (int)plon;
	    ResultPoint.y = (int)plat;
	    return ResultPoint;
	}

}
