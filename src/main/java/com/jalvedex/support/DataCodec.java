// The message channel's binary codec (dumps/loads) and a small key store of such data in the app's
// private files directory.
package com.jalvedex.support;

import com.jalvedex.Papaya;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Each value is a tag byte and its body, big-endian:
 * <ul>
 * <li>0 null;</li>
 * <li>1 Integer: 4 bytes;</li>
 * <li>2 Long: 8 bytes;</li>
 * <li>3 String: 4-byte byte count, then UTF-8;</li>
 * <li>4 byte[]: 4-byte count, then the bytes;</li>
 * <li>5 Boolean: 1 byte, 0 or 1;</li>
 * <li>6 list: 4-byte element count, then the elements (read back as a Vector);</li>
 * <li>7 map: 4-byte entry count, then key and value of each entry (read back as a HashMap).</li>
 * </ul>
 * For example the heartbeat [9999] is 06 00000001 01 0000270F.
 */
public final class DataCodec {
	/**
	 * The tag values are part of the stored and sent format, so changing one breaks data already
	 * written with the old value.
	 */
	private static final int NULL = 0;
	private static final int INT = 1;
	private static final int LONG = 2;
	private static final int STRING = 3;
	private static final int BYTES = 4;
	private static final int BOOLEAN = 5;
	private static final int LIST = 6;
	private static final int MAP = 7;

	private DataCodec() {
	}

	/**
	 * Encodes the value; a value of another type than those listed on the class throws
	 * IllegalArgumentException.
	 */
	public static byte[] dumps(Object value) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			dump(new DataOutputStream(bytes), value);
		} catch (IOException e) {
			// a ByteArrayOutputStream does not fail
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	private static void dump(DataOutputStream out, Object value) throws IOException {
		if (value == null) {
			out.writeByte(NULL);
		} else if (value instanceof Integer) {
			out.writeByte(INT);
			out.writeInt(((Integer) value).intValue());
		} else if (value instanceof Long) {
			out.writeByte(LONG);
			out.writeLong(((Long) value).longValue());
		} else if (value instanceof String) {
			// The count written is the UTF-8 byte count, not the char count: "é" is one char but
			// two bytes.
			byte[] text = ((String) value).getBytes(StandardCharsets.UTF_8);
			out.writeByte(STRING);
			out.writeInt(text.length);
			out.write(text);
		} else if (value instanceof byte[]) {
			byte[] data = (byte[]) value;
			out.writeByte(BYTES);
			out.writeInt(data.length);
			out.write(data);
		} else if (value instanceof Boolean) {
			out.writeByte(BOOLEAN);
			out.writeByte(((Boolean) value).booleanValue() ? 1 : 0);
		} else if (value instanceof List) {
			List list = (List) value;
			out.writeByte(LIST);
			out.writeInt(list.size());
			// Elements are written in iteration order and read back into a Vector in the same
			// order.
			for (Object element : list)
				dump(out, element);
		} else if (value instanceof Map) {
			Map map = (Map) value;
			out.writeByte(MAP);
			out.writeInt(map.size());
			// Entries go out in the map's iteration order, so two equal HashMaps may encode to
			// different bytes.
			for (Object entry : map.entrySet()) {
				dump(out, ((Map.Entry) entry).getKey());
				dump(out, ((Map.Entry) entry).getValue());
			}
		} else {
			// Also reached for an unsupported value nested in a list or map; dumps then returns
			// nothing, so no partial output escapes.
			throw new IllegalArgumentException("cannot encode " + value.getClass().getName());
		}
	}

	/**
	 * Decodes what dumps made; a truncated or unknown input throws IllegalArgumentException.
	 */
	public static Object loads(byte[] data) {
		try {
			// Over a ByteArrayInputStream, available() is exactly the bytes left, which readCount
			// relies on.
			return load(new DataInputStream(new ByteArrayInputStream(data)));
		} catch (IOException e) {
			// Reading past the end raises EOFException, an IOException, so it is reported as
			// truncated.
			throw new IllegalArgumentException("truncated data", e);
		}
	}

	private static Object load(DataInputStream in) throws IOException {
		// Unsigned, so the tag is 0 to 255; anything above 7 falls to the default.
		int tag = in.readUnsignedByte();
		switch (tag) {
		case NULL:
			return null;
		case INT:
			return Integer.valueOf(in.readInt());
		case LONG:
			return Long.valueOf(in.readLong());
		case STRING:
			return new String(readBytes(in), StandardCharsets.UTF_8);
		case BYTES:
			return readBytes(in);
		case BOOLEAN:
			// Any nonzero byte reads as true, not only 1.
			return Boolean.valueOf(in.readUnsignedByte() != 0);
		case LIST: {
			int count = readCount(in);
			// The capacity comes from a checked count, so a forged count cannot allocate more
			// slots than the input has bytes.
			Vector list = new Vector(count);
			for (int i = 0; i < count; i++)
				list.add(load(in));
			return list;
		}
		case MAP: {
			int count = readCount(in);
			HashMap map = new HashMap(count);
			for (int i = 0; i < count; i++) {
				// The key is read before its value; a repeated key keeps the later value.
				Object key = load(in);
				map.put(key, load(in));
			}
			return map;
		}
		default:
			throw new IllegalArgumentException("unknown tag " + tag);
		}
	}

	/** A count or length, which can be no more than the bytes left. */
	private static int readCount(DataInputStream in) throws IOException {
		int count = in.readInt();
		// Each element or byte takes at least one byte of input, so a larger count cannot be met:
		// a list claiming 5 elements with 3 bytes left is rejected before any allocation. A
		// negative count, from a set top bit, is rejected too.
		if (count < 0 || count > in.available())
			throw new IllegalArgumentException("bad count " + count);
		return count;
	}

	private static byte[] readBytes(DataInputStream in) throws IOException {
		byte[] data = new byte[readCount(in)];
		in.readFully(data);
		return data;
	}

	private static File file(String path) {
		// The path is relative to the app's private files directory.
		return new File(Papaya.getApplicationContext().getFilesDir(), path);
	}

	/** Stores the data under the name in the app's private files. */
	public static void write(String path, byte[] data) {
		StreamUtils.writeBytesToFile(file(path), data);
	}

	/** The value that write(path, dumps(value)) stored, or null when there is none or it is unreadable. */
	public static Object loadPotpStorage(String path) {
		File file = file(path);
		if (!file.exists())
			return null;
		byte[] data = StreamUtils.dataFromFile(file);
		// A null read is treated like a missing file.
		if (data == null)
			return null;
		try {
			return loads(data);
		} catch (IllegalArgumentException e) {
			Logger.w(e, "Failed to decode %s", path);
			return null;
		}
	}

	public static boolean exist(String path) {
		return file(path).exists();
	}

	public static void del(String path) {
		StreamUtils.deleteFile(file(path));
	}

	/** Lowercase hex MD5 of the bytes. */
	public static String getmd5(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest)
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// every Java platform has MD5
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Whether two stored values are equal (byte arrays by content); with nullIsEmpty a null and an
	 * empty string count as the same.
	 */
	public static boolean same(Object a, Object b, boolean nullIsEmpty) {
		if (nullIsEmpty) {
			if (a == null)
				a = "";
			if (b == null)
				b = "";
		}
		// An array's equals compares identity, so arrays are compared by content here.
		if (a instanceof byte[] && b instanceof byte[])
			return Arrays.equals((byte[]) a, (byte[]) b);
		return a == null ? b == null : a.equals(b);
	}
}
