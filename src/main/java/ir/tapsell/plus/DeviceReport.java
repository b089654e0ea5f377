/*
 * Holds a device snapshot whose fields carry JsonField keys. The constructor copies identity,
 * screen, battery, connectivity and timezone values from an AdSettings. It leaves architecture,
 * family, resolution and boot time null, low memory false, and every memory and storage figure 0.
 * Afterwards only free memory, low memory and memory size can change, through the setters, so
 * usable memory and all storage fields stay 0.
 */
package ir.tapsell.plus;

public final class DeviceReport {
    @JsonField("arch")
    private String architecture;
    @JsonField("battery_level")
    private float batteryLevel;
    @JsonField("boot_time")
    private String bootTime;
    @JsonField("brand")
    private String brand;
    @JsonField("charging")
    private boolean charging;
    @JsonField("external_free_storage")
    private long externalFreeStorage;
    @JsonField("external_storage_size")
    private long externalStorageSize;
    @JsonField("family")
    private String deviceFamily;
    @JsonField("free_memory")
    private long freeMemory;
    @JsonField("free_storage")
    private long freeStorage;
    @JsonField("low_memory")
    private boolean lowMemory;
    @JsonField("manufacturer")
    private String manufacturer;
    @JsonField("memory_size")
    private long memorySize;
    @JsonField("name")
    private String deviceName;
    @JsonField("online")
    private boolean online;
    @JsonField("orientation")
    private String orientation;
    @JsonField("model")
    private String deviceModel;
    @JsonField("screen_density")
    private float screenDensity;
    @JsonField("screen_dpi")
    private int screenDpi;
    @JsonField("screen_resolution")
    private String screenResolution;
    @JsonField("simulator")
    private boolean simulator;
    @JsonField("storage_size")
    private long storageSize;
    @JsonField("timezone")
    private String timezone;
    @JsonField("usable_memory")
    private long usableMemory;
    @JsonField("model_id")
    private String deviceModelId;

    /**
     * AdSettings fields do not match these fields by name. The mapping is: name to deviceName,
     * label to deviceModel, tag to deviceModelId, scale to batteryLevel, description to
     * orientation, url to manufacturer, path to brand, weight to screenDensity, count to
     * screenDpi, enabled to online, visible to charging, required to simulator and value to
     * timezone.
     */
    public DeviceReport(AdSettings adSettings) {
        this.deviceName = adSettings.name;
        this.deviceFamily = null;
        this.deviceModel = adSettings.label;
        this.deviceModelId = adSettings.tag;
        this.architecture = null;
        this.batteryLevel = adSettings.scale;
        this.orientation = adSettings.description;
        this.manufacturer = adSettings.url;
        this.brand = adSettings.path;
        this.screenResolution = null;
        this.screenDensity = adSettings.weight;
        this.screenDpi = adSettings.count;
        this.online = adSettings.enabled;
        this.charging = adSettings.visible;
        this.lowMemory = false;
        this.simulator = adSettings.required;
        this.memorySize = 0L;
        this.freeMemory = 0L;
        this.usableMemory = 0L;
        this.storageSize = 0L;
        this.freeStorage = 0L;
        this.externalStorageSize = 0L;
        this.externalFreeStorage = 0L;
        this.bootTime = null;
        this.timezone = adSettings.value;
    }

    /**
     * None of the setters checks its value, so a negative or zero figure is stored exactly as
     * given.
     */
    public final void setFreeMemory(long j) {
        this.freeMemory = j;
    }

    public final void setLowMemory(boolean z) {
        this.lowMemory = z;
    }

    public final void setMemorySize(long j) {
        this.memorySize = j;
    }
}
