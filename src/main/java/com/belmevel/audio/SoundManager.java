/*
 * Loads the sound effects from internal files once and plays them on demand. All state is static,
 * so every caller shares the loaded sounds, the enabled flag and the listener. Each play method
 * checks the enabled flag and returns silently when it is off. setEnabled changes that flag and
 * passes the new value to the registered LevelStore, if one is set.
 */
package com.belmevel.audio;

import static com.badlogic.gdx.Gdx.audio;
import static com.badlogic.gdx.Gdx.files;

import com.badlogic.gdx.audio.Sound;
import com.belmevel.data.LevelStore;

public final class SoundManager {
	private static Sound pickupSound, pickupStarSound, starBell1Sound;
	private static Sound starBell2Sound, starBell3Sound, powerOffSound;
	private static Sound powerOnSound, hackingSound, hackedSound;
	private static Sound gateOpenSound, completeSound, emitterSound;
	private static Sound levelGateOpenSound, clickSound, boxSound;
	private static Sound backSound, alarmSound, boxHitSound;
	private static LevelStore listener;
	/**
	 * Checked by every play method, by pauseAlarm and by stopHacking; stopAlarm does not check it.
	 */
	private static boolean enabled = true;
	
	/**
	 * Must run before any play or stop call, because each sound field is null until it is assigned
	 * here.
	 */
	public static void loadSounds() {
		pickupSound = audio.newSound(files.internal("data/res/sound/pickup.wav"));
		pickupStarSound = audio.newSound(files.internal("data/res/sound/pickupstar.wav"));
		starBell1Sound = audio.newSound(files.internal("data/res/sound/StarBell1.wav"));
		starBell2Sound = audio.newSound(files.internal("data/res/sound/StarBell2.wav"));
		starBell3Sound = audio.newSound(files.internal("data/res/sound/StarBell3.wav"));
		powerOnSound = audio.newSound(files.internal("data/res/sound/poweron.wav"));
		powerOffSound = audio.newSound(files.internal("data/res/sound/poweroff.wav"));
		hackingSound = audio.newSound(files.internal("data/res/sound/hacking.wav"));
		hackedSound = audio.newSound(files.internal("data/res/sound/hacked.wav"));
		gateOpenSound = audio.newSound(files.internal("data/res/sound/gateopen.wav"));
		completeSound = audio.newSound(files.internal("data/res/sound/complete.wav"));
		emitterSound = audio.newSound(files.internal("data/res/sound/emitter.wav"));
		levelGateOpenSound = audio.newSound(files.internal("data/res/sound/levelgateopen.wav"));
		clickSound = audio.newSound(files.internal("data/res/sound/click.wav"));
		boxSound = audio.newSound(files.internal("data/res/sound/box.wav"));
		backSound = audio.newSound(files.internal("data/res/sound/back.wav"));
		alarmSound = audio.newSound(files.internal("data/res/sound/alarm.wav"));
		boxHitSound = audio.newSound(files.internal("data/res/sound/boxhit.wav"));
	}
	
	public static void setListener(LevelStore l) {
		listener = l;
	}
	
	/**
	 * Turning sound off only blocks later plays; sounds already playing, such as a looping alarm,
	 * go on until they are stopped. The listener is told after the flag has changed.
	 */
	public static void setEnabled(boolean enable) {
		enabled = enable;
		if (listener != null) {
			listener.setSoundOn(enabled);
		}
	}
	
	public static void playPickup() {
		if (!enabled) {
			return;
		}
		
		pickupSound.play();
	}
	
	public static void playPickupStar() {
		if (!enabled) {
			return;
		}
		
		pickupStarSound.play();
	}	
	
	public static void playStarBell1() {
		if (!enabled) {
			return;
		}
		
		starBell1Sound.play();
	}
	
	public static void playStarBell2() {
		if (!enabled) {
			return;
		}
		
		starBell2Sound.play();
	}
	
	public static void playStarBell3() {
		if (!enabled) {
			return;
		}
		
		starBell3Sound.play();
	}
	
	public static void playPowerOff() {
		if (!enabled) {
			return;
		}
		
		powerOffSound.play();
	}
	
	public static void playPowerOn() {
		if (!enabled) {
			return;
		}
		
		powerOnSound.play();
	}
	
	public static void playHacking() {
		if (!enabled) {
			return;
		}
		
		hackingSound.play();
	}
	
	public static void playHacked() {
		if (!enabled) {
			return;
		}
		
		hackedSound.play();
	}
	
	/**
	 * Checked like the play methods, so if sound is turned off while the hacking sound plays, this
	 * returns without stopping it.
	 */
	public static void stopHacking() {
		if (!enabled) {
			return;
		}
		
		hackingSound.stop();
	}
	
	public static void playGateOpen() {
		if (!enabled) {
			return;
		}
		
		gateOpenSound.play();
	}
	
	public static void playComplete() {
		if (!enabled) {
			return;
		}
		
		completeSound.play();
	}
	
	public static void playEmitter() {
		if (!enabled) {
			return;
		}
		
		emitterSound.play();
	}
	
	public static void playLevelGateOpen() {
		if (!enabled) {
			return;
		}
		
		levelGateOpenSound.play();
	}
	
	public static void playClick() {
		if (!enabled) {
			return;
		}
		
		clickSound.play();
	}
	
	public static void playBack() {
		if (!enabled) {
			return;
		}
		
		backSound.play();
	}
	
	/**
	 * Loops the alarm instead of playing it once, so it repeats until stopAlarm runs.
	 */
	public static void pauseAlarm() {
		if (!enabled) {
			return;
		}
		
		alarmSound.loop();
	}
	
	public static void playBoxHit() {
		if (!enabled) {
			return;
		}
		
		boxHitSound.play();
	}
	
	/**
	 * Does not check enabled, so the alarm can still be stopped after sound is turned off; an
	 * exception is printed, not rethrown.
	 */
	public static void stopAlarm() {
		try {
			alarmSound.stop();
		} catch (Exception e) {
			System.err.println("StopAlarm exception!!");
			e.printStackTrace();
		}
	}
	
	public static boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Delegates to stopAlarm, which already catches exceptions.
	 */
	public static void stopAlarmSafely() {
		stopAlarm();
	}
}
