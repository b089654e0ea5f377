/*
 * Holds the device and app details sent with an ad request as an immutable value with
 * field-by-field equals, hashCode and toString. App code uses the short public constructor, which
 * fixes os and sdkVersion and sets the two optional strings to empty strings. The nested
 * $serializer maps the 21 fields by index to snake_case names, encodes and decodes them in that
 * index order, and builds objects through the bitmask constructor, which rejects input missing any
 * required field. Only connection_subtype and ip_address are optional, and only they may be null;
 * Companion and the static serializer() both return the one $serializer instance.
 */
package com.obderio.magnetad.internal.model;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.StringSerializer;

import ir.tapsell.plus.CommonUtils2;
import ir.tapsell.plus.AudioCodecUtils;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

/**
 * Ad-request DTO. Serialized with snake_case field names.
 */
public final class AdRequest {

    /**
     * Gives Kotlin-style AdRequest.Companion access to the serializer; the static serializer()
     * below delegates to it, so both paths return the same $serializer.INSTANCE.
     */
    public static final Companion Companion = new Companion();

    public static KSerializer<AdRequest> serializer() {
        return Companion.serializer();
    }

    /**
     * Serial element 0; each field below takes the next index in declaration order, and that index
     * must match the descriptor, childSerializers, the deserialize cases and the seen bit 1 <<
     * index.
     */
    public final String clientRequestId;

    public final String adUnitId;

    public final String deviceId;

    /**
     * The public constructor always writes the fixed value "Android" here, but a decoded request
     * keeps whatever string the input carried.
     */
    public final String os;

    public final String osVersion;

    public final String appVersion;

    /**
     * Fixed to "1.8.0" by the public constructor; decoded requests keep the input value.
     */
    public final String sdkVersion;

    public final int screenWidth;

    public final int screenHeight;

    public final String country;

    public final String language;

    public final String connectionType;

    /**
     * Element 12, one of two fields that may be null: the bitmask constructor stores null when bit
     * 0x1000 is clear, while the public constructor stores an empty string.
     */
    public final String connectionSubtype;

    public final String timezone;

    public final boolean isEmulator;

    public final boolean isRooted;

    public final int batteryLevel;

    public final boolean isCharging;

    /**
     * Element 18; hashCode folds its high and low 32 bits together, so values differing only above
     * bit 31 can still hash alike.
     */
    public final long uptimeSeconds;

    /**
     * Element 19, the other nullable field: null when bit 0x80000 is clear in the bitmask
     * constructor, an empty string from the public constructor.
     */
    public final String ipAddress;

    public final String userAgent;

    // Used by the serializer; each bit of seen marks a decoded field.
    public AdRequest(
        int seen,
        String clientRequestId,
        String adUnitId,
        String deviceId,
        String os,
        String osVersion,
        String appVersion,
        String sdkVersion,
        int screenWidth, int screenHeight,
        String country,
        String language,
        String connectionType,
        String connectionSubtype,
        String timezone,
        boolean isEmulator, boolean isRooted,
        int batteryLevel, boolean isCharging,
        long uptimeSeconds,
        String ipAddress,
        String userAgent
    ) {
        // 0x17efff (1568767) is all 21 element bits 0x1FFFFF with bits 12 (0x1000) and 19
        // (0x80000) removed, so only the two optional fields may be absent. Example: input lacking
        // device_id gives seen = 0x1FFFFB, masked 0x17effb, which differs and throws; input
        // lacking only ip_address gives 0x17ffff, masked 0x17efff, which passes.
        if (1568767 != (seen & 0x17efff)) {
            // kotlinx.serialization's helper throws MissingFieldException naming the absent
            // elements found from seen and the descriptor, so no partial object is built.
            PluginExceptionsKt.throwMissingFieldException(seen, 1568767, $serializer.INSTANCE.getDescriptor());
            // Marks the branch as ending for the Java compiler; the call above has already thrown.
            throw null;
        }
        this.clientRequestId = clientRequestId;
        this.adUnitId = adUnitId;
        this.deviceId = deviceId;
        this.os = os;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.sdkVersion = sdkVersion;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.country = country;
        this.language = language;
        this.connectionType = connectionType;
        // With bit 12 clear the passed argument is ignored and null is stored, so a caller of this
        // constructor must set the bit to keep a subtype value.
        if ((seen & 0x1000) == 0) {
            this.connectionSubtype = null;
        } else {
            this.connectionSubtype = connectionSubtype;
        }
        this.timezone = timezone;
        this.isEmulator = isEmulator;
        this.isRooted = isRooted;
        this.batteryLevel = batteryLevel;
        this.isCharging = isCharging;
        this.uptimeSeconds = uptimeSeconds;
        // Same rule for ip_address with bit 19: clear bit means null regardless of the argument.
        if ((seen & 0x80000) == 0) {
            this.ipAddress = null;
        } else {
            this.ipAddress = ipAddress;
        }
        this.userAgent = userAgent;
    }

