/*
 * Gives voice prompts in two ways: announce builds a Chinese text prompt and passes it to a
 * VoiceListener, while playCategory plays a fixed sequence of clips cut from one audio asset. The
 * clips are millisecond ranges from timeRanges. They are turned into start/end maps at
 * construction and grouped into per-category lists. Playback runs on a new thread that seeks to
 * each clip's start and waits out its length. The shared player field, guarded by this object's
 * lock, lets stop() and the next playback release the current MediaPlayer.
 */
package com.zenvivio.broadcast;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.zenvivio.entity.geo.BroadCastBean;

import java.util.ArrayList;
import java.util.HashMap;

public class BroadCastSoundPlayer {
	
	MediaPlayer player;
	VoiceListener listener;
	private ArrayList<HashMap<String, Object>> allSegments = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String, Object>> approachSegments = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String, Object>> zoneSegments = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String, Object>> speedSegments = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String, Object>> warningSegments = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String, Object>> stopSegments = new ArrayList<HashMap<String,Object>>();
	/**
	 * Shifts every range 50 ms earlier, e.g. the first pair {110, 670} becomes {60, 620}.
	 */
	private int offset = -50;
	/**
	 * Each row is {start, end} in milliseconds within the asset, as seekTo uses them; initSegments
	 * picks rows by index, so adding or removing a row changes which clips each category plays.
	 */
	private int timeRanges[][] = {{offset+110,offset+670},
			{offset+1198,offset+1668},
			{offset+2150,offset+2370},
			{offset+2861,offset+3081},
			{offset+3644,offset+3864},
			{offset+4485,offset+4705},
			{offset+5196,offset+5416},
			{offset+5904,offset+6124},
			{offset+6643,offset+6863},
			{offset+7419,offset+7639},
			{offset+8152,offset+8372},
			{offset+8854,offset+9074},
			{offset+9561,offset+9781},
			{offset+10329,offset+10549},
			{offset+11023,offset+11273},
			{offset+12939,offset+13272},
			{offset+13774,offset+14513},
			{offset+15031,offset+15691},
			{offset+16198,offset+16779},
			{offset+17296,offset+17872},
			{offset+18358,offset+18889},
			{offset+19351,offset+20013},
			{offset+20513,offset+21080},
			{offset+21585,offset+22208},
			{offset+22715,offset+23275},
			{offset+23761,offset+24168},
			{offset+24643,offset+25680},
			{offset+26164,offset+27220},
			{offset+27780,offset+28219},
			{offset+29053,offset+30231},
			{offset+30738,offset+31985},
			{offset+32507,offset+33701},
			{offset+34202,offset+35100},
			{offset+35597,offset+36970-140},
			{offset+37456,offset+37975},
			{offset+38428,offset+39119},
			{offset+39547,offset+40292},
			{offset+40815,offset+41296},
			{offset+41787,offset+42275},
			{offset+42872,offset+43351},
			{offset+44127,offset+45857},
			{offset+46293,offset+48084},
			{offset+48450,offset+48878},
			{offset+49072,offset+49766},
			{offset+49942,offset+50582},
			{offset+51069,offset+51779},
			{offset+52307,offset+52919},
			{offset+53437,offset+54106},
			{offset+54575,offset+55168},
			{offset+55643,offset+56650},
			{offset+57121,offset+58045},
			{offset+58516,offset+59632},
			{offset+60117,offset+61236},
			{offset+61704,offset+62819},
			{offset+63283,offset+64393},
			{offset+64854,offset+65932},
			{offset+66398,offset+67475},
			{offset+68884,offset+70000},
			{offset+70488,offset+71159},
			{offset+71648,offset+72782},
			{offset+73259,offset+74332},
			{offset+74812,offset+75970},
			{offset+76441,offset+77618},
			{offset+78096,offset+79151},
			{offset+80148,offset+81338},
			{offset+81814,offset+81972},
			{offset+83443,offset+84513},
			{offset+84972,offset+86146},
			{offset+86707,offset+87358},
			{offset+88620,offset+89810},
			{offset+90264,offset+91021},
			{offset+91433,offset+92603},
			{offset+92984,offset+93695},
			{offset+94097,offset+95256},
			{offset+95642,offset+96374},
			{offset+96776,offset+97992},
			{offset+98373,offset+99140},
			{offset+99522,offset+100758},
			{offset+101155,offset+101845},
			{offset+102298,offset+103494},
			{offset+103839,offset+104591},
			{offset+105013,offset+106160},
			{offset+106487,offset+107203},
			{offset+108020,offset+114346}};
	Context context;
	
	public BroadCastSoundPlayer(Context context)
	{
		this.context = context;
		initSegments();
	}
	
	private void initSegments()
	{
		// Index i of allSegments matches row i of timeRanges; the values are stored boxed and cast
		// back to Integer in playSegments.
		for (int i = 0; i < timeRanges.length; i++) {
			HashMap<String, Object> m = new HashMap<String, Object>();
			m.put("startTime", timeRanges[i][0]);
			m.put("endTime", timeRanges[i][1]);
			allSegments.add(m);
		}
		
		// Clips play in list order, so this category plays rows 40, 36, 38 and 39. Several lists
		// share the same map objects, which are only ever read.
		approachSegments.add(allSegments.get(40));
		approachSegments.add(allSegments.get(36));
		approachSegments.add(allSegments.get(38));
		approachSegments.add(allSegments.get(39));
		
		zoneSegments.add(allSegments.get(40));
		
		speedSegments.add(allSegments.get(40));
		
		warningSegments.add(allSegments.get(41));
		warningSegments.add(allSegments.get(36));
		warningSegments.add(allSegments.get(37));
		warningSegments.add(allSegments.get(39));
		
		// Row 83 is the last of the 84 rows, so removing rows makes this lookup throw in the
		// constructor.
		stopSegments.add(allSegments.get(83));
	}
	
