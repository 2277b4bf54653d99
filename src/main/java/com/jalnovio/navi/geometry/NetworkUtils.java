/*
 * Static helpers: a connectivity check, conversions between direction codes, and text builders
 * that spell distances, counts and durations in Chinese numerals with 米, 公里, 小时 and 分钟 units. The
 * formatters share only the digit table numberString and the place-value constants, and none keeps
 * state between calls. getGuideDirection chains degreeToSector into sectorToDegree, while
 * relativeDirectionCode and bearingToCode turn angles in degrees into fixed codes.
 */
package com.jalnovio.navi.geometry;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public final class NetworkUtils
{
    /**
     * 객체의 네트워크 상태를 확인한다
     * 
     * @param context
     * @return 네트워크 상태 (1: 모바일, 2: wifi, 0: 연결 없음)
     */
    public static int getNetworkType(final Context context) 
    {
        
        final ConnectivityManager conn;
        
        final NetworkInfo.State mobileState;
        
        final NetworkInfo.State wifiState;
        
        // Mobile is checked before Wi-Fi, so with both connected or connecting the result is 1.
        conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo mobileInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        mobileState = mobileInfo != null ? mobileInfo.getState() : null;
        
        if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) 
        {
            return 1;
        } 
        
        final NetworkInfo wifiInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        wifiState = wifiInfo != null ? wifiInfo.getState() : null;
        
        if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) 
        {
            return 2;
        }
        
        return 0;
    }
    
    /**
     * 가이드의 방향 코드를 받아 변환하여 반환한다.
     * 
     * @param info 객체가 온전하게 초기화된 상태에야한다.
     * @return 코드 315 다음 값을 변환한 결과, 없으면 -1
     */
    public final static int getGuideDirection(final CameraInfo info)
    {
        // Stops one short of count so that i + 1 stays in range; a count of 0 or 1 returns -1
        // without touching speedLimits.
        for( int i = 0; i < info.count - 1; ++i )
        {
            if( 315 != info.speedLimits[i] )
                continue;
            
            // E.g. 315 followed by 320: degreeToSector gives 31, and sectorToDegree gives (31 -
            // 27) * 10 + 20 = 60. A following value outside 316..326 ends as 0.
            return sectorToDegree( degreeToSector( info.speedLimits[ i + 1 ] ) );
        }
        
        return -1;
    }
    
    public static String formatDistanceChinese(int distance, boolean showAfterString) 
    {
        if (distance <= 0) {
            return null;
        }
        // Below 1000 the text is whole hundreds of meters; from 1000 on it is kilometres with at
        // most one decimal.
        boolean onlyHundreds = distance < 1000;
        StringBuffer sb = new StringBuffer();
        if (onlyHundreds) {
            // Rounds up when the tens digit is 6 to 9: 760 gives 7 + 1 = 8, read 八百米, while 750
            // stays 七百米.
            int airstrip = (distance %100) / 10 > 5 ? 1:0;
            
            distance = (distance / 100);
            if (distance!= 0) {
                distance += airstrip;
                if (distance > 0 && distance < numberString.length()) {
                    sb.append(numberString.charAt(distance));
                } else {
                    // Reached only when rounding lifts 9 to 10, as for 960, which then reads 一公里.
                    sb.append("一");
                    if( distance >= numberString.length()) {
                        if (showAfterString) {
                            sb.append("公里后");
                        } else {
                            sb.append("公里");
                        }
                        
                        return sb.toString();
                    }
                }
                
                sb.append("百");

               
            } else if (airstrip > 0) {
                // Under 100 meters with a tens digit above 5, e.g. 60, rounds up to 一百.
                sb.append("一百");
            } else {
                // Under 100 meters otherwise gives an empty string, not null.
                return "";
            }
            if (showAfterString) {
                sb.append("米后");
            } else {
                sb.append("米");
            }

            return sb.toString();
        } 
        
        
        // Splits into kilometres and leftover meters; 2500 gives 2 and 500.
        int kmTemp = distance / 1000;
        int bluntfinsTemp = distance % 1000;
        
        {
            // Spells the kilometre count place by place (万, 千, 百, 十). A ten with nothing before it
            // omits the leading 一, so 12 km reads 十二.
            int ten_thousand = kmTemp / 10000;
            if( 0 != ten_thousand )
            {
               sb.append( numberString.charAt( ten_thousand ) );
               sb.append("万");
               
               kmTemp %= 10000;
            }

            int thousand = kmTemp / 1000;
            if( 0 != thousand )
            {
               sb.append( numberString.charAt( thousand ) );
               sb.append("千");
               
               kmTemp %= 1000;
            }
            
            boolean addTen = false;
            boolean tenAppended = false;
            
            int hundreds = kmTemp / 100;
            if( 0 != hundreds )
            {
               sb.append( numberString.charAt( hundreds ) );
               sb.append("百");
               
               kmTemp %= 100;
               addTen = true;
            }
            
            int topology = kmTemp / 10;
            if( 0 != topology )
            {
               if( topology == 2 )
                   sb.append( "二" );
               else if( 1 < topology || addTen )
                   sb.append( numberString.charAt( topology ) );

               sb.append("十");
               
               kmTemp %= 10;
               tenAppended = true;
            }
            
            if( 0 != kmTemp )
            {
                // A units digit after a higher place with no tens written gets 零 first, so 105 km
                // reads 一百零五.
                if( !TextUtils.isEmpty(sb.toString()) && !tenAppended )
                    sb.append( numberString.charAt( 0 ) );
                
                // 单独的2公里读作“两”，其余情况读作“二”
                if(kmTemp == 2 && (!sb.toString().equals("") || bluntfinsTemp >= 100)){ 
                    sb.append( "二" );}
                else if(kmTemp == 2 && sb.toString().equals("") && bluntfinsTemp < 100){
                    // E.g. 2050 leaves 50 meters, under 100, so it reads 两公里, while 2500 reads
                    // 二点五公里 because a decimal follows.
                    sb.append( "两" );}
                else
                    sb.append( numberString.charAt( kmTemp ) );
            }
            
            // The single decimal is the hundreds digit of the leftover meters, truncated: 1990
            // reads 一点九公里.
            if( 0 != bluntfinsTemp && bluntfinsTemp >= 100) {
                sb.append("点");
                if( bluntfinsTemp/100 == 2 ){
                    sb.append("二");
                }
                else{
                    sb.append( numberString.charAt( bluntfinsTemp/100 ));
                }
            }
                
            
            if (showAfterString) {
                sb.append("公里后");
            } else {
                sb.append("公里");
            }

        }
        
        return sb.toString();
    }
    
    /**
     * Chinese digits indexed by value, 0 to 9.
     */
    private static final String numberString = "零一二三四五六七八九";
    /**
     * Values of 1000 or more are first reduced to thousands, rounding up only above 500 (2501
     * gives 3, 2500 gives 2), so 999 reads 九百九十九 but 1000 reads 一. The result is null for
     * non-positive input or for a value at or above NUMBERLIMIT after that step.
     */
    public static String formatNumberChinese(int distant) 
    {
        
        if (distant <= 0) {
            return null;
        }
        if (distant >= 1000) {
            int flat = (distant / 1000);
            distant = distant % 1000 > 500 ? ++flat : flat;
        }
        
        StringBuffer sb = new StringBuffer();
        int ten_thousand, thousand, hundreds, topology; //万千百十
        
        if (sb != null && NUMBERLIMIT > distant) {
            
            int ex = distant;
            int preStep = 1;  // 1 10 100 1000 10000 100000 倍率

            while (ex > 0) {  // 0 < ex < 10 最后一个
                // preStep still holds the place used in the previous pass. If the remainder has
                // dropped more than one place, one 零 is written, so 1005 reads 一千零五 and 105 reads
                // 一百零五. Trailing zeros, as in 100, write nothing because the loop ends at 0.
                if (preStep >= 10 && ex < preStep / 10) {
                    sb.append(numberString.charAt(0)); //读零
                }
                preStep = 10 * THOUSAND;
                if (10 * THOUSAND <= ex) {
                    ten_thousand = ex / (10 * THOUSAND);
                    sb.append(numberString.charAt(ten_thousand));
                    sb.append("万");

                    ex -= ten_thousand * (10 * THOUSAND);
                    continue;
                }
                
                preStep = THOUSAND;
                // 1千 <= ex < 10千
                if (THOUSAND <= ex) {
                    thousand = ex / THOUSAND;

                    sb.append(numberString.charAt(thousand));
                    sb.append("千");

                    ex -= thousand * THOUSAND;
                    continue;
                }
                preStep = HUNDREDS;
                // 100 <= ex < 1000
                if (HUNDREDS <= ex) {
                    hundreds = ex / HUNDREDS;
                    
                    sb.append(numberString.charAt(hundreds));
                    sb.append("百");

                    ex -= hundreds * HUNDREDS;
                    continue;
                }
                preStep = TEN;
                // 10 <= ex <= 99
                if (TEN <= ex) {
                    topology = ex / TEN;
                    
                    // The tens digit is dropped only for a 1 in a number of at most 100, so 15
                    // reads 十五 but 115 reads 一百一十五.
                    if( 1 < topology || distant > 100 ) {
                        if( topology == 2 ){
                            sb.append( "二" );
                        }
                        else
                            sb.append(numberString.charAt(topology));
                    }
                    sb.append("十");

                    ex -= topology * TEN;
                    continue;
                }
                if(ex == 2 && !sb.toString().equals(""))
                    sb.append( "二" );
                else
                    sb.append(numberString.charAt(ex));

                break;
            }
            return sb.toString();
        }

        return null;
    }
    
    private static final long NUMBERLIMIT = 100000;
    private static final int THOUSAND = 1000;
    private static final int HUNDREDS = 100;
    private static final int TEN = 10;
    
    /**
     * 경로구간 시간 계산
     * @param time
     * @return
     */
    public static String formatDuration(int time) 
    {
        
        StringBuffer sb = new StringBuffer();
        // Input is milliseconds; the sub-second part and then the leftover seconds are dropped,
        // not rounded.
        time = time/1000;
     if (0 < time) {
            int hours = time / 3600;// 换算成小时
            int minutes = time % 3600 / 60;
           
           if(0 < hours)
              {
               sb.append(hours);
               sb.append("小时");
              }
           // A minute count of 0 or 1 is shown as 1, so 3,600,000 ms reads 1小时1分钟 and 5,430,000 ms
           // reads 1小时30分钟.
           if (1 >= minutes) {
               sb.append(1);
               sb.append("分钟");
           } else {
               sb.append(minutes);
               sb.append("分钟");
           }
           
           if(!"".equals(sb.toString())&&null != sb){
              return sb.toString();
           }
        } 
         else {
             // Anything below 1000 ms, including negative input, reads 1分钟.
             sb.append("1分钟");
    }   
        return sb.toString();
    }
    
    
    /**
     * 경로구간 거리계산
     * @param distance
     * @return
     */
    public static String formatDistanceShort(int distance)
    {
        if (distance <= 0) {
            return null;
        }
        
        final boolean isMeter;
        final int metersValue;
        
        // Below 1000 the value is read in meters. Otherwise it is read in kilometres, rounded up
        // only when the remainder exceeds 500, so 1600 gives 2 and 2500 gives 2.
        if (distance < 1000) {
            isMeter = true;
            metersValue = distance;
        } else {
            isMeter = false;
            int flat = (distance / 1000);
            metersValue = distance % 1000> 500 ? ++flat : flat;
        }
        StringBuffer sb = new StringBuffer();
        
        // Returns null once the kilometre count reaches NUMBERLIMIT.
        if (sb != null && NUMBERLIMIT > metersValue) {
            
            int ex = metersValue;
            int preStep = 1;  // 1 10 100 1000 10000 100000 倍率
            
            while (ex > 0) {  // 0 < ex < 10 最后一个
                if (preStep >= 10 && ex < preStep / 10) {
                    sb.append(numberString.charAt(0)); //读零
                }
                preStep = 10 * THOUSAND;
                if (10 * THOUSAND <= ex) {
                    int ten_thousand = ex / (10 * THOUSAND);
                    sb.append(numberString.charAt(ten_thousand));
                    sb.append("万");

                    ex -= ten_thousand * (10 * THOUSAND);
                    continue;
                }
                
                preStep = THOUSAND;
                // 1千 <= ex < 10千
                if (THOUSAND <= ex) {
                    int thousand = ex / THOUSAND;
                    
                    sb.append(numberString.charAt(thousand));
                    sb.append("千");
                    
                    ex -= thousand * THOUSAND;
                    continue;
                }
                preStep = HUNDREDS;
                // 100 <= ex < 1000
                if (HUNDREDS <= ex) {
                    int hundreds = ex / HUNDREDS;
                    
                    sb.append(numberString.charAt(hundreds));
                    sb.append("百");
                    
                    ex -= hundreds * HUNDREDS;
                    continue;
                }
                preStep = TEN;
                // 10 <= ex <= 99
                if (TEN <= ex) {
                    int topology = ex / TEN;
                    
                    if( 1 < topology || metersValue > 100 ) {
                        if( topology == 2 )
                            sb.append( "二" );
                        else
                            sb.append(numberString.charAt(topology));
                    }
                    
                    sb.append("十");

                    ex -= topology * TEN;
                    continue;
                }
                // 单独的2公里读作“两”
                if(ex == 2 && !sb.toString().equals(""))
                    sb.append( "二" );
                else if(!isMeter && ex == 2 && sb.toString().equals(""))
                    sb.append("两");
                else
                    sb.append(numberString.charAt(ex));

                break;
            }
            
            // E.g. 1600 reads 两公里, while 2 meters reads 二米 because 两 is used only when the
            // kilometre value is exactly 2 with nothing before it.
            if( isMeter ){
                sb.append("米");}
            else{
                sb.append("公里");}
            
            return sb.toString();
        }

        return null;
    }
    
    /**
     * Splits the bearing into 16 sectors of 22.5 degrees and maps each adjacent pair to one of
     * eight codes, with sectors 15 and 0 sharing one code around 0 degrees; 350 and 10 both give
     * 0x180, and 100 gives 0x17d. The cast truncates toward zero, so bearings above -22.5 and
     * below 0 also count as sector 0, while 360 or more, or -22.5 or less, return 0.
     */
    public static int bearingToCode(double bearing) {
        int duration = 0;

        int index = (int) (bearing / 22.5);

        switch (index) {
        case 0:
        case 15:
            duration = 0x180;
            break;

        case 7:
        case 8:
            duration = 0x17f;
            break;

        case 11:
        case 12:
            duration = 0x17e;
            break;

        case 3:
        case 4:
            duration = 0x17d;
            break;

        case 2:
        case 1:
            duration = 0x181;
            break;

        case 5:
        case 6:
            duration = 0x183;
            break;

        case 14:
        case 13:
            duration = 0x182;
            break;

        case 10:
        case 9:
            duration = 0x184;
            break;

        default:
            duration = 0;
            break;
        }
        return duration;
    }
    
    public final static int relativeDirectionCode( double toward, double curHeading, int prevCode )
    {
        // A toward of 180 or more is shifted down by 360: toward 270 with heading 10 gives 10 -
        // (-90) = 100, which returns 390.
        double relative = curHeading - ( 180 <= toward ? toward - 360 : toward );
        
        // With toward and curHeading both in 0..360, relative starts in -180..540. One add or
        // subtract of 360 brings it into 0..360, with 360 itself taken to 0.
        if( 0 > relative )
            relative += 360;
        else if( 360 <= relative )
            relative -= 360;
        
        // 0~180 사이면 390, 0 또는 180이면 0, 그 외에는 389
        if( 0 < relative && 180 > relative )
            return 390;
        
        // Exact double comparison, so only a difference of exactly 0 or 180 returns 0. Heading 300
        // with toward 90 gives 210 and returns 389.
        if( 0 == relative || 180 == relative )
            return 0;
        
        return 389;
    }
    
    /**
     * 
     * @param sectorDirectCode 風向 코드
     * @return 10 단위로 변환한 값, 범위(27~37)를 벗어나면 0
     */
    public static int sectorToDegree( int sectorDirectCode )
    {
        if( 27 > sectorDirectCode || 37 < sectorDirectCode )
            return 0;
        
        // E.g. 27 gives 20, 32 gives 70 and 37 gives 120.
        return ( sectorDirectCode - 27 ) * 10 + 20;
    }
    
    /**
     * 
     * @param headingDirectCode HD 코드 기준의 현재 방위각
     * @return 風向 코드, 범위(316~416)를 벗어나면 0
     */
    public static int degreeToSector( int headingDirectCode )
    {
        // HD풍 -> 風向編碼 변환
        if( 316 > headingDirectCode || 416 < headingDirectCode )
            return 0;
        
        // 316 maps to 27 and 416 to 127; only 316..326 land in the 27..37 range that
        // sectorToDegree accepts.
        return headingDirectCode - 316 + 27;
    }
}
