/*
 * Keeps game progress and settings in memory and mirrors them to Android shared preferences.
 * Setters and saveStars change only fields; save writes every field in one commit, and load
 * replaces every field from storage, with defaults for missing entries. Per-level stars live in a
 * JSON object keyed by the level number as a decimal string. Getters read only memory, so load
 * must run before them and save after any change that must survive a restart.
 */
package com.belmevel.data;

import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class DataManager implements PersistentStore {

  private int level = 1;
  private int previousLevel = 1;
  private int chapter = 1;
  /**
   * A missing key means the level is locked, except level 1; -1 means unlocked without stars;
   * values above 0 count toward the total.
   */
  private JSONObject starMap = new JSONObject();

  private boolean rated = false;
  private boolean musicOn = true;
  private boolean soundOn = true;
  
  
  private final SharedPreferences prefs;
  private final String currentLevelKey = "current_level";
  private final String previousLevelKey = "previous_level";
  private final String currentChapterKey = "current_chapter";

  private final String prefsName = "kingkongbond_prefs";
  private final String starMapKey = "star_map";
  private final String musicKey = "music_state";
  private final String soundKey = "sound_state";
  private final String rateKey = "rate_state";

  public DataManager(ContextWrapper ctx) {
    // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
    prefs = ctx.getSharedPreferences(prefsName, 0);
  }
  
  @Override
  public void markRated(){
	  this.rated = true;
  }

  @Override
  public void setLevel(int value) {
    this.level = value;
  }

  @Override
  public void setMusicOn(boolean value) {
    this.musicOn = value;
  }

  @Override
  public boolean saveStars(int levelIndex, int value) {
    String key = Integer.toString(levelIndex);
    try {
      // Stores only a first score or a better one: with 2 stored for level 5, saveStars(5, 3)
      // stores 3 and returns true, while saveStars(5, 1) keeps 2 and returns false.
      if (!starMap.has(key) || starMap.getInt(key) < value) {
        starMap.put(key, value);
        return true;
      }
    } catch (JSONException e) {
      // Ignore.
    }
    return false;
  }

  @Override
  public void save() {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(currentLevelKey, level);
    editor.putInt(previousLevelKey, previousLevel);
    editor.putInt(currentChapterKey, chapter);
    editor.putString(starMapKey, starMap.toString());
    editor.putBoolean(musicKey, musicOn);
    editor.putBoolean(soundKey, soundOn);
    editor.putBoolean(rateKey, rated);
    // commit writes synchronously, so save blocks the calling thread until the file is written.
    editor.commit();
    System.out.println("Commited data man !!");
  }

  @Override
  public void setPreviousLevel(int value) {
    this.previousLevel = value;
  }

  @Override
  public void setSoundOn(boolean value) {
    this.soundOn = value;
  }

  @Override
  public void load() {
	  System.out.println("loading from data man rev.2!");
    SharedPreferences prefs = this.prefs;
    this.level = prefs.getInt(currentLevelKey, 1);
    this.previousLevel = prefs.getInt(previousLevelKey, 1);
    this.chapter = prefs.getInt(currentChapterKey, 1);
    String stars = prefs.getString(starMapKey, "{}");
    this.musicOn = prefs.getBoolean(musicKey, true);
    this.soundOn = prefs.getBoolean(soundKey, true);
    this.rated = prefs.getBoolean(rateKey, false);
    try {
      // A stored string that is not valid JSON falls back to an empty map, which leaves only level
      // 1 unlocked.
      this.starMap = new JSONObject(stars);
    } catch (JSONException e) {
      starMap = new JSONObject();
    }
  }

  @Override
  public void setChapter(int chapter) {
    this.chapter = chapter;
  }

  @Override
  public int getLevel() {
    return level;
  }

  @Override
  public void clearStars(int index) {
    String key = Integer.toString(index);
    // An existing entry, including a saved score, stays unchanged; only an absent level gets -1,
    // which unlocks it.
    if (!starMap.has(key)) {
      try {
        starMap.put(key, -1);
      } catch (JSONException e) {
        // Ignore
      }
    }
  }

  @Override
  public int getPreviousLevel() {
    return previousLevel;
  }

  @Override
  public int getStars(int index) {
    try {
      // A missing level gives 0, but an unlocked level without stars gives -1.
      return starMap.getInt(Integer.toString(index));
    } catch (JSONException e) {
      return 0;
    }
  }

  @Override
  public int getChapter() {
    return chapter;
  }

  @Override
  public boolean isLevelUnlocked(int level) {
    if (level <= 0) {
      return false;
    } else if (level > 1) {
      return starMap.has(Integer.toString(level));
    }
    return true;
  }

  @Override
  public boolean isSoundOn() {
    return soundOn;
  }

  @Override
  public boolean hasStars(int level) {
    String key = Integer.toString(level);
    try {
      // The -1 marker and missing keys both give false.
      return starMap.getInt(key) >= 0;
    } catch (JSONException e) {
      // Ignore
    }
    return false;
  }

  @Override
  public boolean isMusicOn() {
    return musicOn;
  }
  
  @Override
  public boolean isRated() {
	    return rated;
	}

  @Override
  public int getTotalStars() {
    int total = 0;
    try {
      for (Iterator<String> keys = starMap.keys(); keys.hasNext();) {
        try {
          int stars = starMap.getInt(keys.next());
          // Skipping values of 0 and below keeps -1 markers from lowering the sum.
          if (stars > 0) {
            total += stars;
          }
        } catch (Exception e) {
          // Ignore
        }
      }
    } catch (Exception | NoSuchMethodError e) {
      // Ignore
    }
     
    return total;
  }

}
