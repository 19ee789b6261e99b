/*
 * Runs a bound service that plays short effect sounds with optional vibration. onCreate loads
 * twenty clips into a SoundPool keyed by index 0–19. Clients bind, receive the soundService stub
 * from onBind and call playSound, which forwards to playAudio. The pool is released in onDestroy,
 * so playback cannot be requested after that.
 */
package kr.co.evdevia.homeScr_free;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.IBinder;
import android.os.Vibrator;

import java.util.HashMap;

/**
 * Effect Audio service manager and mediaplayer
 */

public class EffectSoundService extends Service{
	private SoundPool soundPool;
	private HashMap<Integer, Integer> sounds;
	/**
	 * Stream ID of the most recently started sound, overwritten by every play; 0 until the first
	 * play.
	 */
	private int nStreamID = 0;
	
	Vibrator vibrator;
	

	@Override
	public void onCreate(){
		super.onCreate();
		
		// At most 2 streams play at once; starting a third makes SoundPool stop the
		// lowest-priority one. Streams use the music volume.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);	
		// Keys are the mediaNum values callers pass, and values are the sample IDs returned by
		// load, which loads asynchronously.
		sounds = new HashMap<Integer, Integer>();    
		
		//0
		sounds.put(0, soundPool.load(getBaseContext(), R.raw.ak47_2, 1));
		sounds.put(1, soundPool.load(getBaseContext(), R.raw.snipe_awp_reload, 1));
		sounds.put(2, soundPool.load(getBaseContext(), R.raw.snipe_awp_shot, 1));
		sounds.put(3, soundPool.load(getBaseContext(), R.raw.time_bomb_fuse, 1));
		sounds.put(4, soundPool.load(getBaseContext(), R.raw.time_bomb_explosion_02, 1));
		sounds.put(5, soundPool.load(getBaseContext(), R.raw.explode3, 1));  
		sounds.put(6, soundPool.load(getBaseContext(), R.raw.explode4, 1)); 
		sounds.put(7, soundPool.load(getBaseContext(), R.raw.explode5, 1));
		sounds.put(8, soundPool.load(getBaseContext(), R.raw.minigun_spin_up2, 1));
		sounds.put(9, soundPool.load(getBaseContext(), R.raw.minigun_fire, 1));
		//10
		sounds.put(10, soundPool.load(getBaseContext(), R.raw.minigun_spin_down2, 1));
		sounds.put(11, soundPool.load(getBaseContext(), R.raw.fly_missile, 1));
		sounds.put(12, soundPool.load(getBaseContext(), R.raw.boom, 1));
		sounds.put(13, soundPool.load(getBaseContext(), R.raw.sword, 1));
		sounds.put(14, soundPool.load(getBaseContext(), R.raw.ax, 1));
		sounds.put(15, soundPool.load(getBaseContext(), R.raw.firebat, 1));
		sounds.put(16, soundPool.load(getBaseContext(), R.raw.spit_sound, 1));
		sounds.put(17, soundPool.load(getBaseContext(), R.raw.garae_sound, 1));
		sounds.put(18, soundPool.load(getBaseContext(), R.raw.ddong_thorw, 1));
		sounds.put(19, soundPool.load(getBaseContext(), R.raw.girle_sound, 1));
		
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
	}

	//allow service know interface of soundService....
	private final soundService.Stub mBinder = new soundService.Stub() {
		@Override
		public void playSound(int mediaNum, float volumn, boolean bVib) {		
			playAudio(mediaNum, volumn, bVib);		
		}
		
	};
	public IBinder getBinder(){
		return mBinder;
	}
	/**
	 * play audio using sound pool
	 * @param mediaNum
	 * @param volumn
	 * @param bVib
	 */
	public void playAudio(int mediaNum, float volumn, boolean bVib){
		// Index 10 first stops whichever stream played last, so after index 9 and then 10, the
		// index 9 stream is cut off. A mediaNum outside 0–19 has no map entry, and unboxing the
		// null throws NullPointerException.
		if(mediaNum == 10){
			soundPool.stop(nStreamID);
		}
		// Plays at the same volume on left and right, priority 1, no loop, normal rate 1.0.
		nStreamID = soundPool.play(sounds.get(mediaNum), volumn, volumn, 1, 0, 1.0f);
		if(bVib){
			vibrator.vibrate(300);
		}
		}
	@Override
	public void onDestroy(){
		super.onDestroy();
		soundPool.release();
	}
	
	@Override
	public IBinder onBind(Intent intent){
		return getBinder();
	}
	
	@Override
	public boolean onUnbind(Intent intent){
		super.onUnbind(intent);
		// Returning true makes the system call onRebind, rather than onBind, when clients bind
		// again.
		return true;
	}
}
