/*
 * Maps one tag field, chosen by frameType, between a frame vector and a TagMap. Types 0 to 13
 * select fields from Mix Artist to Conductor, and any other value selects Band. decodeFields finds
 * the matching frame and stores its text under the field name. encodeFields removes that name from
 * the map and appends a new frame when it had a value. All three switches must stay in the same
 * order.
 */
package ir.tapsell.plus;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public final class TagFieldMapper extends TagFieldHandler {
    /**
     * Each constructed mapper handles exactly one field, so one instance is needed per field.
     */
    public final byte frameType;

    public TagFieldMapper(byte frameType) {
        super();
        this.frameType = frameType;
    }

    @Override
    public final void decodeFields(TagMap tag, Vector frame) {
        // The frame to read is looked up by the same FrameId that encodeFields writes with. If no
        // frame is found, the map is left unchanged.
        NamedPayload value = findFrame(frame, getFrameDescriptor());
        if (value != null) {
            String string = value.text;
            switch (this.frameType) {
                case 0:
                    tag.put("Mix Artist", string);
                    break;
                case 1:
                    tag.put("Lyricist", string);
                    break;
                case 2:
                    tag.put("Encoded By", string);
                    break;
                case 3:
                    tag.put("Encoded Settings", string);
                    break;
                case 4:
                    tag.put("Media Type", string);
                    break;
                case 5:
                    tag.put("File Type", string);
                    break;
                case 6:
                    try {
                        // Year is stored as an Integer. Text that does not parse, such as "abc",
                        // adds no entry at all.
                        tag.put("Year", Integer.valueOf(string));
                        break;
                    } catch (NumberFormatException ignored) {
                        break;
                    }
                case 7:
                    try {
                        // Integer division by 1000 drops the remainder, so frame text "90500"
                        // becomes 90. Non-numeric text adds nothing.
                        tag.put("Duration Seconds", new Long(Long.valueOf(string).longValue() / 1000));
                        break;
                    } catch (NumberFormatException ignored) {
                        break;
                    }
                case 8:
                    tag.put("Composer", string);
                    break;
                case 9:
                    tag.put("Album", string);
                    break;
                case 10:
                    tag.put("Artist", string);
                    break;
                case 11:
                    tag.put("Title", string);
                    break;
                case 12:
                    tag.put("Publisher", string);
                    break;
                case 13:
                    tag.put("Conductor", string);
                    break;
                default:
                    tag.put("Band", string);
                    break;
            }
        }
    }

    @Override
    public final void encodeFields(TagMap tag, Vector frame, ClientSettings encoding) throws UnsupportedEncodingException {
        // value stays null when the map has no entry, and in that case no frame is added.
        String value = null;
        switch (this.frameType) {
            case 0:
                value = tag.getString("Mix Artist");
                // Each case removes its entry whether or not a value was found, so after encoding,
                // the map no longer holds this field's key.
                tag.remove("Mix Artist");
                break;
            case 1:
                value = tag.getString("Lyricist");
                tag.remove("Lyricist");
                break;
            case 2:
                value = tag.getString("Encoded By");
                tag.remove("Encoded By");
                break;
            case 3:
                value = tag.getString("Encoded Settings");
                tag.remove("Encoded Settings");
                break;
            case 4:
                value = tag.getString("Media Type");
                tag.remove("Media Type");
                break;
            case 5:
                value = tag.getString("File Type");
                tag.remove("File Type");
                break;
            case 6:
                // Year is read as a number and written back as its decimal text, so 7 becomes "7".
                Number yearNumber = tag.getNumber("Year");
                tag.remove("Year");
                if (yearNumber != null) {
                    value = String.valueOf(yearNumber);
                    break;
                }
                break;
            case 7:
                Number durationNumber = tag.getNumber("Duration Seconds");
                tag.remove("Duration Seconds");
                if (durationNumber != null) {
                    // Seconds are multiplied back by 1000, so 90 becomes "90000". Together with
                    // the decode division, this means any sub-second part does not survive a round
                    // trip.
                    value = String.valueOf(durationNumber.longValue() * 1000);
                    break;
                }
                break;
            case 8:
                value = tag.getString("Composer");
                tag.remove("Composer");
                break;
            case 9:
                value = tag.getString("Album");
                tag.remove("Album");
                break;
            case 10:
                value = tag.getString("Artist");
                tag.remove("Artist");
                break;
            case 11:
                value = tag.getString("Title");
                tag.remove("Title");
                break;
            case 12:
                value = tag.getString("Publisher");
                tag.remove("Publisher");
                break;
            case 13:
                value = tag.getString("Conductor");
                tag.remove("Conductor");
                break;
            default:
                value = tag.getString("Band");
                tag.remove("Band");
                break;
        }
        if (value == null) {
            return;
        }
        FrameId fd = getFrameDescriptor();
        // The new frame is built from the field's primary and secondary ids and the text value,
        // with null as the last argument.
        frame.add(AbstractSerializer.createFrame(
                fd.primaryId,
                fd.secondaryId,
                value,
                null));
    }

    /**
     * Maps frameType to its FrameId with the same numbering as the two methods above, with BAND as
     * the fallback for any value outside 0 to 13.
     */
    public final FrameId getFrameDescriptor() {
        switch (this.frameType) {
            case 0:
                return FrameId.REMIXER;
            case 1:
                return FrameId.LYRICIST;
            case 2:
                return FrameId.ENCODER;
            case 3:
                return FrameId.ENCODER_SETTINGS;
            case 4:
                return FrameId.MEDIA;
            case 5:
                return FrameId.FILE_TYPE;
            case 6:
                return FrameId.YEAR;
            case 7:
                return FrameId.DURATIONSECONDS;
            case 8:
                return FrameId.COMPOSER;
            case 9:
                return FrameId.ALBUM;
            case 10:
                return FrameId.ARTIST;
            case 11:
                return FrameId.TITLE;
            case 12:
                return FrameId.PUBLISHER;
            case 13:
                return FrameId.CONDUCTOR;
            default:
                return FrameId.BAND;
        }
    }
}
