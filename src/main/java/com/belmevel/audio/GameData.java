/*
 * Holds game-wide settings and state as static fields that other code reads and writes, and stores
 * the music flag plus five best times in a local file. loadRecords reads the same line format that
 * saveRecords writes: the music flag first, then one time per line.
 */
package com.belmevel.audio;

import static com.badlogic.gdx.Gdx.files;

import com.badlogic.gdx.graphics.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Random;

public final class GameData {

	public static int screenWidth = 480;
	public static int screenHeight = 800;
	public static boolean soundEnabled = true;
	public static boolean paused = false;
	public static boolean musicEnabled = true;
	/**
	 * Five best-time slots; after loading, Integer.MAX_VALUE marks a slot with no stored time.
	 */
	public static long[] bestTimes = new long[5];
	public static int score = 0;
	public static boolean gameOver = false;
	public static boolean won = false;
	public static boolean started = false;
	public static float textSize = 18;
	public final static Color[] palette = {
		new Color(0, 1, 1, 1),
		new Color(1, 0, 1, 1),
		new Color(1, 1, 0, 1),
		new Color(1, 0, 0, 1),
		new Color(0, 1, 0, 1)
	};
	private final static Random random = new Random();
	
	public static void loadRecords() {
		// Reset first so a missing file or a bad line leaves the later slots at Integer.MAX_VALUE;
		// if the third time fails to parse, slots 0 and 1 keep their values and slots 2 to 4 stay
		// empty.
		for (int i = 0; i < 5; i++) {
			bestTimes[i] = Integer.MAX_VALUE;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(files.local("d.everbean").read()));
			musicEnabled = Boolean.parseBoolean(reader.readLine());
			
			for (int i = 0; i < 5; i++) {
				bestTimes[i] = Integer.MAX_VALUE;
				bestTimes[i] = Integer.parseInt(reader.readLine());
			}
		} catch (Throwable t) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	public static void saveRecords() {
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(files.local("d.everbean").write()));
			writer.write(Boolean.toString(musicEnabled));
			writer.newLine();
			for (int i = 0; i < 5; i++) {
				writer.write(Long.toString(bestTimes[i]));
				writer.newLine();
			}
		} catch (Throwable t) {
			t.toString();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}	
		}
	}
	
	public static int randomDigit() {
		// Uniform value from 0 to 9 inclusive.
		return random.nextInt(10);
	}
}
