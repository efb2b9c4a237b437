/*
 * Gson target for one parking location: its name, address, coordinates, ownership IDs and audit
 * fields are each bound to a JSON key and read back through getters only.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

/**
 * One parking location (ParkingLoction/getParkingLocation). The offline store keeps the same
 * keys.
 */
public class ParkingLocation {
    @SerializedName("Address")
    private String address;

    @SerializedName("CityID")
    private String cityId;

    @SerializedName("CompanyID")
    private String companyId;

    @SerializedName("CreatedDate")
    private String createdDate;

    /**
     * Long here, unlike the String EntryByUserID of BookingTask, so the same key decodes to
     * different Java types across models.
     */
    @SerializedName("EntryByUserID")
    private Long entryByUserId;

    @SerializedName("EntryByUserType")
    private String entryByUserType;

    /**
     * A boxed Boolean is null when the key is absent, not false.
     */
    @SerializedName("IsActive")
    private Boolean isActive;

    @SerializedName("IsDelete")
    private Boolean isDelete;

    /**
     * Latitude and Longitude are kept as strings, so callers must parse them before using them as
     * numbers.
     */
    @SerializedName("Latitude")
    private String latitude;

    @SerializedName("Longitude")
    private String longitude;

    @SerializedName("ModifiedDate")
    private String modifiedDate;

    /**
     * This ID is a String, while BookingTask holds ParkingLocationID as a Long, so comparing the
     * two needs a conversion.
     */
    @SerializedName("ParkingLocationID")
    private String parkingLocationId;

    @SerializedName("ParkingLocationName")
    private String parkingLocationName;

    @SerializedName("StateID")
    private String stateId;

    public String getAddress() { return address; }

    public String getCityId() { return cityId; }

    public String getCompanyId() { return companyId; }

    public String getCreatedDate() { return createdDate; }

    public Long getEntryByUserId() { return entryByUserId; }

    public String getEntryByUserType() { return entryByUserType; }

    public Boolean getIsActive() { return isActive; }

    public Boolean getIsDelete() { return isDelete; }

    public String getLatitude() { return latitude; }

    public String getLongitude() { return longitude; }

    public String getModifiedDate() { return modifiedDate; }

    public String getParkingLocationId() { return parkingLocationId; }

    public String getParkingLocationName() { return parkingLocationName; }

    public String getStateId() { return stateId; }
}
