package com.belmevel.audio;

import static com.badlogic.gdx.Gdx.audio;
import static com.badlogic.gdx.Gdx.files;

import com.badlogic.gdx.audio.Music;
import com.belmevel.data.LevelStore;
import java.util.LinkedList;
import java.util.List;

/**
 * Static holder for every music track; all state is global, so setEnabled, playTheme and stopAll
 * act on one shared set of tracks.
 */
public final class MusicManager {
	private static Music currentTrack;
	private static LevelStore listener;
	private static boolean enabled = true;
	private static List<Music> tracks = new LinkedList<Music>();
	private static Music openingTrack, theme1Track, theme2Track, theme3Track;

	private static Music loadTrack(String path) {
		Music track = null;
		// Up to three attempts; a silent stand-in is used if loading keeps failing.
		for (int i = 0; i < 3; i++) {
			try {
				// A track is added to tracks only after setLooping() succeeds, so a failed attempt never
				// leaves a half-loaded track in the list.
				track = audio.newMusic(files.internal(path));
				track.setLooping();
				tracks.add(track);
				break;
			} catch (Exception e) {
				track = null;
			}
		}
		
		// Falling back to a SilentTrack means callers never get null and later isLooping(), isPlaying() and play()
		// calls on the fields cannot throw.
		if (track == null) {
			track = SilentTrack.create();
		}
		
		return track;
	}
	
	public static void loadTracks() {
		openingTrack = loadTrack("data/res/music/openning.mp3");
		theme1Track = loadTrack("data/res/music/theme1.mp3");
		theme2Track = loadTrack("data/res/music/theme2.mp3");
		theme3Track = loadTrack("data/res/music/theme3.mp3");
		
		tracks.add(openingTrack);
		
		// Stops anything that began during loading so no track is playing at start.
		stopAll();
	}

	public static void playTheme(MusicTheme theme) {
		if (!enabled) {
			return;
		}
		
		Music track = null;

		switch (theme) {
		case Theme1:
			track = theme1Track;
			break;
		case Theme2:
			track = theme2Track;
			break;
		case Theme3:
			track = theme3Track;
			break;
		}
		
		// Restarts only when the track is not already both isLooping() and isPlaying(), so calling this every
		// frame does not restart a theme that is playing.
		if (track != null && (!track.isLooping() || !track.isPlaying())) {
			stopAll();
			track.play();
		}
	}
	
	public static void setListener(LevelStore l) {
		listener = l;
	}
	
	public static void setEnabled(boolean enable) {
		try {
			if (!enable) {
				// Remember the track that was playing so it can resume when music is re-enabled.
				for (Music track : tracks) {
					// Only the first matching track in list order is remembered; if none matches,
					// the previously remembered track is kept.
					if (track.isLooping() || track.isPlaying()) {
						currentTrack = track;
						break;
					}
				}

				stopAll();
			}
	
			enabled = enable;
	
			// Re-enabling resumes the remembered track even if it was never playing before this
			// call.
			if (enabled) {
				if (currentTrack != null) {
					currentTrack.play();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Runs even if stopping or resuming threw, so the stored setting always follows the flag.
		if (listener != null) {
			listener.setMusicOn(enabled);
		}
	}
	
	public static void playOpening() {
		if (!enabled) {
			return;
		}
		
		// Same guard as playTheme, but here both isLooping() and isPlaying() must be true to skip.
		if (openingTrack.isLooping() && openingTrack.isPlaying()) {
			return;
		}
		
		stopAll();
		openingTrack.play();
	}
	
	public static void stopTheme(MusicTheme theme) {
		switch (theme) {
		case Theme1:
			if (!theme1Track.isLooping() && !theme1Track.isPlaying()) {
				return;
			}
			theme1Track.stop();
			break;
		case Theme2:
			if (!theme2Track.isLooping() && !theme2Track.isPlaying()) {
				return;
			}
			theme2Track.stop();
			break;
		case Theme3:
			if (!theme3Track.isLooping() && !theme3Track.isPlaying()) {
				return;
			}
			theme3Track.stop();
			break;
		}
	}
	
	public static void stopAll() {
		try {
			for (Music t : tracks) {
				t.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isEnabled() {
		return enabled;
	}
}
