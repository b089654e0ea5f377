/*
 * Converts between tag frames and named entries in a TagMap for one field group, chosen by the
 * type byte: 0 genre, 1 track, 2 part of set, 3 pictures, 4 user-defined text, and anything else
 * comments. decode finds the matching frames in the frame vector and puts the parsed values into
 * the tag. encode reads those same tag keys, appends frames built by AbstractSerializer to the
 * vector, and removes the keys from the tag. Track and set use a slash form such as "3/12", which
 * encode writes and decode parses back.
 */
package ir.tapsell.plus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TagFieldCodec extends Logger2 {
   /**
    * Picks the branch in both decode and encode; any value outside 0 to 4, negatives included,
    * selects comments.
    */
   public final byte type;

   public TagFieldCodec(byte type) {
      this.type = type;
   }

   /**
    * For genre, track and part of set, the tag is left untouched when the frame is missing or its
    * text is blank after trimming.
    */
   @Override
   public final void decode(final TagMap tag, final Vector frames) {
      switch (this.type) {
         case 0: {
            NamedPayload genreFrame = findPayload(frames, FrameId.GENRE);
            if (genreFrame != null) {
               String text = genreFrame.kind;
               if (text != null && text.trim().length() >= 1) {
                  String remaining = text.trim();
                  // Leading "(id)" groups; the first one gives the genre id.
                  Pattern idPrefix = Pattern.compile("^\\((\\d+)\\)");
                  Integer genreId = null;
                  // Each pass strips one "(id)" group, and the final text decides the result. For
                  // "(17)(18)Rock", the id becomes 17, the text shrinks to "(18)Rock" and then to
                  // "Rock", and the tag gets Genre "Rock" with Genre Id 17.
                  while (true) {
                     Matcher prefixMatcher = idPrefix.matcher(remaining);
                     if (!prefixMatcher.find()) {
                        // Text that is only digits, such as "17", is taken as the id and leaves no
                        // name.
                        Matcher numberMatcher = Pattern.compile("^\\d+$").matcher(remaining);
                        if (numberMatcher.find()) {
                           try {
                              genreId = Integer.valueOf(numberMatcher.group(0));
                           } catch (NumberFormatException e) {
                           }
                           remaining = "";
                        }

                        String genreName = null;
                        if (remaining.length() > 0) {
                           genreName = remaining;
                        }

                        if (genreName != null) {
                           if (genreId != null) {
                              tag.put("Genre", genreName);
                              tag.put("Genre Id", genreId);
                              return;
                           }

                           // A name without an id is looked up first as written, then in
                           // normalized form; an id that is still unknown is put as null.
                           Number knownId = (Number) GenreTable.genresByName.get(genreName);
                           if (knownId == null) {
                              String normalized = GenreTable.normalizeGenre(genreName);
                              knownId = (Number) GenreTable.genresByNormalized.get(normalized);
                           }

                           tag.put("Genre", genreName);
                           tag.put("Genre Id", knownId);
                           return;
                        }

                        // Text of only "(17)" stores the id and takes the name from the id table.
                        if (genreId != null) {
                           tag.put("Genre", (String) GenreTable.genresById.get(genreId));
                           tag.put("Genre Id", genreId);
                        }
                        return;
                     }

                     // Once an id is parsed, later groups are only stripped. A first group too
                     // large for an int fails to parse, so a later group can still supply the id.
                     if (genreId == null) {
                        try {
                           genreId = Integer.valueOf(prefixMatcher.group(1));
                        } catch (NumberFormatException e) {
                        }
                     }

                     remaining = remaining.substring(prefixMatcher.group(0).length());
                  }
               }
            }
            return;
         }
         case 1: {
            NamedPayload trackFrame = findPayload(frames, FrameId.TRACK);
            if (trackFrame != null) {
               String text = trackFrame.kind;
               if (text != null && text.trim().length() >= 1) {
                  String trackNumber = text.trim();
                  // The count-only form is "/12" and the number-and-count form is "3/12". Text
                  // such as "7" matches neither and is handled below as a bare number.
                  Matcher countOnly = Pattern.compile("^/(\\d+)$").matcher(trackNumber);
                  Matcher numberAndCount = Pattern.compile("^(\\w+)/(\\d+)$").matcher(trackNumber);
                  Integer trackCount;
                  if (countOnly.find()) {
                     trackNumber = null;
                     try {
                        trackCount = Integer.valueOf(countOnly.group(1));
                     } catch (NumberFormatException e) {
                        trackCount = null;
                     }
                  } else if (numberAndCount.find()) {
                     trackNumber = null;
                     try {
                        trackNumber = numberAndCount.group(1);
                        trackCount = Integer.valueOf(numberAndCount.group(2));
                     } catch (NumberFormatException e) {
                        trackCount = null;
                     }
                  } else {
                     trackCount = null;
                  }

                  tag.put("Track Count", trackCount);

                  Integer trackNumberNumeric = null;
                  // Integer.valueOf(null) throws NumberFormatException, so after "/12" both number
                  // values stay null. A non-numeric number such as "A" keeps its text with a null
                  // numeric value.
                  try {
                     trackNumberNumeric = Integer.valueOf(trackNumber);
                     // Rewrites the number in canonical form, so "05" is stored as "5".
                     trackNumber = String.valueOf(trackNumberNumeric);
                  } catch (NumberFormatException e) {
                  }

                  tag.put("Track Number Numeric", trackNumberNumeric);
                  tag.put("Track Number", trackNumber);
               }
            }
            return;
         }
         case 2: {
            NamedPayload partFrame = findPayload(frames, FrameId.PART_OF_SET);
            if (partFrame != null) {
               String text = partFrame.kind;
               if (text != null && text.trim().length() >= 1) {
                  String trimmed = text.trim();
                  // "1" and "1/" match the first pattern; "1/2" and "/2" match the second.
                  Matcher indexOnly = Pattern.compile("^(\\d+)/?$").matcher(trimmed);
                  Matcher indexAndCount = Pattern.compile("^(\\d*)/(\\d+)$").matcher(trimmed);
                  Integer setIndex = null;
                  Integer setCount = null;
                  if (indexOnly.find()) {
                     try {
                        setIndex = Integer.valueOf(indexOnly.group(1));
                     } catch (NumberFormatException e) {
                     }
                  } else if (indexAndCount.find()) {
                     try {
                        // For "/2" the group is empty and fails to parse, so the index stays null
                        // while the count becomes 2.
                        setIndex = Integer.valueOf(indexAndCount.group(1));
                     } catch (NumberFormatException e) {
                     }

                     try {
                        setCount = Integer.valueOf(indexAndCount.group(2));
                     } catch (NumberFormatException e) {
                     }
                  }

                  // Text matching neither pattern still puts both keys, each with a null value.
                  tag.put("Part Of Set Index", setIndex);
                  tag.put("Part Of Set Count", setCount);
               }
            }
            return;
         }
         case 3: {
            ArrayList pictureFrames = findPayloads(frames, FrameId.PICTURE);

            for (int i = 0; i < pictureFrames.size(); ++i) {
               ResourcePayloadRequest picture = (ResourcePayloadRequest) pictureFrames.get(i);
               byte[] payload = picture.payload;
               String name = picture.name;
               String mimeType = picture.mimeType;
               short flags = picture.flags;
               PictureFrame pictureFrame = new PictureFrame(name, mimeType, flags, payload);
               // Appends each picture to any list already in the tag and puts the list back every
               // time.
               Vector pictures = tag.getList("Pictures");
               if (pictures == null) {
                  pictures = new Vector();
               }

               pictures.add(pictureFrame);
               tag.put("Pictures", pictures);
            }
            return;
         }
         case 4: {
            ArrayList userTextFrames = findPayloads(frames, FrameId.USER_TEXT);

            for (int i = 0; i < userTextFrames.size(); ++i) {
               NamedPayload nameDescr = (NamedPayload) userTextFrames.get(i);
               String description = nameDescr.kind;
               String value = nameDescr.detail;
               // Only the exact lowercase description "engineer" is mapped; other descriptions are
               // kept as pairs, in frame order.
               if (description.equals("engineer")) {
                  tag.put("Engineer", value);
               } else {
                  StringPair pair = new StringPair(nameDescr.kind, value);
                  Vector unknownValues = tag.getList("Unknown User Text Values");
                  if (unknownValues == null) {
                     unknownValues = new Vector();
                     tag.put("Unknown User Text Values", unknownValues);
                  }

                  unknownValues.add(pair);
               }
            }
            return;
         }
         default: {
            ArrayList commentFrames = findPayloads(frames, FrameId.COMMENT);

            for (int i = 0; i < commentFrames.size(); ++i) {
               // Only the first text field of each comment frame is kept.
               String comment = ((NamedPayload) commentFrames.get(i)).kind;
               Vector comments = tag.getList("Comments");
               if (comments == null) {
                  comments = new Vector();
                  tag.put("Comments", comments);
               }

               comments.add(comment);
            }
            return;
         }
      }
   }

   /**
    * Every branch removes its keys from the tag, and frames are appended only when there are
    * values to write.
    */
   @Override
   public final void encode(final TagMap tag, final Vector frames, final ClientSettings setting) throws IOException {
      switch (this.type) {
         case 0: {
            String genre = "";
            if (tag.getString("Genre") != null) {
               genre = tag.getString("Genre");
            }

            // A Genre Id of 17 with Genre "Rock" gives "(17)Rock"; an id alone gives "(17)", which
            // decode maps back to a name through the id table.
            if (tag.getNumber("Genre Id") != null) {
               genre = new StringBuffer("(").append(tag.getNumber("Genre Id")).append(")").append(genre).toString();
            }

            tag.remove("Genre");
            tag.remove("Genre Id");
            // Neither key set leaves the text empty, so no frame is added.
            if (genre.length() > 0) {
               FrameId genreId = FrameId.GENRE;
               frames.add(AbstractSerializer.createTextFrame(genreId.id, genreId.kind, genre, null));
            }
            return;
         }
         case 1: {
            Number trackCount = tag.getNumber("Track Count");
            String trackNumber = tag.getString("Track Number");
            // Number "3" with count 12 gives "3/12", a count alone gives "/12", and a number alone
            // gives "3".
            if (trackCount != null || trackNumber != null) {
               String text = "";
               if (trackNumber != null) {
                  text = trackNumber.toString();
               }

               if (trackCount != null) {
                  String withSlash = text.concat("/");
                  text = new StringBuffer().append(withSlash).append(trackCount.toString()).toString();
               }

               FrameId trackId = FrameId.TRACK;
               frames.add(AbstractSerializer.createTextFrame(trackId.id, trackId.kind, text, null));
            }

            tag.remove("Track Count");
            // Track Number Numeric is removed but not written, because decode derives it again
            // from the number text.
            tag.remove("Track Number Numeric");
            tag.remove("Track Number");
            return;
         }
         case 2: {
            Number setIndex = tag.getNumber("Part Of Set Index");
            Number setCount = tag.getNumber("Part Of Set Count");
            // Index 1 with count 2 gives "1/2", a count alone gives "/2", and an index alone gives
            // "1".
            if (setIndex != null || setCount != null) {
               String text = "";
               if (setIndex != null) {
                  text = setIndex.toString();
               }

               if (setCount != null) {
                  String withSlash = text.concat("/");
                  text = new StringBuffer().append(withSlash).append(setCount.toString()).toString();
               }

               FrameId partId = FrameId.PART_OF_SET;
               frames.add(AbstractSerializer.createTextFrame(partId.id, partId.kind, text, null));
            }

            tag.remove("Part Of Set Index");
            tag.remove("Part Of Set Count");
            return;
         }
         case 3: {
            List pictures = tag.getList("Pictures");
            // A missing list writes no frames but still removes the key.
            if (pictures == null) {
               pictures = new Vector();
            }

            for (int i = 0; i < pictures.size(); ++i) {
               PictureFrame picture = (PictureFrame) pictures.get(i);
               FrameId pictureId = FrameId.PICTURE;
               frames.add(AbstractSerializer.createPictureFrame(pictureId.id, pictureId.kind, picture));
            }

            tag.remove("Pictures");
            return;
         }
         case 4: {
            String engineer = tag.getString("Engineer");
            // The engineer is written as a user text frame with the description "engineer", which
            // decode maps back to the Engineer key.
            if (engineer != null) {
               FrameId userTextId = FrameId.USER_TEXT;
               frames.add(AbstractSerializer.createTextFrame(userTextId.id, userTextId.kind, "engineer", engineer));
            }

            tag.remove("Engineer");
            List unknownValues = tag.getList("Unknown User Text Values");
            if (unknownValues == null) {
               unknownValues = new Vector();
            }

            // Each stored pair becomes its own user text frame, written after any engineer frame.
            for (int i = 0; i < unknownValues.size(); ++i) {
               StringPair pair = (StringPair) unknownValues.get(i);
               String description = pair.first;
               String value = pair.second;
               FrameId userTextId = FrameId.USER_TEXT;
               frames.add(AbstractSerializer.createTextFrame(userTextId.id, userTextId.kind, description, value));
            }

            tag.remove("Unknown User Text Values");
            return;
         }
         default: {
            List comments = tag.getList("Comments");
            if (comments == null) {
               comments = new Vector();
            }

            // Each comment string becomes its own comment frame, in list order.
            for (int i = 0; i < comments.size(); ++i) {
               String comment = (String) comments.get(i);
               FrameId commentId = FrameId.COMMENT;
               frames.add(AbstractSerializer.createCommentFrame(commentId.id, commentId.kind, comment));
            }

            tag.remove("Comments");
            return;
         }
      }
   }
}