    /**
     * App-side constructor that takes 17 values; os, sdkVersion and both optional strings are
     * filled here, so the two optional fields are never null and serialize always writes them.
     */
    public AdRequest(
        String clientRequestId,
        String adUnitId,
        String deviceId,
        String osVersion,
        String appVersion,
        int screenWidth, int screenHeight,
        String country,
        String language,
        String connectionType,
        String timezone,
        boolean isEmulator, boolean isRooted,
        int batteryLevel, boolean isCharging,
        long uptimeSeconds,
        String userAgent
    ) {
        this.clientRequestId = clientRequestId;
        this.adUnitId = adUnitId;
        this.deviceId = deviceId;
        this.os = "Android";
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.sdkVersion = "1.8.0";
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.country = country;
        this.language = language;
        this.connectionType = connectionType;
        this.connectionSubtype = "";
        this.timezone = timezone;
        this.isEmulator = isEmulator;
        this.isRooted = isRooted;
        this.batteryLevel = batteryLevel;
        this.isCharging = isCharging;
        this.uptimeSeconds = uptimeSeconds;
        this.ipAddress = "";
        this.userAgent = userAgent;
    }

    @Override
    public final int hashCode() {
        // Hashes fields in declaration order, starting from clientRequestId's hash times 31 and
        // passing each next String through CommonUtils2.combineHash; clientRequestId and userAgent
        // are dereferenced directly, so a null in either throws NullPointerException here.
        int result = CommonUtils2.combineHash(CommonUtils2.combineHash(CommonUtils2.combineHash(
                CommonUtils2.combineHash(CommonUtils2.combineHash(CommonUtils2.combineHash(
                        clientRequestId.hashCode() * 31, adUnitId), deviceId), os), osVersion), appVersion),
                sdkVersion);
        // Each int is added to the running result and the sum multiplied by 31 with int overflow
        // wrapping, so swapping two fields' values changes the hash; e.g. result r with
        // screenWidth 1080 becomes (r + 1080) * 31.
        result = (screenWidth + result) * 31;
        result = CommonUtils2.combineHash(CommonUtils2.combineHash(CommonUtils2.combineHash(
                (screenHeight + result) * 31, country), language), connectionType);
        // The nullable subtype contributes 0 when null instead of throwing.
        result = CommonUtils2.combineHash(
                (result + (connectionSubtype == null ? 0 : connectionSubtype.hashCode())) * 31, timezone);
        // Booleans contribute 1231 for true and 1237 for false, the same values as
        // java.lang.Boolean.hashCode.
        result = ((isEmulator ? 1231 : 1237) + result) * 31;
        result = ((isRooted ? 1231 : 1237) + result) * 31;
        result = (batteryLevel + result) * 31;
        result = ((isCharging ? 1231 : 1237) + result) * 31;
        // The long is folded as Long.hashCode does, high 32 bits XOR low 32 bits; e.g.
        // uptimeSeconds 3600 has zero high bits and contributes 3600. A null ipAddress then adds
        // 0.
        result = (((int) (uptimeSeconds ^ uptimeSeconds >>> 32) + result) * 31
                + (ipAddress != null ? ipAddress.hashCode() : 0)) * 31;
        // userAgent is added last with no trailing multiply by 31.
        return userAgent.hashCode() + result;
    }

