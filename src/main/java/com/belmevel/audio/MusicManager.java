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
				// A track is added to tracks only after d() succeeds, so a failed attempt never
				// leaves a half-loaded track in the list.
				track = audio.b(files.a(path));
				track.d();
				tracks.add(track);
				break;
			} catch (Exception e) {
				track = null;
			}
		}
		
		// Falling back to a SilentTrack means callers never get null and later e(), c() and a()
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
		
		// Restarts only when the track is not already both e() and c(), so calling this every
		// frame does not restart a theme that is playing.
		if (track != null && (!track.e() || !track.c())) {
			stopAll();
			track.a();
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
					if (track.e() || track.c()) {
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
					currentTrack.a();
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
		
		// Same guard as playTheme, but here both e() and c() must be true to skip.
		if (openingTrack.e() && openingTrack.c()) {
			return;
		}
		
		stopAll();
		openingTrack.a();
	}
	
	public static void stopTheme(MusicTheme theme) {
		switch (theme) {
		case Theme1:
			if (!theme1Track.e() && !theme1Track.c()) {
				return;
			}
			theme1Track.b();
			break;
		case Theme2:
			if (!theme2Track.e() && !theme2Track.c()) {
				return;
			}
			theme2Track.b();
			break;
		case Theme3:
			if (!theme3Track.e() && !theme3Track.c()) {
				return;
			}
			theme3Track.b();
			break;
		}
	}
	
	public static void stopAll() {
		try {
			for (Music t : tracks) {
				t.b();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isEnabled() {
		return enabled;
	}
}
