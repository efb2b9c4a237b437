/*
 * Holds one booking as Gson decodes it from a booking-list reply: each private field is filled
 * from its @SerializedName key, and the class has getters but no setters. Most IDs arrive as
 * String, but AssignSupervisorID, BookingTypeID, ParkingLocationID and PriorityID are boxed Long,
 * and RefferBackStatus, RemarksGujarati and RemarksHindi are untyped Object. Some getters differ
 * from their field names, such as getStatus, getTaskType, getCity, getMunicipality and getWard.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One booking as the booking lists return it (Booking/getVehicleBookingForApp and
 * OfflineBooking/getOfflineVehicleBooking), with its task details. IDs are strings here, unlike
 * BookingTaskDetail. The offline store keeps the same keys as column names.
 */
public class BookingTask {
    /**
     * Boxed Long, so a missing or null key leaves it null, and unboxing it without a check throws
     * NullPointerException.
     */
    @SerializedName("AssignSupervisorID")
    private Long assignSupervisorId;

    @SerializedName("BookingDate")
    private String bookingDate;

    @SerializedName("BookingDateTime")
    private String bookingDateTime;

    @SerializedName("BookingID")
    private String bookingId;

    @SerializedName("BookingNo")
    private String bookingNo;

    @SerializedName("BookingStatus")
    private String bookingStatus;

    /**
     * Gson decodes this nested list element by element into BookingTaskDetail objects; it is null,
     * not empty, when the key is absent.
     */
    @SerializedName("BookingTaskDetail")
    private List<BookingTaskDetail> bookingTaskDetail;

    @SerializedName("BookingTaskDetailID")
    private String bookingTaskDetailId;

    @SerializedName("BookingTypeID")
    private Long bookingTypeId;

    @SerializedName("BookingTypeName")
    private String bookingTypeName;

    @SerializedName("BookingUserFullName")
    private String bookingUserFullName;

    @SerializedName("CityID")
    private String cityId;

    @SerializedName("CityName")
    private String cityName;

    @SerializedName("ClientID")
    private String clientId;

    @SerializedName("CompanyID")
    private String companyId;

    @SerializedName("CountryID")
    private String countryId;

    @SerializedName("CountryName")
    private String countryName;

    @SerializedName("DistrictID")
    private String districtId;

    @SerializedName("DistrictName")
    private String districtName;

    @SerializedName("EntryByUserID")
    private String entryByUserId;

    @SerializedName("EntryByUserType")
    private String entryByUserType;

    /**
     * A boxed Boolean is null when the key is absent, which is not the same as false.
     */
    @SerializedName("IsActive")
    private Boolean isActive;

    @SerializedName("IsDelete")
    private Boolean isDelete;

    @SerializedName("Latitude")
    private String latitude;

    @SerializedName("Locality")
    private String locality;

    @SerializedName("Longitude")
    private String longitude;

    @SerializedName("ModifiedDate")
    private String modifiedDate;

    @SerializedName("MuncipalityID")
    private String muncipalityId;

    @SerializedName("MuncipalityName")
    private String muncipalityName;

    @SerializedName("ParkingLocationID")
    private Long parkingLocationId;

    @SerializedName("Priority")
    private String priority;

    @SerializedName("PriorityID")
    private Long priorityId;

    /**
     * Typed Object, so Gson accepts any JSON type here: a string stays a String, a number becomes
     * a Double, an object becomes a map, and null stays null. Callers must check the runtime type
     * before use.
     */
    @SerializedName("RefferBackStatus")
    private Object refferBackStatus;

    @SerializedName("Remarks")
    private String remarks;

    @SerializedName("RemarksGujarati")
    private Object remarksGujarati;

    @SerializedName("RemarksHindi")
    private Object remarksHindi;

    /**
     * This per-language list is mapped alongside the separate Gujarati, Hindi and Marathi remark
     * fields, and both forms are read from the same reply.
     */
    @SerializedName("RemarksLanguage")
    private List<LanguageInfo> remarksLanguage;

    /**
     * This one is typed String, unlike the Gujarati and Hindi remark fields, which are Object.
     */
    @SerializedName("RemarksMarathi")
    private String remarksMarathi;

    @SerializedName("StateID")
    private String stateId;

    @SerializedName("VehicleUserID")
    private String vehicleUserId;

    @SerializedName("WardID")
    private String wardId;

    @SerializedName("WardName")
    private String wardName;

    @SerializedName("ZoneID")
    private String zoneId;

    public Long getAssignSupervisorId() { return assignSupervisorId; }

    public String getBookingDate() { return bookingDate; }

    public String getBookingDateTime() { return bookingDateTime; }

    public String getBookingId() { return bookingId; }

    public String getBookingNo() { return bookingNo; }

    /**
     * Returns BookingStatus; the offline tab matches it against the exact strings "Started" and
     * "Finished".
     */
    public String getStatus() { return bookingStatus; }

    public List<BookingTaskDetail> getBookingTaskDetails() { return bookingTaskDetail; }

    public String getBookingTaskDetailId() { return bookingTaskDetailId; }

    public Long getBookingTypeId() { return bookingTypeId; }

    /**
     * Returns BookingTypeName, not the numeric BookingTypeID that getBookingTypeId gives.
     */
    public String getTaskType() { return bookingTypeName; }

    public String getBookingUserFullName() { return bookingUserFullName; }

    public String getCityId() { return cityId; }

    /**
     * Returns the city name; getCityId returns the ID.
     */
    public String getCity() { return cityName; }

    public String getClientId() { return clientId; }

    public String getCompanyId() { return companyId; }

    public String getCountryId() { return countryId; }

    public String getCountryName() { return countryName; }

    public String getDistrictId() { return districtId; }

    public String getDistrictName() { return districtName; }

    public String getEntryByUserId() { return entryByUserId; }

    public String getEntryByUserType() { return entryByUserType; }

    public Boolean getIsActive() { return isActive; }

    public Boolean getIsDelete() { return isDelete; }

    public String getLatitude() { return latitude; }

    public String getLocality() { return locality; }

    public String getLongitude() { return longitude; }

    public String getModifiedDate() { return modifiedDate; }

    public String getMuncipalityId() { return muncipalityId; }

    /**
     * Returns MuncipalityName under the shorter getter name, while the field and the JSON key keep
     * the Muncipality spelling.
     */
    public String getMunicipality() { return muncipalityName; }

    public Long getParkingLocationId() { return parkingLocationId; }

    public String getPriority() { return priority; }

    public Long getPriorityId() { return priorityId; }

    public Object getRefferBackStatus() { return refferBackStatus; }

    public String getRemarks() { return remarks; }

    public Object getRemarksGujarati() { return remarksGujarati; }

    public Object getRemarksHindi() { return remarksHindi; }

    public List<LanguageInfo> getRemarksLanguages() { return remarksLanguage; }

    public String getRemarksMarathi() { return remarksMarathi; }

    public String getStateId() { return stateId; }

    public String getVehicleUserId() { return vehicleUserId; }

    public String getWardId() { return wardId; }

    /**
     * Returns WardName; getWardId returns the ID.
     */
    public String getWard() { return wardName; }

    public String getZoneId() { return zoneId; }
}
