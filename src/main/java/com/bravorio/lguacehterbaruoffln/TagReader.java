package com.bravorio.lguacehterbaruoffln;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

/**
 * Reads a track's ID3 tags: the ID3v2.3/2.4 text frames at the start of the file, or the ID3v1
 * tag at its end when there is no v2 tag.
 */
class TagReader {
	private static final Charset LATIN_1 = Charset.forName("ISO-8859-1");

	/** The tags, or null when the file has none. */
	static TrackInfo read(File file) throws IOException {
		TrackInfo info = readV2(file);
		return info != null ? info : readV1(file);
	}

	private static TrackInfo readV2(File file) throws IOException {
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			byte[] header = new byte[10];
			if (file.length() < 10)
				return null;
			in.readFully(header);
			// Byte 3 is the major version; only 3 and 4 are parsed.
			int version = header[3];
			if (header[0] != 'I' || header[1] != 'D' || header[2] != '3' || (version != 3 && version != 4))
				return null;
			// The tag size in bytes 6–9 excludes the 10-byte header. Later steps subtract from it
			// to know how much of the tag remains.
			int size = syncsafe(header, 6);
			if ((header[5] & 0x40) != 0) {
				// skip the extended header
				byte[] extended = new byte[4];
				in.readFully(extended);
				// A v2.4 extended header size is syncsafe and counts its own 4 bytes, hence the
				// -4. A v2.3 size is plain big-endian and excludes them.
				int extendedSize = version == 4 ? syncsafe(extended, 0) - 4 : bigEndian(extended, 0);
				in.skipBytes(extendedSize);
				size -= 4 + extendedSize;
			}
			TrackInfo info = new TrackInfo();
			boolean found = false;
			byte[] frameHeader = new byte[10];
			// The loop runs only while a full 10-byte frame header still fits in the tag.
			while (size >= 10) {
				in.readFully(frameHeader);
				if (frameHeader[0] == 0)
					break;  // padding
				String id = new String(frameHeader, 0, 4, LATIN_1);
				int frameSize = version == 4 ? syncsafe(frameHeader, 4) : bigEndian(frameHeader, 4);
				// A frame claiming more bytes than are left in the tag ends the scan instead of
				// reading past it.
				if (frameSize < 0 || frameSize > size - 10)
					break;
				byte[] body = new byte[frameSize];
				in.readFully(body);
				size -= 10 + frameSize;
				// Frames that are neither COMM nor T-frames are skipped, but their body has
				// already been read, so the stream stays aligned on the next frame.
				String text = id.equals("COMM") ? comment(body) : id.startsWith("T") ? text(body, 1) : null;
				if (text == null)
					continue;
				found = true;
				if (id.equals("TIT2"))
					info.title = text;
				else if (id.equals("TPE1"))
					info.artist = text;
				else if (id.equals("TALB"))
					info.album = text;
				else if (id.equals("TYER"))
					info.year = text;
				else if (id.equals("TDRC")) {
					info.date = text;
					// A TDRC of "2004-05-12" gives year "2004", unless a TYER frame came first.
					if (info.year == null && text.length() >= 4)
						info.year = text.substring(0, 4);
				} else if (id.equals("TCON"))
					info.genre = text;
				else if (id.equals("COMM"))
					info.details = text;
				else if (id.equals("TCOP"))
					info.license = text;
			}
			return found ? info : null;
		} finally {
			in.close();
		}
	}

	private static TrackInfo readV1(File file) throws IOException {
		if (file.length() < 128)
			return null;
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			byte[] tag = new byte[128];
			in.seek(file.length() - 128);
			in.readFully(tag);
			if (tag[0] != 'T' || tag[1] != 'A' || tag[2] != 'G')
				return null;
			TrackInfo info = new TrackInfo();
			// The fixed v1 fields are: title at 3–32, artist at 33–62, album at 63–92, year at
			// 93–96 and comment at 97–126. The last byte is not read.
			info.title = latin1(tag, 3, 30);
			info.artist = latin1(tag, 33, 30);
			info.album = latin1(tag, 63, 30);
			info.year = latin1(tag, 93, 4);
			info.details = latin1(tag, 97, 30);
			return info;
		} finally {
			in.close();
		}
	}

	/** COMM: encoding, language, a short description, then the comment itself. */
	private static String comment(byte[] body) {
		if (body.length < 4)
			return null;
		// After the encoding byte and 3 language bytes comes a terminated description. For body
		// {0,'e','n','g',0,'h','i'}, terminatorEnd gives 1, so the comment starts at 5 and reads
		// "hi".
		int start = 4 + terminatorEnd(body, 4, body[0]);
		return start <= body.length ? text(body, start) : null;
	}

	/** Decodes text after the encoding byte at body[0], up to its first terminator. */
	private static String text(byte[] body, int start) {
		if (body.length < 1 || start > body.length)
			return null;
		int encoding = body[0];
		Charset charset = Charset.forName(encoding == 1 ? "UTF-16" : encoding == 2 ? "UTF-16BE" : encoding == 3 ? "UTF-8" : "ISO-8859-1");
		int length = terminatorEnd(body, start, encoding);
		int width = (encoding == 1 || encoding == 2) ? 2 : 1;
		// If a terminator was found, its width is dropped. For {0,'a','b',0} from 1, length 3
		// becomes 2, giving "ab". If none was found, terminatorEnd overshoots by one width, and
		// the min clamps it to the rest of the frame.
		if (length <= body.length - start)
			length -= width;  // drop the terminator
		return new String(body, start, Math.max(0, Math.min(length, body.length - start)), charset).trim();
	}

	/** Bytes from start through the end of the first terminator (or to the end of the frame). */
	private static int terminatorEnd(byte[] body, int start, int encoding) {
		int width = (encoding == 1 || encoding == 2) ? 2 : 1;
		for (int i = start; i + width <= body.length; i += width) {
			// For UTF-16 the terminator is two zero bytes at an even offset from start.
			if (body[i] == 0 && (width == 1 || body[i + 1] == 0))
				return i + width - start;
		}
		return body.length - start + width;
	}

	private static String latin1(byte[] tag, int offset, int length) {
		int end = offset;
		// A v1 field ends at its first zero byte or at its fixed width, whichever comes first.
		while (end < offset + length && tag[end] != 0)
			end++;
		return new String(tag, offset, end - offset, LATIN_1).trim();
	}

	private static int syncsafe(byte[] b, int offset) {
		// Each byte contributes only 7 bits, so 00 00 02 01 gives 2<<7 | 1 = 257.
		return ((b[offset] & 0x7f) << 21) | ((b[offset + 1] & 0x7f) << 14) | ((b[offset + 2] & 0x7f) << 7) | (b[offset + 3] & 0x7f);
	}

	private static int bigEndian(byte[] b, int offset) {
		return ((b[offset] & 0xff) << 24) | ((b[offset + 1] & 0xff) << 16) | ((b[offset + 2] & 0xff) << 8) | (b[offset + 3] & 0xff);
	}
}
