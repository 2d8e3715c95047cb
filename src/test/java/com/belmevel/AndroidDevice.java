package com.belmevel;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

/**
 * Android's part for what the phone itself holds and senses, which Robolectric leaves empty: the
 * microphone (a recording holds as much sound as time passed while it ran), the media player (it
 * reads a recording's length from its file), the gallery and contacts providers (the phone's
 * pictures and address book), the position (a fix from the GPS) and the other apps installed.
 * The two media classes are shadows, named in the run's shadows.
 */
final class AndroidDevice {
	/** An AMR-NB file: its header, then 20 ms frames of 32 bytes (12.2 kbit/s). */
	private static final byte[] AMR_HEADER = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
	private static final int FRAME_BYTES = 32;
	private static final int FRAME_MS = 20;

	private AndroidDevice() {
	}

	/** Robolectric's MediaRecorder that also writes its file when it stops, as long as it ran (at most its maximum). */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		private long startedAt;

		@Override
		@Implementation
		protected void start() {
			super.start();
			startedAt = SystemClock.uptimeMillis();
		}

		@Override
		@Implementation
		protected void stop() {
			super.stop();
			// The time is measured on the same uptime clock that start read, so the recording is
			// as long as the test let time pass.
			long length = SystemClock.uptimeMillis() - startedAt;
			// A maximum of 0 or less means no limit. With a 60000 ms maximum, 75000 ms of running
			// writes 60000 ms.
			if (getMaxDuration() > 0) {
				length = Math.min(length, getMaxDuration());
			}
			// stop() cannot throw IOException, so a file that cannot be written fails the test as
			// an IllegalStateException.
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				out.write(AMR_HEADER);
				// Only whole frames are written. 1050 ms gives 52 frames, which is 1664 zero bytes
				// after the 6-byte header; the leftover 10 ms is dropped.
				out.write(new byte[(int) (length / FRAME_MS) * FRAME_BYTES]);
			} catch (IOException ex) {
				throw new IllegalStateException(ex);
			}
		}
	}

	/** Robolectric's MediaPlayer that plays a recording as long as its file holds; another file cannot be opened. */
	@Implements(MediaPlayer.class)
	public static class Player extends ShadowMediaPlayer {
		@Override
		@Implementation
		protected void setDataSource(String path) throws IOException {
			// The media info must be registered before super.setDataSource looks it up by source.
			// A file without a recording throws IOException here, so the player is never given it.
			// The 0 means no preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new MediaInfo(duration(new File(path)), 0));
			super.setDataSource(path);
		}
	}

	/** The length in ms of the AMR recording in the file; IOException when it holds none. */
	static int duration(File file) throws IOException {
		// A missing path or a directory reads as no bytes, so it also throws.
		byte[] data = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
		if (data.length < AMR_HEADER.length || !Arrays.equals(Arrays.copyOf(data, AMR_HEADER.length), AMR_HEADER)) {
			throw new IOException("no recording in " + file);
		}
		// Bytes short of a whole frame count for nothing. 6 + 1664 bytes give 52 frames, which is
		// 1040 ms; 6 + 100 bytes give 3 frames, which is 60 ms.
		return (data.length - AMR_HEADER.length) / FRAME_BYTES * FRAME_MS;
	}

	/** A fix from the GPS at the given place, 10 m accurate, as the location service hands it to its listeners. */
	static void location(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(10);
		// Time, elapsed realtime and accuracy together make the fix complete, as
		// Location.isComplete requires.
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager service = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Shadows.shadowOf(service).simulateLocation(fix);
	}

	/** Another app on the phone, by its package name. */
	static void install(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** The phone's contacts provider, set up the first time it is asked for. */
	static Contacts contacts() {
		// Reusing the registered provider keeps its contents across calls; a new setup would start
		// empty.
		ContentProvider provider = ShadowContentResolver.getProvider(ContactsContract.AUTHORITY_URI);
		if (provider instanceof Contacts) {
			return (Contacts) provider;
		}
		return Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	/** The phone's gallery provider, set up the first time it is asked for. */
	static Gallery gallery() {
		ContentProvider provider = ShadowContentResolver.getProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		if (provider instanceof Gallery) {
			return (Gallery) provider;
		}
		// It is registered for the whole MediaStore authority, so it answers every MediaStore URI,
		// not only images.
		return Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	/**
	 * The phone's gallery (MediaStore's provider) in memory: an inserted picture gets its row, and
	 * what is written to its URI is kept as its file.
	 */
	public static final class Gallery extends ContentProvider {
		private final Map<Uri, String> names = new LinkedHashMap<Uri, String>();
		private final Map<Uri, ByteArrayOutputStream> files = new LinkedHashMap<Uri, ByteArrayOutputStream>();

		@Override
		public boolean onCreate() {
			return true;
		}

		/** "NAME (N bytes)" for each picture, the oldest first. */
		List<String> describe() {
			List<String> shown = new ArrayList<String>();
			for (Map.Entry<Uri, String> picture : names.entrySet()) {
				// Every name has a file, since insert and delete change both maps together.
				shown.add(picture.getValue() + " (" + files.get(picture.getKey()).size() + " bytes)");
			}
			return shown;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Ids follow the number of pictures held: the first picture is .../1 and the second is
			// .../2.
			Uri item = ContentUris.withAppendedId(uri, names.size() + 1);
			ByteArrayOutputStream file = new ByteArrayOutputStream();
			names.put(item, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
			files.put(item, file);
			// Robolectric's resolver opens a registered stream for the URI, as Android opens the file
			Shadows.shadowOf(getContext().getContentResolver()).registerOutputStream(item, file);
			return item;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			// This changes nothing; 1 only tells the caller the picture exists.
			return names.containsKey(uri) ? 1 : 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			files.remove(uri);
			return names.remove(uri) != null ? 1 : 0;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}
	}

	/**
	 * The phone's address book (ContactsContract's provider) in memory: each raw contact is a
	 * contact, with the name, phone numbers and e-mail addresses of its data rows. It answers the
	 * queries of contacts (_id, display_name), phones and e-mails (contact_id, data1), and inserts of
	 * raw contacts and data rows, one at a time or in a batch.
	 */
	public static final class Contacts extends ContentProvider {
		/** A raw contact's name by its id (null until its name row comes). */
		private final Map<Long, String> names = new LinkedHashMap<Long, String>();
		/** Data rows other than names: raw contact id, MIME type, value. */
		private final List<Object[]> data = new ArrayList<Object[]>();
		/**
		 * add and raw contact inserts share this counter, so the two never hand out the same id.
		 */
		private long nextId = 1;

		@Override
		public boolean onCreate() {
			return true;
		}

		/** Adds a contact as the phone's own contacts screen does; empty phone or e-mail is left out. */
		void add(String name, String phone, String email) {
			long id = nextId++;
			names.put(id, name);
			if (phone != null && !phone.isEmpty()) {
				data.add(new Object[] { id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, phone });
			}
			if (email != null && !email.isEmpty()) {
				data.add(new Object[] { id, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, email });
			}
		}

		/** Empties the address book, as on a new phone. */
		void clear() {
			names.clear();
			data.clear();
		}

		/** "Name phone e-mail" for each contact, in the order they were added. */
		List<String> describe() {
			List<String> shown = new ArrayList<String>();
			for (Map.Entry<Long, String> contact : names.entrySet()) {
				StringBuilder text = new StringBuilder(String.valueOf(contact.getValue()));
				for (Object[] row : data) {
					// Ids are stored boxed as Long, so equals matches the map's Long key.
					if (row[0].equals(contact.getKey())) {
						text.append(' ').append(row[2]);
					}
				}
				shown.add(text.toString());
			}
			return shown;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			String path = uri.getPath();
			MatrixCursor cursor = new MatrixCursor(projection);
			if (path.equals("/contacts")) {
				for (Map.Entry<Long, String> contact : names.entrySet()) {
					// A raw contact whose name row has not come yet is left out here, though its
					// phone and e-mail rows still show.
					if (contact.getValue() != null) {
						cursor.addRow(row(projection, contact.getKey(), contact.getValue()));
					}
				}
			} else if (path.equals("/data/phones") || path.equals("/data/emails")) {
				String type = path.endsWith("phones") ? ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
					: ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
				for (Object[] row : data) {
					if (row[1].equals(type)) {
						cursor.addRow(row(projection, (Long) row[0], (String) row[2]));
					}
				}
			}
			return cursor;
		}

		/** The row's values for the asked columns: the contact's id, and its name or the row's value (data1). */
		private static Object[] row(String[] projection, long id, String value) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				String column = projection[i];
				// _id and contact_id both get the raw contact id, since each raw contact is its
				// own contact. All other columns are null.
				values[i] = column.equals("_id") || column.equals("contact_id") ? (Object) id
					: column.equals("display_name") || column.equals("data1") ? value : null;
			}
			return values;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			if (uri.getPath().equals("/raw_contacts")) {
				long id = nextId++;
				names.put(id, null);
				// In a batch, later rows take the id in this returned URI as their raw contact id
				// by back reference.
				return ContentUris.withAppendedId(uri, id);
			}
			if (uri.getPath().equals("/data")) {
				// A data row without RAW_CONTACT_ID fails here with a NullPointerException when
				// the Long is unboxed.
				long raw = values.getAsLong(ContactsContract.Data.RAW_CONTACT_ID);
				String type = values.getAsString(ContactsContract.Data.MIMETYPE);
				String value = values.getAsString("data1");
				// A name row sets or replaces the contact's name and is not kept as a data row.
				if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(type)) {
					names.put(raw, value);
				} else {
					data.add(new Object[] { raw, type, value });
				}
				return ContentUris.withAppendedId(uri, data.size());
			}
			// Any other path inserts nothing.
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}
}
