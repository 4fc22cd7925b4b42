#!/usr/bin/env python3
"""Stand-in for the remote song host: writes the placeholder playlist's tracks (a second of
silent MPEG audio each; track1 and track2 with ID3v2.3 tags, track3 without) into a folder that
`python3 -m http.server` then serves. Usage: make_tracks.py [FOLDER] (default: stubs/tracks)."""
import os
import struct
import sys

# MPEG-1 Layer III, 128 kbit/s, 44.1 kHz: 417-byte frames, about 26 ms each
FRAME = b"\xff\xfb\x90\x64" + bytes(413)


def frame(frame_id, text):
    body = b"\x00" + text.encode("latin-1")
    if frame_id == "COMM":
        body = b"\x00eng\x00" + text.encode("latin-1")
    return frame_id.encode("ascii") + struct.pack(">I", len(body)) + b"\x00\x00" + body


def id3(tags):
    frames = b"".join(frame(k, v) for k, v in tags)
    size = len(frames)
    syncsafe = bytes([(size >> 21) & 0x7F, (size >> 14) & 0x7F, (size >> 7) & 0x7F, size & 0x7F])
    return b"ID3\x03\x00\x00" + syncsafe + frames


TRACKS = {
    "track1.mp3": [("TIT2", "Track One"), ("TPE1", "Stub Artist"), ("TALB", "Stub Album"),
                   ("TYER", "2020"), ("TCON", "Pop"), ("COMM", "Served by stubs/")],
    "track2.mp3": [("TIT2", "Track Two"), ("TPE1", "Stub Artist"), ("TALB", "Stub Album"),
                   ("TYER", "2021"), ("TCON", "Folk"), ("TCOP", "CC0")],
    "track3.mp3": None,
}

folder = sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(__file__), "tracks")
os.makedirs(folder, exist_ok=True)
for name, tags in TRACKS.items():
    with open(os.path.join(folder, name), "wb") as out:
        out.write((id3(tags) if tags else b"") + FRAME * 38)
print("tracks written to", folder)