    @Override
    public final boolean equals(Object object) {
        // Identity shortcut first, then every field is compared in the same order hashCode uses,
        // so equal objects always hash alike; Intrinsics.areEqual treats two nulls as equal, which
        // matters only for the two optional fields.
        if (this == object) return true;
        if (!(object instanceof AdRequest)) return false;
        AdRequest other = (AdRequest) object;
        if (!Intrinsics.areEqual(clientRequestId, other.clientRequestId)) return false;
        if (!Intrinsics.areEqual(adUnitId, other.adUnitId)) return false;
        if (!Intrinsics.areEqual(deviceId, other.deviceId)) return false;
        if (!Intrinsics.areEqual(os, other.os)) return false;
        if (!Intrinsics.areEqual(osVersion, other.osVersion)) return false;
        if (!Intrinsics.areEqual(appVersion, other.appVersion)) return false;
        if (!Intrinsics.areEqual(sdkVersion, other.sdkVersion)) return false;
        if (screenWidth != other.screenWidth) return false;
        if (screenHeight != other.screenHeight) return false;
        if (!Intrinsics.areEqual(country, other.country)) return false;
        if (!Intrinsics.areEqual(language, other.language)) return false;
        if (!Intrinsics.areEqual(connectionType, other.connectionType)) return false;
        if (!Intrinsics.areEqual(connectionSubtype, other.connectionSubtype)) return false;
        if (!Intrinsics.areEqual(timezone, other.timezone)) return false;
        if (isEmulator != other.isEmulator) return false;
        if (isRooted != other.isRooted) return false;
        if (batteryLevel != other.batteryLevel) return false;
        if (isCharging != other.isCharging) return false;
        if (uptimeSeconds != other.uptimeSeconds) return false;
        if (!Intrinsics.areEqual(ipAddress, other.ipAddress)) return false;
        if (!Intrinsics.areEqual(userAgent, other.userAgent)) return false;
        return true;
    }

    @Override
    public final String toString() {
        // Prints all 21 fields in Kotlin data-class style, device and network fields included; a
        // null optional field prints as the text null because StringBuilder.append of a null
        // String appends that word.
        StringBuilder builder = new StringBuilder("AdRequest(clientRequestId=");
        builder.append(clientRequestId);
        builder.append(", adUnitId=");
        builder.append(adUnitId);
        builder.append(", deviceId=");
        builder.append(deviceId).append(", os=").append(os).append(", osVersion=");
        builder.append(osVersion).append(", appVersion=").append(appVersion).append(", sdkVersion=");
        builder.append(sdkVersion);
        builder.append(", screenWidth=");
        builder.append(screenWidth);
        builder.append(", screenHeight=");
        builder.append(screenHeight);
        builder.append(", country=");
        builder.append(country);
        builder.append(", language=");
        builder.append(language).append(", connectionType=").append(connectionType).append(", connectionSubtype=");
        builder.append(connectionSubtype).append(", timezone=").append(timezone).append(", isEmulator=");
        return builder.append(isEmulator).append(", isRooted=").append(isRooted)
                .append(", batteryLevel=").append(batteryLevel).append(", isCharging=").append(isCharging)
                .append(", uptimeSeconds=").append(uptimeSeconds).append(", ipAddress=").append(ipAddress)
                .append(", userAgent=").append(userAgent).append(")").toString();
    }

    /**
     * Singleton kotlinx GeneratedSerializer whose descriptor, element order and bit layout must
     * stay in step with the AdRequest fields and bitmask constructor.
     */
    public static final class $serializer implements GeneratedSerializer {

        /**
         * Declared before the static block, so it is already set when the block passes it to the
         * descriptor; moving this line below the block would pass null.
         */
        public static final $serializer INSTANCE = new $serializer();

        /**
         * Built once in the static block and shared by every encode and decode call.
         */
        private static final PluginGeneratedSerialDescriptor descriptor;

