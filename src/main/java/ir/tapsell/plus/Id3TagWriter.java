package ir.tapsell.plus;

import java.io.File;

/**
 * MP3 tagging of an exported song, moved out of CommonUtils: it waits for the ID3 classes it uses
 * (Mp3Metadata, TagMap, GenreTable), which are not written yet.
 */
public abstract class Id3TagWriter {
    public static void writeId3Tags(
            String fileName,
            String title,
            String album,
            String genre,
            String artist) {
        // Only files ending in .mp3 are touched. Read or write failures leave the file as it was.
        if (CommonUtils2.hasExtension(fileName, ".mp3")) {
            File fsrc = new File(fileName);
            Mp3Metadata md = null;
            try {
                md = CommonUtils2.readMp3Metadata(fsrc);
            } catch (Exception ignored) {
            }
            if (md != null) {
                try {
                    TagMap tm = new TagMap(md.tags);
                    tm.put("Title", title);
                    tm.put("Album", album);
                    // Genre id is looked up by exact name first, then by normalized name; it may
                    // stay null.
                    Number num = (Number) GenreTable.idByName.get(genre);
                    if (num == null) {
                        String nameToSearch = GenreTable.normalize(genre);
                        num = (Number) GenreTable.idByNormalized.get(nameToSearch);
                    }
                    tm.put("Genre", genre);
                    tm.put("Genre Id", num);
                    tm.put("Artist", artist);
                    // The temp file is created beside the source, so the final rename stays in the
                    // same directory.
                    File fdest = File.createTempFile(fsrc.getName(), ".tmp", fsrc.getParentFile());
                    CommonUtils2.writeId3Tags(fsrc, fdest, md, tm);
                    // Keeps the original modification time on the rewritten file.
                    long ts = fsrc.lastModified();
                    fdest.setLastModified(ts);
                    // The source is moved aside before the rename, because the temp file takes over
                    // its name; it is put back if the rename fails.
                    File fbak = File.createTempFile(fsrc.getName(), ".bak", fsrc.getParentFile());
                    fbak.delete();
                    if (fsrc.renameTo(fbak)) {
                        if (fdest.renameTo(fsrc)) {
                            fbak.delete();
                        } else {
                            fbak.renameTo(fsrc);
                            fdest.delete();
                        }
                    } else {
                        fdest.delete();
                    }
                } catch (Exception ignored2) {
                }
            }
        }
    }
}
