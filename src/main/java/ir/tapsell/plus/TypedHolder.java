package ir.tapsell.plus;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.obderio.magnetad.AdError;
import com.obderio.magnetad.AdListener;
import com.obderio.magnetad.InterstitialAd;
import com.obderio.magnetad.MagnetAdManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One holder whose type byte decides what primary and secondary hold and which methods apply. The
 * roles are zip reading (5), JSON writing (6), client-report counting (2), field lists (7) and the
 * others set in the constructors.
 */
public final class TypedHolder implements SerializerContext, LogSink, AbstractSerializer, Callback2 {
    public final byte type;
    public Object primary;
    public Object secondary;

    @Override
    public final String toString() {
        // For type 7, the result is the simple class name of secondary followed by the entries
        // added by addPair. For example, entries "a" and "b" on a Foo give "Foo{a, b}".
        switch (this.type) {
            case 7:
                StringBuilder sb = new StringBuilder(100);
                sb.append(this.secondary.getClass().getSimpleName());
                sb.append('{');
                ArrayList arrayList = (ArrayList) this.primary;
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    sb.append((String) arrayList.get(i));
                    if (i < size - 1) {
                        sb.append(", ");
                    }
                }
                sb.append('}');
                return sb.toString();
            default:
                return super.toString();
        }
    }

    @Override
    public final void onResult(Object obj) {
        OutputSink outputSink = (OutputSink) this.secondary;
        String str = (String) this.primary;
        AudioStateHolder audioStateHolder = (AudioStateHolder) obj;
        String str2 = "";
        try {
            // The copy target is the app storage path joined with the source's file name plus
            // ".convert".
            StringBuilder append = new StringBuilder().append(CommonUtils.getAppStoragePath(audioStateHolder.context));
            String separator = File.separator;
            String fileName = CommonUtils2.getFileName(str, true);
            String str3 = append.append(separator).append(fileName).append(".convert").toString();
            // A failed copy removes any partial target. convertedPath is set to the empty string
            // on failure or on any exception.
            if (FileCopier.copy(str, str3)) {
                str2 = str3;
            } else if (CommonUtils2.isRegularFile(str3)) {
                CommonUtils2.deleteFile(str3);
            }
        } catch (Exception e) {
            // the converted path stays empty on failure
        }
        outputSink.convertedPath = str2;
    }

    public static void readFully(RandomAccessFile raf, byte[] buff) throws MusicException {
        try {
            // Only end of file (-1) is treated as an error. A single read call is made.
            if (raf.read(buff, 0, buff.length) == -1) {
                throw new MusicException(
                        "unexpected end of file when reading short buff");
            }
        } catch (IOException e) {
            throw new MusicException("IOException when reading short buff", e);
        }
    }

    /**
     * Reads exactly length bytes from the current file position. It splits them into records of a
     * 2-byte id, a 2-byte size and the data. Returns null when length is zero or less, or when no
     * record was parsed.
     */
    public final ArrayList readExtraFields(int length) throws MusicException {
        RandomAccessFile raf = (RandomAccessFile) primary;
        try {
            if (length <= 0)
                return null;
            byte[] buff = new byte[length];
            raf.read(buff);
            ZipExtraField zipExtraField;
            ArrayList<ZipExtraField> extraDataRecords = new ArrayList<>();
            int counter = 0;
            while (counter < length) {
                zipExtraField = new ZipExtraField();
                zipExtraField.headerId = Logger2.readShort2(buff, counter);
                counter += 2;
                zipExtraField.dataSize = Logger2
                        .readShort2(buff, counter);

                // the stored size may be invalid,
                // so check for that and correct it
                if (zipExtraField.dataSize + 2 > length) {
                    // This second attempt reads the same two bytes with the first byte as the high
                    // byte. For example, bytes 0x00 0x10 give 16 read low-byte-first and 4096
                    // here. If the size still does not fit the block, parsing stops and keeps the
                    // records gathered so far.
                    short temp = 0;
                    temp = (short) (temp | (short) (buff[counter] & 0xff));
                    temp = (short) (temp << 8);
                    temp = (short) (temp | (buff[counter + 1] & 0xff));
                    zipExtraField.dataSize = temp;
                    // now check again
                    if (zipExtraField.dataSize + 2 > length) {
                        // give up
                        break;
                    }
                }

                counter += 2; // move to start of data
                if (zipExtraField.dataSize > 0) {
                    byte[] extraFieldData = new byte[zipExtraField.dataSize];
                    System.arraycopy(buff, counter, extraFieldData, 0,
                            zipExtraField.dataSize);
                    zipExtraField.data = extraFieldData;
                }

                counter += zipExtraField.dataSize;
                extraDataRecords.add(zipExtraField);
            }

            if (extraDataRecords.size() > 0) {
                return extraDataRecords;
            }
        } catch (IOException e) {
            throw new MusicException(e);
        }

        return null;
    }

    /**
     * Only the first record with header id 39169 is used. If that record has no data, null is
     * returned even if later records exist. Strength and method start at -1, meaning not read.
     */
    public static AesExtra parseAesExtra(ArrayList extraDataRecords) {

        if (extraDataRecords == null)
            return null;

        ZipExtraField aesExtraDataRecord;
        AesExtra aesExtraData = null;

        for (int i = 0; i < extraDataRecords.size(); i++) {
            aesExtraDataRecord = (ZipExtraField) extraDataRecords.get(i);
            if (aesExtraDataRecord != null
                    && aesExtraDataRecord.headerId == 39169L) {
                byte[] extraData = aesExtraDataRecord.data;

                if (extraData == null) {
                    Logger.error("corrput AES extra data records");
                    return null;
                }

                aesExtraData = new AesExtra();

                aesExtraData.aesStrength = -1;
                aesExtraData.compressionMethod = -1;

                // The AES record layout is version (2 bytes), vendor id (2), strength (1), then
                // compression method (2). These sit at offsets 0, 2, 4 and 5.
                int counter = 0;

                // version
                Logger2.readShort2(extraData, counter);
                counter += 2;

                // vendor id
                byte[] vendorID = new byte[2];
                System.arraycopy(extraData, counter, vendorID, 0, 2);
                new String(vendorID);

                counter += 2;

                // aes strength
                aesExtraData.aesStrength = extraData[counter] & 0xff;
                counter += 1;

                // compression method
                aesExtraData.compressionMethod = Logger2.readShort2(extraData, counter);

                break;
            }
        }
        return aesExtraData;
    }

    /**
     * Reads the central directory and returns the CentralDirectory instance
     *
     * @throws MusicException
     * @throws CloneNotSupportedException
     */
    public final CentralDirectory readCentralDirectory() throws MusicException,
            CloneNotSupportedException {
        // The CentralDirectory must exist before readEndRecord runs, because that method writes
        // splitArchive on it.
        secondary = new CentralDirectory();
        CentralDirectory centralDirectory = (CentralDirectory) secondary;
        centralDirectory.endRecord = readEndRecord();

        ((CentralDirectory) secondary).zip64Locator = readZip64EndLOC();
        // zip64Format is set by readZip64EndLOC. Only when it is true is the zip64 end record
        // read. A positive disk number there overrides the splitArchive value taken from the plain
        // end record.
        if (((CentralDirectory) secondary).zip64Format) {
            TimeRecord zip64EndRecord = readZip64Endrec();
            if (zip64EndRecord == null) {
                return null;
            }
            ((CentralDirectory) secondary).zip64EndRecord = zip64EndRecord;
            if (zip64EndRecord.diskNumber > 0) {
                ((CentralDirectory) secondary).splitArchive = true;
            } else {
                ((CentralDirectory) secondary).splitArchive = false;
            }
        }

        /*
         * End of central directory record is read. Set the number of entries
         * first
         */
        if (centralDirectory.endRecord != null) {
            ((CentralDirectory) secondary).headers = readCentralDirectories();
        } else {
            Logger.error("EndCentralRecord was null, maybe a corrupt zip file");
            return null;
        }

        return (CentralDirectory) this.secondary;
    }

    /**
     * Reads the end of central directory record and returns the same
     *
     * @throws MusicException
     */
    private EndRecord readEndRecord() throws MusicException {
        RandomAccessFile raf = (RandomAccessFile) primary;
        try {
            // 22 bytes is the smallest end record: 4+2+2+2+2+4+4+2 with an empty comment. The
            // search starts there and moves back one byte at a time, so a trailing comment is
            // skipped over.
            long pos = raf.length() - 22L;
            byte[] buff4 = new byte[4];
            int counter = 0;
            EndRecord endRecord = new EndRecord();
            do {
                raf.seek(pos--);
                counter++;
                long signature = Logger2.readSignature(raf,
                        buff4);

                // The scan gives up after MAX_SEARCH positions. In that case the buffer holds a
                // non-matching value, and the check after the loop throws.
                if (signature == 101010256L || counter > MAX_SEARCH)
                    break;
            } while (true);

            long sig = Logger2.readInt4(buff4);

            if (sig != 101010256L) {
                throw new MusicException(
                        "zip headers not found. probably not a zip file");
            }

            byte[] shortBuff = new byte[2];
            byte[] intBuff = new byte[4];

            // Number of this disk
            readFully(raf, shortBuff);
            endRecord.diskNumber = (Logger2.readShort2(
                    shortBuff, 0));

            // number of the disk with the start of the central directory
            readFully(raf, shortBuff);

            Logger2.readShort2(shortBuff, 0);

            // total number of entries in the central directory on this disk
            readFully(raf, shortBuff);

            Logger2.readShort2(shortBuff, 0);

            // total number of entries in the central directory
            readFully(raf, shortBuff);
            endRecord.entryCount = (Logger2.readShort2(
                    shortBuff, 0));
            // size of central directory
            readFully(raf, intBuff);

            Logger2.readInt4(intBuff);

            // offset of start of central directory with respect to
            // the starting disk number
            readFully(raf, intBuff);
            endRecord.centralDirOffset = (Logger2.readLong8(
                    expandToEightBytes(intBuff)));

            // .ZIP file comment length
            readFully(raf, shortBuff);
            int commentLength = Logger2.readShort2(
                    shortBuff, 0);

            // .ZIP file comment
            if (commentLength > 0) {
                byte[] commentBuf = new byte[commentLength];
                readFully(raf, commentBuf);
                String comment = new String(commentBuf);
                endRecord.comment = (commentBuf);
            }

            if (endRecord.diskNumber > 0) {
                ((CentralDirectory) secondary).splitArchive = (true);
            } else {
                ((CentralDirectory) secondary).splitArchive = (false);
            }
            return endRecord;
        } catch (IOException e) {
            throw new MusicException(
                    "Probably not a zip file or a corrupted zip file", e);
        }
    }

    private static final int MAX_SEARCH = 3000;

    /**
     * reads the Zip64 end of central directory locator
     *
     * @throws MusicException
     */
    private Zip64Locator readZip64EndLOC() throws MusicException {
        Zip64Locator zip64EndLocator;
        RandomAccessFile raf = (RandomAccessFile) primary;

        try {
            zip64EndLocator = new Zip64Locator();
            try {
                long pos = raf.length() - 22L;
                byte[] buff4 = new byte[4];
                do {
                    raf.seek(pos--);
                    long signature = Logger2.readSignature(raf,
                            buff4);

                    // After readSignature the pointer sits 4 bytes past the start of this
                    // signature, so stepping back 24 lands 20 bytes before the record. The reads
                    // below take 4+4+8+4 = 20 bytes, so they cover the fixed-size block just in
                    // front of it.
                    if (signature == 101010256L) {
                        // step back to the start of the locator
                        raf.seek(raf.getFilePointer() - 24L);
                        break;
                    }
                } while (true);
            } catch (IOException e) {
                throw new MusicException(e);
            }

            byte[] longBuff = new byte[8];

            byte[] intBuff = new byte[4];

            // 4 bytes for zip64 end of cen loc signature
            readFully(raf, intBuff);
            long sig = Logger2.readInt4(intBuff);
            if (sig == 117853008L) {
                ((CentralDirectory) secondary).zip64Format = (true);
            } else {
                ((CentralDirectory) secondary).zip64Format = (false);
                return null;
            }

            // 4 bytes for number of the disk with the start of the zip64
            readFully(raf, intBuff);
            Logger2.readInt4(intBuff);

            // 8 bytes for relative offset of the zip64 end of central dir rec
            readFully(raf, longBuff);
            zip64EndLocator.endRecordOffset = (Logger2.readLong8(longBuff));

            // 4 bytes for total number of disks
            readFully(raf, intBuff);
            Logger2.readInt4(intBuff);

        } catch (Exception e) {
            throw new MusicException(e);
        }

        return zip64EndLocator;
    }

    /**
     * Reads the zip64 end of central directory
     *
     * @throws MusicException
     */
    private TimeRecord readZip64Endrec() throws MusicException {

        if (((CentralDirectory) secondary).zip64Locator == null) {
            Logger.error("invalid zip64 end of central directory locator");
            return null;
        }

        long offset = ((CentralDirectory) secondary).zip64Locator.endRecordOffset;
        if (offset < 0) {
            Logger.error("invalid offset for start of end of central directory record");
            return null;
        }

        RandomAccessFile raf = (RandomAccessFile) primary;
        try {
            raf.seek(offset);
        } catch (IOException e) {
            throw new MusicException(e);
        }

        TimeRecord endDir = new TimeRecord();

        byte[] shortBuff = new byte[2];
        byte[] intBuff = new byte[4];
        byte[] longBuff = new byte[8];

        // 4 bytes for zip64 end of central dir signature
        readFully(raf, intBuff);
        long sig = Logger2.readInt4(intBuff);
        if (sig != 101075792L) {
            throw new MusicException(
                    "invalid signature for zip64 end of central directory record");
        }

        // 8 bytes for size of zip64 end of central directory rec
        readFully(raf, longBuff);
        endDir.size = (Logger2.readLong8(longBuff));

        // 2 bytes for version made by
        readFully(raf, shortBuff);
        Logger2.readShort2(shortBuff, 0);

        // 2 bytes for version needed to extract
        readFully(raf, shortBuff);
        Logger2.readShort2(shortBuff, 0);

        // 4 bytes for number of this disk
        readFully(raf, intBuff);
        endDir.diskNumber = (Logger2.readInt4(intBuff));

        // 4 bytes for number of central dir start disk
        readFully(raf, intBuff);
        Logger2.readInt4(intBuff);

        // 8 bytes for total number of entries in central dir on this disk
        readFully(raf, longBuff);
        Logger2.readLong8(longBuff);

        // 8 bytes for total number of entries in the central directory
        readFully(raf, longBuff);
        endDir.total = Logger2.readLong8(longBuff);

        // 8 bytes for size of the central directory
        readFully(raf, longBuff);
        Logger2.readLong8(longBuff);

        // 8 bytes for offset of the start of central dir
        readFully(raf, longBuff);
        endDir.offset = (Logger2.readLong8(longBuff));

        // 44 is the fixed part that follows the size field: 2+2+4+4+8+8+8+8 bytes. Anything beyond
        // that is an extensible data sector. It is read and thrown away so the pointer ends after
        // the record. The bound checks keep the buffer within the file's remaining bytes and
        // within int range before allocating.
        long extensibleDataSectorSize = endDir.size - 44;
        if (extensibleDataSectorSize > 0) {
            long remaining;
            try {
                remaining = raf.length() - raf.getFilePointer();
            } catch (IOException e) {
                throw new MusicException(e);
            }
            if (extensibleDataSectorSize > remaining
                    || extensibleDataSectorSize > Integer.MAX_VALUE) {
                throw new MusicException(
                        "invalid size for zip64 end of central directory record");
            }
            byte[] extDataSecotrBuff = new byte[(int) extensibleDataSectorSize];
            readFully(raf, extDataSecotrBuff);
        }

        return endDir;
    }

    /**
     * Reads all central directory file headers
     *
     * @throws MusicException
     * @throws CloneNotSupportedException
     */
    private UtilityHolder readCentralDirectories() throws MusicException,
            CloneNotSupportedException {

        UtilityHolder headerHolder = new UtilityHolder(
                (byte) 2);

        ArrayList fileHeaders = new ArrayList();
        RandomAccessFile raf = (RandomAccessFile) primary;
        EndRecord endRecord = ((CentralDirectory) secondary).endRecord;

        long offSetStartCentralDir = endRecord.centralDirOffset;
        int centralDirEntryCount = endRecord.entryCount;

        // For zip64 archives the offset and entry count come from the zip64 record instead of the
        // plain end record. The 64-bit total is narrowed to int here.
        if (((CentralDirectory) secondary).zip64Format) {
            offSetStartCentralDir = ((CentralDirectory) secondary).zip64EndRecord.offset;
            int numberOfCD = (int) ((CentralDirectory) secondary).zip64EndRecord.total;
            centralDirEntryCount = numberOfCD;
        }

        ZipEntry fileHeader;

        try {
            raf.seek(offSetStartCentralDir);
        } catch (IOException e) {
            throw new MusicException(e);
        }

        byte[] intBuff = new byte[4];
        byte[] shortBuff = new byte[2];

        // The reads below follow the on-disk order of a central entry: fixed fields, then name,
        // then extra field, then comment. readExtraFields reads from the same file, so the pointer
        // must not move between these steps.
        for (int counter = 0; counter < centralDirEntryCount; counter++) {
            fileHeader = new ZipEntry();
            fileHeader.encryptionMethod = -1;
            fileHeader.crc = 0;
            fileHeader.uncompressedSize = 0;

            // 4 bytes for the entry header signature
            readFully(raf, intBuff);
            long signature = Logger2.readInt4(intBuff);
            if (signature != 33639248L) {
                throw new MusicException(
                        "Expected central directory entry not found (#"
                                + (counter + 1) + ")");
            }

            // 2 bytes for version made by
            readFully(raf, shortBuff);
            Logger2.readShort2(shortBuff, 0);

            // 2 bytes for version needed to extract
            readFully(raf, shortBuff);
            Logger2.readShort2(shortBuff, 0);

            // 2 bytes for general purpose bit flags
            readFully(raf, shortBuff);

            int flags = (Logger2.readShort2(
                    shortBuff, 0));
            // Bit 11 of the flags selects UTF-8 decoding for the name. Bit 0 of the low flag byte
            // marks the entry as encrypted.
            fileHeader.utf8FileName = (((flags & 1 << 11) != 0));

            // bit 0 of the flags marks an encrypted entry
            boolean encrypted = (shortBuff[0] & 1) != 0 ? true : false;
            if (encrypted) {
                fileHeader.encrypted = (encrypted);
            }

            byte[] flagBuff = ((byte[]) shortBuff.clone());

            // 2 bytes for compression method
            readFully(raf, shortBuff);
            fileHeader.compressionMethod = (Logger2.readShort2(
                    shortBuff, 0));

            // 4 bytes for last mod file time and last mod file date
            readFully(raf, intBuff);
            Logger2.readInt4(intBuff);

            // 4 bytes for crc-32
            readFully(raf, intBuff);
            fileHeader.crc = (Logger2.readInt4(intBuff));
            fileHeader.crcBuff = ((byte[]) intBuff.clone());

            // 4 bytes for compressed size
            readFully(raf, intBuff);
            fileHeader.compressedSize = (Logger2.readLong8(
                    expandToEightBytes(intBuff)));

            // 4 bytes for uncompressed size
            readFully(raf, intBuff);
            fileHeader.uncompressedSize = (Logger2.readLong8(
                    expandToEightBytes(intBuff)));

            // 2 bytes for file name length
            readFully(raf, shortBuff);
            int fileNameLength = (Logger2.readShort2(
                    shortBuff, 0));

            // 2 bytes for extra field length
            readFully(raf, shortBuff);
            fileHeader.extraFieldLength = (Logger2.readShort2(
                    shortBuff, 0));

            // 2 bytes for file comment length
            readFully(raf, shortBuff);
            int fileCommentLength = (Logger2.readShort2(
                    shortBuff, 0));
            String fileComment = new String(shortBuff);

            // 2 bytes for disk number start
            readFully(raf, shortBuff);
            fileHeader.diskNumberStart = (Logger2.readShort2(
                    shortBuff, 0));

            // 2 bytes for internal file attributes
            readFully(raf, shortBuff);
            byte[] internalFileAttrBuff = ((byte[]) shortBuff.clone());

            // 4 bytes for external file attributes
            readFully(raf, intBuff);
            byte[] externalFileAttrBuff = ((byte[]) intBuff.clone());

            // 4 bytes for relative offset of local file header
            readFully(raf, intBuff);
            // The mask keeps the 32-bit offset unsigned. This matters for offsets of 2 GiB and
            // above.
            fileHeader.localHeaderOffset = (Logger2.readLong8(expandToEightBytes(intBuff)) & 0xFFFFFFFFL);

            // file name
            if (fileNameLength > 0) {
                byte[] fileNameBuf = new byte[fileNameLength];
                readFully(raf, fileNameBuf);
                String fileName = CoroutineIntrinsics.decodeString(
                        fileHeader.utf8FileName, fileNameBuf);

                // if the name carries a drive prefix,
                // keep only the part after it
                int index = fileName
                        .indexOf(new StringBuffer(":").append(
                                System.getProperty("file.separator"))
                                .toString());
                // The index points at ':' plus a one-character separator, so skipping 2 keeps what
                // follows. For example, with "/" as the separator, "C:/a/b.txt" becomes "a/b.txt".
                if (index >= 0) {
                    fileName = fileName.substring(index + 2);
                }

                fileHeader.fileName = (fileName);
                fileHeader.directory = (fileName.endsWith("/")
                        || fileName.endsWith("\\") ? true : false);
            } else {
                fileHeader.fileName = (null);
            }

            if (fileHeader.extraFieldLength > 0) {
                fileHeader.extraDataRecords = (readExtraFields(fileHeader.extraFieldLength));
            }
            // This must run after the extra fields are read. It replaces saturated 32-bit sizes,
            // offset and disk number with their zip64 values.
            applyZip64Sizes(fileHeader);

            ArrayList extraDataRecords = fileHeader.extraDataRecords;

            if (extraDataRecords != null && extraDataRecords.size() > 0) {
                // if content is encrypted by AES
                AesExtra aesExtraDat = parseAesExtra(fileHeader.extraDataRecords);
                if (aesExtraDat != null) {
                    fileHeader.aesExtra = (aesExtraDat);
                    fileHeader.encryptionMethod = (99);
                }
            }

            if (fileCommentLength > 0) {
                byte[] fileCommentBuf = new byte[fileCommentLength];
                readFully(raf, fileCommentBuf);
                fileComment = new String(fileCommentBuf);
            }

            fileHeaders.add(fileHeader);
        }

        headerHolder.data = (fileHeaders);

        // The 4 bytes after the last entry are read. They are treated as a digital-signature block
        // only when they match that header, and its bytes are read past.
        readFully(raf, intBuff);
        long signature = Logger2.readInt4(intBuff);
        if (signature == 84233040L) {
            readFully(raf, shortBuff);
            int sizeOfDigitalSignature = Logger2.readShort2(
                    shortBuff, 0);
            if (sizeOfDigitalSignature > 0) {
                byte[] digSig = new byte[sizeOfDigitalSignature];
                readFully(raf, digSig);
                String digSigStr = new String(digSig);
            }
        }

        return headerHolder;
    }

    /**
     * The four bytes go into the first four slots of an 8-byte buffer; the remaining slots stay
     * zero. Any other input length gives null.
     */
    public static byte[] expandToEightBytes(byte[] dataBytes) {
        if (dataBytes.length != 4) {
            Logger.error("invalid byte length, cannot expand to 8 bytes");
            return null;
        }
        byte[] newBytes = new byte[8];
        newBytes[0] = dataBytes[0];
        newBytes[1] = dataBytes[1];
        newBytes[2] = dataBytes[2];
        newBytes[3] = dataBytes[3];
        return newBytes;
    }

    /**
     * Fields the zip64 record did not supply (-1) keep their header values.
     */
    public static void applyZip64Sizes(ZipEntry fileHeader) {
        ArrayList extraDataRecords = fileHeader.extraDataRecords;
        if (extraDataRecords != null && extraDataRecords.size() > 0) {
            TimeRecord zipExtraDataRecord = parseZip64Extra(fileHeader.extraDataRecords, fileHeader.uncompressedSize,
                    fileHeader.compressedSize, fileHeader.localHeaderOffset, fileHeader.diskNumberStart);
            if (zipExtraDataRecord == null)
                return;

            if (zipExtraDataRecord.total != -1) {
                fileHeader.uncompressedSize = (zipExtraDataRecord.total);
            }

            if (zipExtraDataRecord.size != -1) {
                fileHeader.compressedSize = (zipExtraDataRecord.size);
            }

            if (zipExtraDataRecord.offset != -1) {
                fileHeader.localHeaderOffset = (zipExtraDataRecord.offset);
            }

            if (zipExtraDataRecord.diskNumber != -1) {
                fileHeader.diskNumberStart = (zipExtraDataRecord.diskNumber);
            }
        }
    }

    /**
     * Only the first record with header id 1 is examined. Fields not found stay -1. Null is
     * returned when the record is absent, is empty, or yields no value.
     */
    public static TimeRecord parseZip64Extra(ArrayList extraDataRecords,
                                             long uncompressedSize, long compressedSize, long offset,
                                             int disknumber) {
        for (int i = 0; i < extraDataRecords.size(); i++) {
            ZipExtraField extraDataRecord = (ZipExtraField) extraDataRecords
                    .get(i);

            if (extraDataRecord == null)
                continue;

            if (extraDataRecord.headerId == 1L) {
                TimeRecord zip64ExtraDataRecord = new TimeRecord();
                zip64ExtraDataRecord.size = -1;
                zip64ExtraDataRecord.total = -1;
                zip64ExtraDataRecord.offset = -1;
                zip64ExtraDataRecord.diskNumber = -1;

                byte[] extraData = extraDataRecord.data;

                int counter = 0;
                boolean valueFound = false;

                if (extraDataRecord.dataSize <= 0)
                    break;

                byte[] longBuff = new byte[8];
                byte[] intBuff = new byte[4];

                // Each zip64 value is present only when the matching header value has its low 16
                // bits all set. The values are consumed in a fixed order: uncompressed size,
                // compressed size, offset, disk number. A field whose header value is not
                // saturated takes no bytes, so the next present field starts at the same counter.
                if ((uncompressedSize & 0xFFFF) == 0xFFFF) {
                    if (counter < extraDataRecord.dataSize) {
                        System.arraycopy(extraData, counter, longBuff, 0, 8);
                        counter += 8;
                        zip64ExtraDataRecord.total = (Logger2
                                .readLong8(longBuff));
                        valueFound = true;
                    }
                }

                if ((compressedSize & 0xFFFF) == 0xFFFF) {
                    if (counter < extraDataRecord.dataSize) {
                        System.arraycopy(extraData, counter, longBuff, 0, 8);
                        counter += 8;
                        zip64ExtraDataRecord.size = (Logger2
                                .readLong8(longBuff));
                        valueFound = true;
                    }
                }

                if ((offset & 0xFFFF) == 0xFFFF) {
                    if (counter < extraDataRecord.dataSize) {
                        System.arraycopy(extraData, counter, longBuff, 0, 8);
                        counter += 8;
                        zip64ExtraDataRecord.offset = (Logger2
                                .readLong8(longBuff));

                        valueFound = true;
                    }
                }

                if ((disknumber & 0xFFFF) == 0xFFFF) {
                    if (counter < extraDataRecord.dataSize) {
                        System.arraycopy(extraData, counter, intBuff, 0, 4);
                        counter += 4;
                        zip64ExtraDataRecord.diskNumber = (Logger2
                                .readInt4(intBuff));
                        valueFound = true;
                    }
                }

                if (valueFound)
                    return zip64ExtraDataRecord;
                break;
            }

        }
        return null;
    }

    /**
     * The entry's localHeaderOffset should already carry its zip64 value, since that decides where
     * the local header is read from.
     */
    public final LocalFileHeader readLocalHeader(ZipEntry zipEntry)
            throws MusicException, CloneNotSupportedException {
        RandomAccessFile raf = (RandomAccessFile) primary;
        long offSetStartOfHeader = zipEntry.localHeaderOffset;
        if (offSetStartOfHeader < 0) {
            Logger.error("invalid local header offset");
            return null;
        }

        try {
            raf.seek(offSetStartOfHeader);
        } catch (IOException e) {
            throw new MusicException(e);
        }

        LocalFileHeader localFileHeader = new LocalFileHeader();
        localFileHeader.encryptionMethod = -1;
        localFileHeader.crc = 0;
        localFileHeader.uncompressedSize = 0;

        byte[] shortBuff = new byte[2];
        byte[] intBuff = new byte[4];

        readFully(raf, intBuff);
        long sig = Logger2.readInt4(intBuff);
        if (sig != 67324752L) {
            throw new MusicException("invalid local header signature for file: "
                    + zipEntry.fileName);
        }

        // version needed to extract
        readFully(raf, shortBuff);
        Logger2.readShort2(shortBuff, 0);

        // general purpose bit flags

        readFully(raf, shortBuff);
        int generalPurposeFlags = (Logger2.readShort2(
                shortBuff, 0));

        localFileHeader.utf8FileName = (((generalPurposeFlags & 1 << 11) != 0));

        byte encryptionMethodByte = shortBuff[0];

        if (((encryptionMethodByte & 1) != 0)) {
            localFileHeader.encrypted = (true);
        }

        String s = Integer.toBinaryString(encryptionMethodByte);
        if (s.length() >= 4) {
            s.charAt(3);
        }

        // compression method
        readFully(raf, shortBuff);
        localFileHeader.compressionMethod = (Logger2.readShort2(
                shortBuff, 0));

        // last mod file time, last mod file date
        readFully(raf, intBuff);
        Logger2.readInt4(intBuff);

        // crc-32
        readFully(raf, intBuff);
        localFileHeader.crc = (Logger2.readInt4(intBuff));
        byte[] crcBuff = ((byte[]) intBuff.clone());

        // compressed size
        readFully(raf, intBuff);
        localFileHeader.compressedSize = (Logger2.readLong8(
                expandToEightBytes(intBuff)));

        // uncompressed size
        readFully(raf, intBuff);
        localFileHeader.uncompressedSize = (Logger2.readLong8(
                expandToEightBytes(intBuff)));

        // file name length
        readFully(raf, shortBuff);
        int fileNameLength = Logger2.readShort2(
                shortBuff, 0);

        // extra field length
        readFully(raf, shortBuff);
        localFileHeader.extraFieldLength = (Logger2.readShort2(
                shortBuff, 0));

        // 30 is the fixed local header size: 4+2+2+2+4+4+4+4+2+2.
        int totalHeaderBytesRead = 30;

        // Read file name
        // some non standard implementations of zip do not contain file name
        // so for those cases fileNameLength would be 0
        if (fileNameLength > 0) {

            byte[] fileNameBuf = new byte[fileNameLength];
            readFully(raf, fileNameBuf);

            String fileName = CoroutineIntrinsics.decodeString(
                    localFileHeader.utf8FileName, fileNameBuf);

            // if the name carries a drive prefix,
            // keep only the part after it
            int index = fileName.indexOf(new StringBuffer(":").append(
                    System.getProperty("file.separator")).toString());
            if (index >= 0) {
                fileName = fileName.substring(index + 2);
            }

            localFileHeader.fileName = (fileName);
            totalHeaderBytesRead += fileNameLength;
        } else {
            localFileHeader.fileName = (null);
        }

        // Read extra field if it is present
        if (localFileHeader.extraFieldLength > 0) {

            ArrayList extraFieldDataList = readExtraFields(localFileHeader.extraFieldLength);
            localFileHeader.extraDataRecords = (extraFieldDataList);
        }

        // File data starts right after the name and the extra field. For example, a header at 100
        // with an 8-byte name and no extra field gives data at 138.
        localFileHeader.dataOffset = (offSetStartOfHeader
                + (totalHeaderBytesRead + localFileHeader.extraFieldLength));
        localFileHeader.password = (zipEntry.password);
        ArrayList extraDataRecords = localFileHeader.extraDataRecords;
        if (extraDataRecords != null && extraDataRecords.size() > 0) {
            // Passing -1 for the offset and the disk number makes their checks true, because -1
            // has all low bits set. Those fields are therefore taken as well if bytes remain, and
            // only the two sizes are copied back below.
            TimeRecord zipExtraDataRecord = parseZip64Extra(
                    localFileHeader.extraDataRecords, localFileHeader.uncompressedSize,
                    localFileHeader.compressedSize, -1, -1);
            if (zipExtraDataRecord != null) {
                if (zipExtraDataRecord.total != -1) {
                    localFileHeader.uncompressedSize = (zipExtraDataRecord.total);
                }

                if (zipExtraDataRecord.size != -1) {
                    localFileHeader.compressedSize = (zipExtraDataRecord.size);
                }
            }
        }

        extraDataRecords = localFileHeader.extraDataRecords;
        if (extraDataRecords != null && extraDataRecords.size() > 0) {
            // if content is encrypted by AES
            AesExtra aesExtraDat = parseAesExtra(localFileHeader.extraDataRecords);
            if (aesExtraDat != null) {
                localFileHeader.aesExtra = (aesExtraDat);
                localFileHeader.encryptionMethod = (99);
            }
        }

        // Only when the entry is encrypted and not already marked AES (99), bit 6 of the low flag
        // byte picks method 1; otherwise method 0 is used.
        if (localFileHeader.encrypted && localFileHeader.encryptionMethod != 99) {
            if ((encryptionMethodByte & 1 << 6) == 1 << 6) {
                localFileHeader.encryptionMethod = (1);
            } else {
                localFileHeader.encryptionMethod = (0);
            }
        }

        // Set values from central directory
        // if zip format does not conform to standard
        // specification
        if (localFileHeader.crc <= 0) {
            // A local value of zero or less falls back to the central directory's value. The CRC
            // is masked so it is taken as unsigned.
            localFileHeader.crc = (zipEntry.crc & 0xFFFFFFFFL);
        }

        if (localFileHeader.compressedSize <= 0) {
            localFileHeader.compressedSize = (zipEntry.compressedSize);
        }

        if (localFileHeader.uncompressedSize <= 0) {
            localFileHeader.uncompressedSize = (zipEntry.uncompressedSize);
        }

        return localFileHeader;
    }

    /**
     * The deferred name is written before the value separator. The scope pushed here is 3, and a
     * '{' (char 123) is written.
     */
    public final TypedHolder beginArray() throws IOException {
        JsonBuffer jsonBuffer = (JsonBuffer) this.primary;
        jsonBuffer.writeDeferredName();
        jsonBuffer.beforeValue();
        // When the stack is full it doubles, for example from 32 to 64 slots.
        if (jsonBuffer.stackSize == jsonBuffer.stack.length) {
            jsonBuffer.stack = Arrays.copyOf(jsonBuffer.stack, jsonBuffer.stackSize << 1);
        }
        int[] iArr = jsonBuffer.stack;
        int i = jsonBuffer.stackSize;
        jsonBuffer.stackSize = i + 1;
        iArr[i] = 3;
        Writer writer = jsonBuffer.out;
        writer.write(123);
        return this;
    }

    /**
     * This closes the scope opened by beginArray and writes '}'.
     */
    public final TypedHolder endArray() throws IOException {
        ((JsonBuffer) this.primary).closeScope(3, 5, '}');
        return this;
    }

    public final TypedHolder writeName(String str) {
        JsonBuffer jsonBuffer = (JsonBuffer) this.primary;
        if (str == null) {
            NoSuchElementThrower.fail("name == null");
            return null;
        }
        // Only one name may be pending at a time. A second name, or a name after the writer is
        // closed (empty stack), returns null.
        if (jsonBuffer.deferredName != null) {
            Logger.warnNameSet();
            return null;
        } else if (jsonBuffer.stackSize == 0) {
            Logger.info("JsonWriter is closed.");
            return null;
        } else {
            jsonBuffer.deferredName = str;
            return this;
        }
    }

    public final TypedHolder writeNumber(Number number) throws IOException {
        JsonBuffer jsonBuffer = (JsonBuffer) this.primary;
        if (number == null) {
            jsonBuffer.nullValue();
            return this;
        }
        jsonBuffer.writeDeferredName();
        String obj = number.toString();
        // Non-finite values are detected by their text form and are written only in lenient mode.
        // A null number writes a JSON null.
        if (jsonBuffer.lenient || (!obj.equals("-Infinity") && !obj.equals("Infinity") && !obj.equals("NaN"))) {
            jsonBuffer.beforeValue();
            Writer writer = jsonBuffer.out;
            writer.append(obj);
            return this;
        }
        NumberChecks.requireFinite(number, "Numeric values must be finite, but was ");
        return null;
    }

    public final TypedHolder writeValue(SerializerContext serializerContext, Object obj) throws IOException {
        ((UtilityHolder) this.secondary).serialize(this, serializerContext, obj);
        return this;
    }

    public final TypedHolder writeLong(long j) throws IOException {
        JsonBuffer jsonBuffer = (JsonBuffer) this.primary;
        jsonBuffer.writeDeferredName();
        jsonBuffer.beforeValue();
        jsonBuffer.out.write(Long.toString(j));
        return this;
    }

    public final TypedHolder writeDouble(double d) throws IOException {
        JsonBuffer jsonBuffer = (JsonBuffer) this.primary;
        jsonBuffer.writeDeferredName();
        // NaN and infinities are rejected unless lenient mode is on.
        if (jsonBuffer.lenient || !(Double.isNaN(d) || Double.isInfinite(d))) {
            jsonBuffer.beforeValue();
            Writer writer = jsonBuffer.out;
            writer.append(Double.toString(d));
            return this;
        }
        throw new IllegalArgumentException("Numeric values must be finite, but was " + d);
    }

    public final TypedHolder writeBoolean(boolean z) throws IOException {
        JsonBuffer jsonBuffer = (JsonBuffer) this.primary;
        jsonBuffer.writeDeferredName();
        jsonBuffer.beforeValue();
        jsonBuffer.out.write(z ? "true" : "false");
        return this;
    }

    public final TypedHolder writeString(String str) throws IOException {
        JsonBuffer jsonBuffer = (JsonBuffer) this.primary;
        if (str == null) {
            jsonBuffer.nullValue();
            return this;
        }
        jsonBuffer.writeDeferredName();
        jsonBuffer.beforeValue();
        jsonBuffer.writeQuoted(str);
        return this;
    }

    public final TypedHolder writeBooleanObject(Boolean bool) throws IOException {
        JsonBuffer jsonBuffer = (JsonBuffer) this.primary;
        if (bool == null) {
            jsonBuffer.nullValue();
            return this;
        }
        jsonBuffer.writeDeferredName();
        jsonBuffer.beforeValue();
        jsonBuffer.out.write(bool.booleanValue() ? "true" : "false");
        return this;
    }

    public final TypedHolder attachClientReport(TypedHolder envelope) {
        RequestOptions requestOptions = (RequestOptions) this.secondary;
        Date date = ThreadChecks.now();
        InterpreterContext interpreterContext = (InterpreterContext) this.primary;
        ArrayList arrayList = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) ((Map) ((LazyValue) interpreterContext.value).get()).entrySet()) {
            // getAndSet(0) drains each counter so a discard is reported once. Only positive counts
            // go into the report. If attaching fails below, these counters are already zeroed.
            Long quantity = ((AtomicLong) entry.getValue()).getAndSet(0);
            if (quantity > 0) {
                arrayList.add(new DiscardedEvent(((StringPairKey) entry.getKey()).first, ((StringPairKey) entry.getKey()).second, quantity));
            }
        }
        ClientReport clientReport = arrayList.isEmpty() ? null : new ClientReport(date, arrayList);
        ClientReport clientReport2 = clientReport;
        if (clientReport2 == null) {
            return envelope;
        }
        try {
            requestOptions.logger.logFormatted(LogLevel.DEBUG, "Attaching client report to envelope.");
            ArrayList arrayList2 = new ArrayList();
            ArrayList items = (ArrayList) envelope.secondary;
            int size = items.size();
            for (int i = 0; i < size; i++) {
                arrayList2.add((EnvelopeItem) items.get(i));
            }
            arrayList2.add(EnvelopeItem.fromClientReport(requestOptions.getSerializer(), clientReport2));
            // A new holder of type 9 is returned with the same header and the items plus the
            // report. The envelope passed in is left unchanged.
            return new TypedHolder((EnvelopeHeader) envelope.primary, arrayList2, (byte) 9);
        } catch (Throwable th) {
            requestOptions.logger.logThrowableFormatted(LogLevel.ERROR, th, "Unable to attach client report to envelope.");
            return envelope;
        }
    }

    public final PendingTask checkPlayServices() {
        PendingTask task;
        ServiceClient serviceClient = (ServiceClient) this.primary;
        // A result of 0 means the services are available at the required version. Otherwise the
        // returned task fails with a StatusException.
        if (serviceClient.availability.checkAvailability(serviceClient.context, 212800000) == 0) {
            RuntimeSettings settings = new RuntimeSettings();
            Feature[] featureArr = {Logger2.FEATURE};
            settings.value = new RemoteCall();
            task = serviceClient.execute(0, new ApiRequest(settings, featureArr, false, 27601));
        } else {
            StatusException statusException = new StatusException(new Status(17, null, null, null));
            task = new PendingTask();
            task.setException(statusException);
        }
        RuntimeSettings callback = new RuntimeSettings(this);
        Executor2 executor = ExecutorHolder.DEFAULT;
        PendingTask result = new PendingTask();
        task.listeners.add(new SyncHolder(executor, callback, result));
        // The listener is added first and the task flushed next, so a task that has already
        // finished still reaches the listener.
        task.flushIfComplete();
        return result;
    }

    @Override
    public final int getPaddingStart() {
        return ((ExtendedFloatingActionButton) this.secondary).extendedPaddingStart;
    }

    @Override
    public final void logFormatted(LogLevel logLevel, String str, Object... objArr) {
        SerializerContext serializerContext = (SerializerContext) this.secondary;
        if (isEnabled(logLevel)) {
            serializerContext.logFormatted(logLevel, str, objArr);
        }
    }

    public final void addPair(Object obj, String str) {
        String join = DialogUtils.join(str, "=", String.valueOf(obj));
        ((ArrayList) this.primary).add(join);
    }

    @Override
    public final void logWithThrowable(LogLevel logLevel, String str, Throwable th) {
        SerializerContext serializerContext = (SerializerContext) this.secondary;
        if (isEnabled(logLevel)) {
            serializerContext.logWithThrowable(logLevel, str, th);
        }
    }

    @Override
    public final void logThrowableFormatted(LogLevel logLevel, Throwable th, String str, Object... objArr) {
        SerializerContext serializerContext = (SerializerContext) this.secondary;
        if (isEnabled(logLevel)) {
            serializerContext.logThrowableFormatted(logLevel, th, str, objArr);
        }
    }

    @Override
    public final boolean isEnabled(LogLevel logLevel) {
        boolean z;
        RequestOptions requestOptions = (RequestOptions) this.primary;
        LogLevel logLevel2 = requestOptions.diagnosticLevel;
        // Logging passes only when debug is on, the level is not null, and its ordinal is at least
        // the diagnostic level's.
        if (logLevel == null || !requestOptions.debug || logLevel.ordinal() < logLevel2.ordinal()) {
            z = false;
        } else {
            z = true;
        }
        return z;
    }

    public final void notifyPendingResults(boolean z, Status status) {
        Map hashMap;
        Map hashMap2;
        // Both maps are copied under their own locks, then iterated outside them. This way
        // callbacks do not run while a lock is held. If z is true, every entry is failed;
        // otherwise only entries whose value is true.
        synchronized (((Map) this.primary)) {
            hashMap = new HashMap((Map) this.primary);
        }
        synchronized (((Map) this.secondary)) {
            hashMap2 = new HashMap((Map) this.secondary);
        }
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            if (z || ((Boolean) entry.getValue()).booleanValue()) {
                ((BasePendingResult) entry.getKey()).forceFailureUnlessReady(status);
            }
        }
        for (Map.Entry entry2 : (Set<Map.Entry>) hashMap2.entrySet()) {
            if (z || ((Boolean) entry2.getValue()).booleanValue()) {
                ((ApiClient2) entry2.getKey()).trySetException(new StatusException(status));
            }
        }
    }

    public final ArrayList collectThreads(Map map, ArrayList threadIds) {
        Thread thread = Thread.currentThread();
        // An empty map yields null. Otherwise the current thread is added to the caller's map when
        // missing, so the map is changed.
        if (!map.isEmpty()) {
            ArrayList arrayList = new ArrayList();

            if (!map.containsKey(thread)) {
                map.put(thread, thread.getStackTrace());
            }

            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                Thread key = (Thread) entry.getKey();
                boolean current = key == thread || (threadIds != null && threadIds.contains(key.getId()));
                StackTraceElement[] stackTrace = (StackTraceElement[]) entry.getValue();

                Thread entryThread = (Thread) entry.getKey();
                ThreadInfo threadInfo = new ThreadInfo();
                threadInfo.name = entryThread.getName();
                threadInfo.priority = entryThread.getPriority();
                threadInfo.id = entryThread.getId();
                threadInfo.daemon = entryThread.isDaemon();
                threadInfo.state = entryThread.getState().name();
                threadInfo.current = current;
                ArrayList frames = ((UtilityHolder) this.primary).getStackFrames(stackTrace, false);
                // A stack trace is attached only when attachStacktrace is on and frames were
                // produced.
                if (((RequestOptions) this.secondary).attachStacktrace && frames != null && !frames.isEmpty()) {
                    StackTraceInfo stackTraceInfo = new StackTraceInfo(frames);
                    stackTraceInfo.snapshot = Boolean.TRUE;
                    threadInfo.stacktrace = stackTraceInfo;
                }
                arrayList.add(threadInfo);
            }

            return arrayList;
        }

        return null;

    }

    @Override
    public final int getHeight() {
        View wrapped = (ExtendedFloatingActionButton) ((RuntimeSettings) this.primary).value;
        ExtendedFloatingActionButton view = (ExtendedFloatingActionButton) this.secondary;

        // -1 means the button fills its parent
        if (view.originalHeight == -1) {
            if (!(view.getParent() instanceof View)) {
                return wrapped.getMeasuredHeight();
            }
            View view2 = (View) view.getParent();
            ViewGroup.LayoutParams layoutParams = view2.getLayoutParams();

            if (layoutParams != null && layoutParams.height == -2) {
                return wrapped.getMeasuredHeight();
            }

            // The parent's height is used only when the parent is a View that does not wrap its
            // content (-2). Otherwise the measured height of the wrapped view is used.
            int paddingTop = view2.getPaddingTop();
            int paddingBottom = view2.getPaddingBottom();

            int i = 0;

            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                if (marginLayoutParams != null) {
                    i = marginLayoutParams.topMargin;
                    i += marginLayoutParams.bottomMargin;
                }
            }

            // The height is the parent's height minus its vertical padding and the button's
            // vertical margins. For example, 200 - (4+4) - (8+8) = 176.
            i = (view2.getHeight() - i) - (paddingTop + paddingBottom);

            return i;
        }
        // A fixed original height is returned as is. A height of 0 or wrap content falls back to
        // the measured height.
        if (view.originalHeight != 0 && view.originalHeight != -2) {
            return view.originalHeight;
        }
        return wrapped.getMeasuredHeight();
    }

    @Override
    public final int getWidth() {
        RuntimeSettings runtimeSettings = (RuntimeSettings) this.primary;

        View view = (ExtendedFloatingActionButton) this.secondary;

        if (!(view.getParent() instanceof View)) {
            return runtimeSettings.getWidth();
        }
        View view2 = (View) view.getParent();
        ViewGroup.LayoutParams layoutParams = view2.getLayoutParams();

        if (layoutParams != null && layoutParams.width == -2) {
            return runtimeSettings.getWidth();
        }

        int paddingLeft = view2.getPaddingLeft();
        int paddingRight = view2.getPaddingRight();

        int i = 0;

        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (marginLayoutParams != null) {
                i = marginLayoutParams.leftMargin;
                i += marginLayoutParams.rightMargin;
            }
        }
        // The same arithmetic is applied horizontally. For example, width 300 with margins 6+6 and
        // padding 10+10 gives 268.
        i = (view2.getWidth() - i) - (paddingLeft + paddingRight);

        return i;
    }

    @Override
    public final ViewGroup.LayoutParams getLayoutParams() {
        ExtendedFloatingActionButton button = (ExtendedFloatingActionButton) this.secondary;
        // The width always matches the parent. A height of 0 becomes wrap content (-2).
        int height = button.originalHeight == 0 ? -2 : button.originalHeight;

        return new ViewGroup.LayoutParams(-1, height);
    }

    @Override
    public final int getPaddingEnd() {
        return ((ExtendedFloatingActionButton) this.secondary).extendedPaddingEnd;
    }

    public final boolean isApprovedForPlayStore(Context context) {
        AppInfoProvider.refresh();
        String str = "com.android.vending";
        String installerPackage = AppInfoProvider.getInstallerPackage(context);
        boolean fromPlayStore = Objects.equals(installerPackage, str);
        // APPROVED always passes. REJECTED passes only when the installer is not the Play Store.
        // UNKNOWN fails only for Play Store installs whose stored GDPR consent is not APPROVED.
        switch ((ApprovalStatus) primary) {
            case APPROVED:
                return true;
            case REJECTED:
                return !fromPlayStore;
            case UNKNOWN:
                if (fromPlayStore && getGdprConsent() != ApprovalStatus.APPROVED) {
                    break;
                }
                return true;
            default:
                break;
        }
        return false;
    }

    public static ApprovalStatus getGdprConsent() {
        // Stored values 2, 1 and 0 map to APPROVED, REJECTED and UNKNOWN. Any other stored value
        // yields null.
        int consent = UtilityHolder.getInstance().getPreferences().getInt("PREF_GDPR_CONSENT", 0);
        ConsentStatusMap statusMap = ConsentStatusMap.instance;
        if (statusMap == null) {
            synchronized (ConsentStatusMap.class) {
                statusMap = ConsentStatusMap.instance;
                if (statusMap == null) {
                    statusMap = new ConsentStatusMap();
                    HashMap map = new HashMap<>();
                    statusMap.statusByValue = map;
                    map.put(2, ApprovalStatus.APPROVED);
                    map.put(1, ApprovalStatus.REJECTED);
                    map.put(0, ApprovalStatus.UNKNOWN);
                    ConsentStatusMap.instance = statusMap;
                }
            }
        }
        return (ApprovalStatus) statusMap.statusByValue.get(consent);
    }

    public final void onVideoFailed(AdError adError) {
        InterstitialAd interstitialAd = (InterstitialAd) this.primary;
        // h is cleared and the dialog closed before the listener is told. A missing dialog throws
        // instead.
        interstitialAd.h = null;
        MagnetAdManager manager = MagnetAdManager.INSTANCE;
        Object dialog = ((ValueBox) this.secondary).value;
        if (dialog == null) {
            CommonUtils2.throwUninitialized("dialog");
            throw null;
        }
        manager.onVideoDialogClosed$MagnetAd_productionRelease((VideoAdDialog) dialog);
        AdListener adListener = interstitialAd.e;
        if (adListener != null) {
            adListener.onAdFailedToShow(adError);
        }
    }

    public static TypedHolder instance = null;

    /**
     * The shared instance starts with an UNKNOWN status.
     */
    public static TypedHolder getInstance() {
        if (instance == null) {
            synchronized (TypedHolder.class) {
                if (instance == null) {
                    TypedHolder holder = new TypedHolder((byte) 0);
                    holder.primary = (ApprovalStatus.UNKNOWN);
                    instance = holder;
                }
            }
        }
        return instance;
    }

    public final void recordLostEnvelopes(Envelope envelope, TypedHolder previousEnvelope) {
        if (previousEnvelope != null) {

            try {
                ArrayList items = (ArrayList) previousEnvelope.secondary;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    recordLostEnvelope(envelope, (EnvelopeItem) items.get(i));
                }
            } catch (Throwable th) {
                ((RequestOptions) this.secondary).logger.logThrowableFormatted(LogLevel.ERROR, th, "Unable to record lost envelope.");
            }
        }
    }

    /**
     * A client report item puts its counts back. Any other item is counted once under its
     * category, with its reason taken from the envelope.
     */
    public final void recordLostEnvelope(Envelope envelope, EnvelopeItem envelopeItem) {
        RequestOptions requestOptions = (RequestOptions) this.secondary;
        if (envelopeItem == null) {
            return;
        }
        try {
            ItemType type = envelopeItem.header.type;
            if (ItemType.ClientReport.equals(type)) {
                try {
                    restoreCounts(envelopeItem.getClientReport(requestOptions.getSerializer()));
                } catch (Exception e) {
                    requestOptions.logger.logFormatted(LogLevel.ERROR, "Unable to restore counts from previous client report.");
                }
            } else {
                RateLimitScope category = toDataCategory(type);
                if (category.equals(RateLimitScope.Transaction)) {
                    TransactionItem transaction = envelopeItem.getTransaction(requestOptions.getSerializer());
                    if (transaction != null) {
                        // A transaction also counts its spans plus one. For example, 4 spans
                        // record 5 under the span category, and the transaction itself records 1
                        // below.
                        recordCount(envelope.getReason(), RateLimitScope.Span.getCategory(), Long.valueOf((long) (transaction.spans.size() + 1)));
                    }
                }
                recordCount(envelope.getReason(), category.getCategory(), Long.valueOf(1));
            }
        } catch (Throwable th) {
            requestOptions.logger.logThrowableFormatted(LogLevel.ERROR, th, "Unable to record lost envelope item.");
        }
    }

    public final void recordLostEvent(Envelope envelope, RateLimitScope rateLimitScope) {
        try {
            recordCount(envelope.getReason(), rateLimitScope.getCategory(), Long.valueOf(1));
        } catch (Throwable th) {
            ((RequestOptions) this.secondary).logger.logThrowableFormatted(LogLevel.ERROR, th, "Unable to record lost event.");
        }
    }

    public final void recordCount(String str, String str2, Long l) {
        StringPairKey stringPairKey = new StringPairKey(str, str2);
        AtomicLong atomicLong = (AtomicLong) ((Map) ((LazyValue) ((InterpreterContext) this.primary).value).get()).get(stringPairKey);
        // Only keys already present in the map are counted; other reason and category pairs are
        // dropped.
        if (atomicLong != null) {
            atomicLong.addAndGet(l.longValue());
        }
    }

    public final void restoreCounts(ClientReport clientReport) {
        if (clientReport != null) {
            ArrayList discardedEvents = clientReport.discardedEvents;
            int size = discardedEvents.size();
            for (int i = 0; i < size; i++) {
                DiscardedEvent discardedEvent = (DiscardedEvent) discardedEvents.get(i);
                recordCount(discardedEvent.reason, discardedEvent.category, discardedEvent.quantity);
            }
        }
    }

    /**
     * Item types not listed here map to Default.
     */
    public static RateLimitScope toDataCategory(ItemType itemType) {
        if (ItemType.Event.equals(itemType)) {
            return RateLimitScope.Error;
        }
        if (ItemType.Session.equals(itemType)) {
            return RateLimitScope.Session;
        }
        if (ItemType.Transaction.equals(itemType)) {
            return RateLimitScope.Transaction;
        }
        if (ItemType.UserFeedback.equals(itemType)) {
            return RateLimitScope.UserReport;
        }
        if (ItemType.Profile.equals(itemType)) {
            return RateLimitScope.Profile;
        }
        if (ItemType.ProfileChunk.equals(itemType)) {
            return RateLimitScope.ProfileChunk;
        }
        if (ItemType.Attachment.equals(itemType)) {
            return RateLimitScope.Attachment;
        }
        if (ItemType.CheckIn.equals(itemType)) {
            return RateLimitScope.Monitor;
        }
        if (ItemType.ReplayVideo.equals(itemType)) {
            return RateLimitScope.Replay;
        }
        return RateLimitScope.Default;
    }

    public TypedHolder(byte b) {
        this.type = b;
        // The type decides what primary and secondary hold. Type 12 uses weak keys, so entries
        // vanish once their keys are collected.
        switch (b) {
            case 1:
                this.primary = new Rect();
                this.secondary = new Rect();
                return;
            case 12:
                this.primary = Collections.synchronizedMap(new WeakHashMap<>());
                this.secondary = Collections.synchronizedMap(new WeakHashMap<>());
                return;
            default:
        }
    }

    public TypedHolder(RandomAccessFile randomAccessFile) {
        this.type = (byte) 5;
        this.primary = randomAccessFile;
    }

    public TypedHolder(RequestOptions requestOptions) {
        this.type = (byte) 2;
        this.secondary = requestOptions;
        this.primary = new InterpreterContext((byte) 0);
    }

    public TypedHolder(Writer writer, int i) {
        this.type = (byte) 6;
        this.primary = new JsonBuffer(writer);
        this.secondary = new UtilityHolder(i);
    }

    public TypedHolder(Object obj) {
        this.type = (byte) 7;
        this.secondary = obj;
        this.primary = new ArrayList<>();
    }

    public TypedHolder(Context application) {
        this.type = (byte) 13;
        this.primary = new ServiceClient(application, SchedulerPolicy.DEFAULT);

        AdRequestCallback3 callback;
        synchronized (AdRequestCallback3.class) {
            callback = AdRequestCallback3.instance;
            if (callback == null) {
                callback = new AdRequestCallback3(application.getApplicationContext());
                AdRequestCallback3.instance = callback;
            }
        }
        this.secondary = callback;
    }

    /**
     * Unlike the three-argument constructor, the first object goes to secondary and the second to
     * primary. The flag is not used.
     */
    public TypedHolder(Object object, Object object2, byte type, boolean defaultFlag) {
        this.type = type;
        this.secondary = object;
        this.primary = object2;
    }

    public TypedHolder(Object object, Object object2, byte type) {
        this.type = type;
        this.primary = object;
        this.secondary = object2;
    }

}