        static {
            // The 21 is the element count and must equal the number of addElement calls below and
            // the length of childSerializers.
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor(
                    "com.obderio.magnetad.internal.model.AdRequest", INSTANCE, 21);
            // Element names are added in index order and are the keys used on the wire; the
            // boolean marks whether the element may be absent when decoding.
            serialDescriptor.addElement("client_request_id", false);
            serialDescriptor.addElement("ad_unit_id", false);
            serialDescriptor.addElement("device_id", false);
            serialDescriptor.addElement("os", false);
            serialDescriptor.addElement("os_version", false);
            serialDescriptor.addElement("app_version", false);
            serialDescriptor.addElement("sdk_version", false);
            serialDescriptor.addElement("screen_width", false);
            serialDescriptor.addElement("screen_height", false);
            serialDescriptor.addElement("country", false);
            serialDescriptor.addElement("language", false);
            serialDescriptor.addElement("connection_type", false);
            // Optional: when absent on decode, bit 12 stays clear in seen and the field becomes
            // null.
            serialDescriptor.addElement("connection_subtype", true);
            serialDescriptor.addElement("timezone", false);
            serialDescriptor.addElement("is_emulator", false);
            serialDescriptor.addElement("is_rooted", false);
            serialDescriptor.addElement("battery_level", false);
            serialDescriptor.addElement("is_charging", false);
            serialDescriptor.addElement("uptime_seconds", false);
            // Optional like connection_subtype; absence leaves bit 19 clear.
            serialDescriptor.addElement("ip_address", true);
            serialDescriptor.addElement("user_agent", false);
            descriptor = serialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer[] childSerializers() {
            // Index i holds the serializer for element i, matching the descriptor order; the two
            // optional string elements go through AudioCodecUtils.ensureNullable to line up with
            // their nullable decoding.
            KSerializer[] kSerializerArr = new KSerializer[21];
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            kSerializerArr[0] = stringSerializer;
            kSerializerArr[1] = stringSerializer;
            kSerializerArr[2] = stringSerializer;
            kSerializerArr[3] = stringSerializer;
            kSerializerArr[4] = stringSerializer;
            kSerializerArr[5] = stringSerializer;
            kSerializerArr[6] = stringSerializer;
            IntSerializer intSerializer = IntSerializer.INSTANCE;
            kSerializerArr[7] = intSerializer;
            kSerializerArr[8] = intSerializer;
            kSerializerArr[9] = stringSerializer;
            kSerializerArr[10] = stringSerializer;
            kSerializerArr[11] = stringSerializer;
            kSerializerArr[12] = AudioCodecUtils.ensureNullable(stringSerializer);
            kSerializerArr[13] = stringSerializer;
            BooleanSerializer booleanSerializer = BooleanSerializer.INSTANCE;
            kSerializerArr[14] = booleanSerializer;
            kSerializerArr[15] = booleanSerializer;
            kSerializerArr[16] = intSerializer;
            kSerializerArr[17] = booleanSerializer;
            kSerializerArr[18] = LongSerializer.INSTANCE;
            kSerializerArr[19] = AudioCodecUtils.ensureNullable(stringSerializer);
            kSerializerArr[20] = stringSerializer;
            return kSerializerArr;
        }

        @Override
        public AdRequest deserialize(Decoder decoder) {
            int seen;
            String clientRequestId;
            String adUnitId;
            String deviceId;
            String os;
            String osVersion;
            String appVersion;
            String sdkVersion;
            int screenWidth;
            int screenHeight;
            String country;
            String language;
            String connectionType;
            String connectionSubtype;
            String timezone;
            boolean isEmulator;
            boolean isRooted;
            int batteryLevel;
            boolean isCharging;
            long uptimeSeconds;
            String ipAddress;
            String userAgent;
            // Decodes along one of two paths chosen by the format, then leaves the required-field
            // check to the bitmask constructor.
            SerialDescriptor descriptor2 = getDescriptor();
            CompositeDecoder beginStructure = decoder.beginStructure(descriptor2);
            // When the format reports sequential decoding, all 21 elements are read in index order
            // without index lookups, so every field is present.
            if (beginStructure.decodeSequentially()) {
                clientRequestId = beginStructure.decodeStringElement(descriptor2, 0);
                adUnitId = beginStructure.decodeStringElement(descriptor2, 1);
                deviceId = beginStructure.decodeStringElement(descriptor2, 2);
                os = beginStructure.decodeStringElement(descriptor2, 3);
                osVersion = beginStructure.decodeStringElement(descriptor2, 4);
                appVersion = beginStructure.decodeStringElement(descriptor2, 5);
                sdkVersion = beginStructure.decodeStringElement(descriptor2, 6);
                screenWidth = beginStructure.decodeIntElement(descriptor2, 7);
                screenHeight = beginStructure.decodeIntElement(descriptor2, 8);
                country = beginStructure.decodeStringElement(descriptor2, 9);
                language = beginStructure.decodeStringElement(descriptor2, 10);
                connectionType = beginStructure.decodeStringElement(descriptor2, 11);
                // No earlier value exists on this path, so null is passed as the previous value.
                connectionSubtype = (String) beginStructure.decodeNullableSerializableElement(descriptor2, 12, StringSerializer.INSTANCE, null);
                timezone = beginStructure.decodeStringElement(descriptor2, 13);
                isEmulator = beginStructure.decodeBooleanElement(descriptor2, 14);
                isRooted = beginStructure.decodeBooleanElement(descriptor2, 15);
                batteryLevel = beginStructure.decodeIntElement(descriptor2, 16);
                isCharging = beginStructure.decodeBooleanElement(descriptor2, 17);
                uptimeSeconds = beginStructure.decodeLongElement(descriptor2, 18);
                ipAddress = (String) beginStructure.decodeNullableSerializableElement(descriptor2, 19, StringSerializer.INSTANCE, null);
                userAgent = beginStructure.decodeStringElement(descriptor2, 20);
                // 2097151 is 0x1FFFFF, bits 0 to 20 all set, which always passes the constructor's
                // check.
                seen = 2097151;
            } else {
                // Otherwise the format yields element indices in any order; locals start at null,
                // zero or false and each decoded index ORs its bit into seen. Example: input with
                // every element except 12 and 19 ends with seen = 0x17efff, which the constructor
                // accepts with both optional fields null.
                seen = 0;
                clientRequestId = null;
                adUnitId = null;
                deviceId = null;
                os = null;
                osVersion = null;
                appVersion = null;
                sdkVersion = null;
                screenWidth = 0;
                screenHeight = 0;
                country = null;
                language = null;
                connectionType = null;
                connectionSubtype = null;
                timezone = null;
                isEmulator = false;
                isRooted = false;
                batteryLevel = 0;
                isCharging = false;
                uptimeSeconds = 0L;
                ipAddress = null;
                userAgent = null;
                boolean decoding = true;
                while (decoding) {
                    // -1 is CompositeDecoder.DECODE_DONE and ends the loop; an index seen twice
                    // just overwrites the local, with its bit already set.
                    int decodeElementIndex = beginStructure.decodeElementIndex(descriptor2);
                    switch (decodeElementIndex) {
                        case -1:
                            decoding = false;
                            break;
                        case 0:
                            // Each case sets bit 1 << index, e.g. index 7 sets 128 and index 20
                            // sets 1048576; changing a field's index means changing its bit here
                            // and in the constructor mask.
                            seen |= 1;
                            clientRequestId = beginStructure.decodeStringElement(descriptor2, 0);
                            break;
                        case 1:
                            seen |= 2;
                            adUnitId = beginStructure.decodeStringElement(descriptor2, 1);
                            break;
                        case 2:
                            seen |= 4;
                            deviceId = beginStructure.decodeStringElement(descriptor2, 2);
                            break;
                        case 3:
                            seen |= 8;
                            os = beginStructure.decodeStringElement(descriptor2, 3);
                            break;
                        case 4:
                            seen |= 16;
                            osVersion = beginStructure.decodeStringElement(descriptor2, 4);
                            break;
                        case 5:
                            seen |= 32;
                            appVersion = beginStructure.decodeStringElement(descriptor2, 5);
                            break;
                        case 6:
                            seen |= 64;
                            sdkVersion = beginStructure.decodeStringElement(descriptor2, 6);
                            break;
                        case 7:
                            seen |= 128;
                            screenWidth = beginStructure.decodeIntElement(descriptor2, 7);
                            break;
                        case 8:
                            seen |= 256;
                            screenHeight = beginStructure.decodeIntElement(descriptor2, 8);
                            break;
                        case 9:
                            seen |= 512;
                            country = beginStructure.decodeStringElement(descriptor2, 9);
                            break;
                        case 10:
                            seen |= 1024;
                            language = beginStructure.decodeStringElement(descriptor2, 10);
                            break;
                        case 11:
                            seen |= 2048;
                            connectionType = beginStructure.decodeStringElement(descriptor2, 11);
                            break;
                        case 12:
                            seen |= 4096;
                            // The current local is passed as the previous value, so a repeated key
                            // is decoded with the earlier value available to the decoder.
                            connectionSubtype = (String) beginStructure.decodeNullableSerializableElement(descriptor2, 12, StringSerializer.INSTANCE, connectionSubtype);
                            break;
                        case 13:
                            seen |= 8192;
                            timezone = beginStructure.decodeStringElement(descriptor2, 13);
                            break;
                        case 14:
                            seen |= 16384;
                            isEmulator = beginStructure.decodeBooleanElement(descriptor2, 14);
                            break;
                        case 15:
                            seen |= 32768;
                            isRooted = beginStructure.decodeBooleanElement(descriptor2, 15);
                            break;
                        case 16:
                            seen |= 65536;
                            batteryLevel = beginStructure.decodeIntElement(descriptor2, 16);
                            break;
                        case 17:
                            seen |= 131072;
                            isCharging = beginStructure.decodeBooleanElement(descriptor2, 17);
                            break;
                        case 18:
                            seen |= 262144;
                            uptimeSeconds = beginStructure.decodeLongElement(descriptor2, 18);
                            break;
                        case 19:
                            seen |= 524288;
                            // Same handling as element 12, keeping the current local as the
                            // previous value.
                            ipAddress = (String) beginStructure.decodeNullableSerializableElement(descriptor2, 19, StringSerializer.INSTANCE, ipAddress);
                            break;
                        case 20:
                            seen |= 1048576;
                            userAgent = beginStructure.decodeStringElement(descriptor2, 20);
                            break;
                        default:
                            // Any index outside 0 to 20 aborts decoding rather than being skipped.
                            throw new UnknownFieldException(decodeElementIndex);
                    }
                }
            }
            // Closes the structure opened by beginStructure on both paths, before the object is
            // built.
            beginStructure.endStructure(descriptor2);
            // Missing required fields are detected inside this constructor call through seen,
            // which throws MissingFieldException.
            return new AdRequest(seen, clientRequestId, adUnitId, deviceId, os, osVersion, appVersion, sdkVersion,
                    screenWidth, screenHeight, country, language, connectionType, connectionSubtype, timezone,
                    isEmulator, isRooted, batteryLevel, isCharging, uptimeSeconds, ipAddress, userAgent);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        /**
         * Writes elements in index order; the 19 required elements are written unconditionally, so
         * a null in any required String field is handed straight to encodeStringElement.
         */
        public void serialize(Encoder encoder, AdRequest adRequest) {
            SerialDescriptor descriptor2 = getDescriptor();
            CompositeEncoder beginStructure = encoder.beginStructure(descriptor2);
            beginStructure.encodeStringElement(descriptor2, 0, adRequest.clientRequestId);
            beginStructure.encodeStringElement(descriptor2, 1, adRequest.adUnitId);
            beginStructure.encodeStringElement(descriptor2, 2, adRequest.deviceId);
            beginStructure.encodeStringElement(descriptor2, 3, adRequest.os);
            beginStructure.encodeStringElement(descriptor2, 4, adRequest.osVersion);
            beginStructure.encodeStringElement(descriptor2, 5, adRequest.appVersion);
            beginStructure.encodeStringElement(descriptor2, 6, adRequest.sdkVersion);
            beginStructure.encodeIntElement(descriptor2, 7, adRequest.screenWidth);
            beginStructure.encodeIntElement(descriptor2, 8, adRequest.screenHeight);
            beginStructure.encodeStringElement(descriptor2, 9, adRequest.country);
            beginStructure.encodeStringElement(descriptor2, 10, adRequest.language);
            beginStructure.encodeStringElement(descriptor2, 11, adRequest.connectionType);
            // An optional element is written when the format asks for defaults to be encoded or
            // the value is non-null; a decoded request whose subtype was absent (null) is omitted
            // otherwise, while one from the public constructor holds an empty string and is always
            // written.
            if (beginStructure.shouldEncodeElementDefault(descriptor2, 12) || adRequest.connectionSubtype != null) {
                beginStructure.encodeNullableSerializableElement(descriptor2, 12, StringSerializer.INSTANCE, adRequest.connectionSubtype);
            }
            beginStructure.encodeStringElement(descriptor2, 13, adRequest.timezone);
            beginStructure.encodeBooleanElement(descriptor2, 14, adRequest.isEmulator);
            beginStructure.encodeBooleanElement(descriptor2, 15, adRequest.isRooted);
            beginStructure.encodeIntElement(descriptor2, 16, adRequest.batteryLevel);
            beginStructure.encodeBooleanElement(descriptor2, 17, adRequest.isCharging);
            beginStructure.encodeLongElement(descriptor2, 18, adRequest.uptimeSeconds);
            // Same rule for ip_address at index 19.
            if (beginStructure.shouldEncodeElementDefault(descriptor2, 19) || adRequest.ipAddress != null) {
                beginStructure.encodeNullableSerializableElement(descriptor2, 19, StringSerializer.INSTANCE, adRequest.ipAddress);
            }
            beginStructure.encodeStringElement(descriptor2, 20, adRequest.userAgent);
            // Must pair with beginStructure above so the encoder can finish the structure.
            beginStructure.endStructure(descriptor2);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            // AdRequest has no type parameters, so this returns the shared EMPTY_SERIALIZERS
            // constant.
            return AudioCodecUtils.EMPTY_SERIALIZERS;
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            // Bridge for callers holding the generic interface; a value that is not an AdRequest
            // throws ClassCastException at the cast.
            serialize(encoder, (AdRequest) value);
        }
    }

    public static final class Companion {
        /**
         * Returns the same singleton as the static AdRequest.serializer().
         */
        public final KSerializer<AdRequest> serializer() {
            return $serializer.INSTANCE;
        }
    }
}