	public void announce(BroadCastBean broadCastItem)
	{
		ArrayList<HashMap<String, Object>> segments = new ArrayList<HashMap<String,Object>>();
		// code starts as the item's level and, in the else branch, is turned into the spoken
		// distance.
		int code = broadCastItem.level;
		String speakContent = "";
		// Status 7 together with code 6 replaces the distance with a fixed phrase; every other
		// item is prefixed with the distance.
		if ((broadCastItem.status == 7) && broadCastItem.code == 6) {
			speakContent += " 即将通过";
		} else {
			speakContent += "前方";
			if (broadCastItem.code == 9) {
				speakContent += "大约";
			}
			// round the distance to the nearest ten metres
			code+=5;
			// Integer division drops the units digit, e.g. level 124 gives 129/10 = 12 and "120米",
			// while level 125 gives 130/10 = 13 and "130米".
			speakContent += code/10 + "0米";
		}
		
		// Any count other than these four returns before speak, so the distance text already built
		// is never used.
		switch (broadCastItem.count) {
		case 5://闯红灯
			 speakContent += "闯红灯电子眼";
			break;
		case 4://限速
			 speakContent += "限速电子眼";
			if ( broadCastItem.status!=7) {
				// The speed limit is spoken only when the status is not 7.
				speakContent += "限速"+(broadCastItem.getMinSpeedLimit()) + "公里";
			}
			break;
		case 28://监控
			
			 speakContent += "监控电子眼";
			break;
		case 29://专用道
			speakContent += "专用道电子眼";
			break;

		default:
			return; 
		}
		
		speak(speakContent);
	}
	
	
	/**
	 * An unknown category does nothing, and any current player keeps playing.
	 */
	public void playCategory(int category)
	{
		ArrayList<HashMap<String, Object>> segments = null;
		switch (category) {
		case 1001:
			segments = approachSegments;
			break;
		case 1002:
			segments = zoneSegments;
			break;
		case 1003:
			segments = speedSegments;
			break;
		case 1004:
			segments = warningSegments;
			break;
		case 1005:
			segments = stopSegments;
			break;

		default:
			break;
		}
		
		if (segments != null) {
			playSegments(segments);
		}
	}
	
	private void playSegments(final ArrayList<HashMap<String, Object>> allSegments)
	{
		// Only the reference held in player is released here; a thread from an earlier playback
		// keeps its own local mp.
		synchronized (this) {
			if (player != null) {
				try {
					player.release();
				} catch (Exception e) {}
				player = null;
			}
		}
		new Thread(){
			
			@Override
			public void run() {
				
				try {
					// openFd gives a descriptor with the entry's start offset and length, which
					// setDataSource needs to read just that part of the file.
					AssetFileDescriptor fd = context.getAssets().openFd("app/com.mlocso.assets.png");
					MediaPlayer mp = new MediaPlayer();
					synchronized (BroadCastSoundPlayer.this) {
						// Publishing mp before setDataSource and prepare lets stop() or a newer
						// playback release it even while it is being prepared.
						player = mp;
					}
					try {
						mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
					} finally {
						// The descriptor is closed whether or not setDataSource succeeds.
						fd.close();
					}
					mp.prepare();
					mp.start();
					
					// play each segment by seeking to its start and waiting for its length
					for (int i = 0; i < allSegments.size(); i++) {
						HashMap<String, Object> segment = allSegments.get(i);
						mp.seekTo((Integer)segment.get("startTime"));
						long currentTimeMillis = System.currentTimeMillis();
						try {
							while(true) 
							{ 
								// Waits in 1 ms sleeps until end − start has passed by wall clock,
								// e.g. 620 − 60 = 560 ms for row 0; an interrupt ends only this
								// clip's wait.
								if(System.currentTimeMillis()-currentTimeMillis >= (Integer)segment.get("endTime")-(Integer)segment.get("startTime")) 
								{ 
									break ; 
								} 
								Thread.sleep(1); 
							} 
						} catch (Exception e) {
						}
					}
					
					// Seeking to the end ends playback after the last clip. The player is
					// released by stop() or by the next playback.
					mp.seekTo(mp.getDuration());
					
				} catch (Exception e) {
				}
			}
		}.start();
	}
	
	public void stop()
	{
		synchronized (this) {
			if (player != null) {
				try {
					// stop() throws IllegalStateException on a player that was never started; that
					// is ignored, and release still runs.
					player.stop();
				} catch (IllegalStateException e) {}
				player.release();
		        player = null;
			}
		}
	}
	
	public void setVoiceListener(VoiceListener listener)
	{
		this.listener = listener;
	}
	
	
	public void speak(String str)
	{
		// Null or empty text, or a missing listener, is dropped without notice.
		if (listener!=null && str!=null && !str.equals("")) {
			listener.onSpeak(str);
		}
	}
	
	/**
	 * Receives each prompt's text on the thread that called announce or speak.
	 */
	public interface VoiceListener
	{
		public void onSpeak(String str);
	}

}
