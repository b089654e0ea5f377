/*
 * Static wrappers over platform APIs in three groups: registering named properties on a view
 * inspector PropertyMapper, reading two MediaFormat keys with defaults, and setting three fields
 * on a ShortcutInfo.Builder. Most mapper methods take the attribute id from the caller;
 * mapTextOff, mapTextOn, mapThumb, mapImeOptions and mapMaxWidth use a fixed android.R.attr id
 * instead. The property name strings must match exactly what the inspector shows.
 */
package ir.tapsell.plus;

import android.app.Person;
import android.content.LocusId;
import android.content.pm.ShortcutInfo;
import android.media.MediaFormat;
import android.view.inspector.PropertyMapper;

public abstract class ViewPropertyMappers {

    /**
     * Each mapping call returns the id the inspector assigns to the property; that id is what
     * later identifies the value when writing it to a PropertyReader.
     */
    public static int mapShowText(PropertyMapper propertyMapper, int propertyId) {
        return propertyMapper.mapBoolean("showText", propertyId);
    }

    public static int mapSplitTrack(PropertyMapper propertyMapper, int propertyId) {
        return propertyMapper.mapBoolean("splitTrack", propertyId);
    }

    public static int mapTextOff(PropertyMapper propertyMapper) {
        // The name is paired with the framework's own attribute id, so no id is passed in.
        return propertyMapper.mapObject("textOff", android.R.attr.textOff);
    }

    public static int mapTextOn(PropertyMapper propertyMapper) {
        return propertyMapper.mapObject("textOn", android.R.attr.textOn);
    }

    public static int mapThumb(PropertyMapper propertyMapper) {
        return propertyMapper.mapObject("thumb", android.R.attr.thumb);
    }

    public static int mapThumbTextPadding(PropertyMapper propertyMapper, int propertyId) {
        return propertyMapper.mapInt("thumbTextPadding", propertyId);
    }

    public static int mapThumbTint(PropertyMapper propertyMapper, int propertyId) {
        return propertyMapper.mapObject("thumbTint", propertyId);
    }

    public static int mapThumbTintMode(PropertyMapper propertyMapper, int propertyId) {
        // Tint modes are mapped with mapObject, so their values are read back as objects, not as
        // primitives.
        return propertyMapper.mapObject("thumbTintMode", propertyId);
    }

    public static int mapTrack(PropertyMapper propertyMapper, int propertyId) {
        return propertyMapper.mapObject("track", propertyId);
    }

    public static int mapTrackTint(PropertyMapper propertyMapper, int propertyId) {
        return propertyMapper.mapObject("trackTint", propertyId);
    }

    public static int mapTrackTintMode(PropertyMapper propertyMapper, int propertyId) {
        return propertyMapper.mapObject("trackTintMode", propertyId);
    }

    public static int mapIconifiedByDefault(PropertyMapper propertyMapper, int propertyId) {
        return propertyMapper.mapBoolean("iconifiedByDefault", propertyId);
    }

    public static int mapQueryHint(PropertyMapper propertyMapper, int propertyId) {
        return propertyMapper.mapObject("queryHint", propertyId);
    }

    public static int mapImeOptions(PropertyMapper propertyMapper) {
        return propertyMapper.mapInt("imeOptions", android.R.attr.imeOptions);
    }

    public static int mapSwitchMinWidth(PropertyMapper propertyMapper, int propertyId) {
        return propertyMapper.mapInt("switchMinWidth", propertyId);
    }

    public static int mapSwitchPadding(PropertyMapper propertyMapper, int propertyId) {
        return propertyMapper.mapInt("switchPadding", propertyId);
    }

    public static int mapCollapseContentDescription(PropertyMapper propertyMapper, int propertyId) {
        return propertyMapper.mapObject("collapseContentDescription", propertyId);
    }

    public static int mapMaxWidth(PropertyMapper propertyMapper) {
        return propertyMapper.mapInt("maxWidth", android.R.attr.maxWidth);
    }

    public static float getPixelAspectRatio(MediaFormat format) {
        // Returns 1.0 when the key is absent, meaning pixels as wide as they are tall.
        return format.getFloat("pixel-width-height-ratio-float", 1.0f);
    }

    public static long getSubsampleOffsetUs(MediaFormat format) {
        // Returns Long.MAX_VALUE when the key is absent, a value no real offset takes, so it marks
        // the offset as missing.
        return format.getLong("subsample-offset-us-long", Long.MAX_VALUE);
    }

    public static void setShortcutLongLived(ShortcutInfo.Builder builder, boolean isLongLived) {
        builder.setLongLived(isLongLived);
    }

    public static void setShortcutPersons(ShortcutInfo.Builder builder, Person[] persons) {
        builder.setPersons(persons);
    }

    public static void setShortcutLocusId(ShortcutInfo.Builder builder, LocusId locusId) {
        builder.setLocusId(locusId);
    }
}
