/*
 * Holds one booking task record that Gson fills from JSON, binding each field to its wire key
 * through @SerializedName and nesting lists of BookingCheckList and BookingImage entries. There is
 * no constructor logic and no setter, so values come only from deserialization, and each getter
 * hands back the stored reference. Keys missing from the JSON leave their fields null, including
 * the boxed numbers, booleans and lists. Many readings, times and coordinates are kept as String,
 * and a number of fields are typed Object, so callers must parse or type-check before using them.
 */
package api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class BookingTaskDetail {
    /**
     * Coordinates stay as text; turning them into numbers needs Double.parseDouble, which throws
     * NumberFormatException on blank or non-numeric text.
     */
    @SerializedName("BookingFinishLatitude")
    private String bookingFinishLatitude;

    /**
     * Gson's string adapter also accepts a JSON number here and keeps its text, so 1250.5 on the
     * wire becomes the string "1250.5".
     */
    @SerializedName("SuctionPumpStartMeterReading")
    private String suctionPumpStartMeterReading;

    @SerializedName("BookingFinishLongitude")
    private String bookingFinishLongitude;

    @SerializedName("SuctionSystem")
    private String suctionSystem;

    @SerializedName("BookingFinishStatus")
    private String bookingFinishStatus;

    /**
     * Declared as Object, so with default Gson settings the Java type follows the JSON: null stays
     * null, a string becomes String, a number becomes Double, a boolean becomes Boolean, an array
     * becomes a List and an object becomes a Map.
     */
    @SerializedName("TenderLiquidityDamagesCondition")
    private Object tenderLiquidityDamagesCondition;

    /**
     * Boxed, so a missing or null key leaves null; assigning it to a long unboxes it and throws
     * NullPointerException in that case.
     */
    @SerializedName("BookingID")
    private Long bookingId;

    /**
     * Unlike totalTime this is Object, so check instanceof before casting; a numeric value arrives
     * as Double under the default rules above.
     */
    @SerializedName("TotalJettingUsageTime")
    private Object totalJettingUsageTime;

    @SerializedName("BookingStartAddress")
    private String bookingStartAddress;

    @SerializedName("TotalKiloMeter")
    private String totalKiloMeter;

    @SerializedName("BookingStartDataEntryByType")
    private String bookingStartDataEntryByType;

    @SerializedName("TotalMeter")
    private String totalMeter;

    @SerializedName("BookingStartDataUpdateByType")
    private Object bookingStartDataUpdateByType;

    /**
     * Held as text; nothing in this class checks it against the four DrainageLine fields below.
     */
    @SerializedName("TotalNoOfDranageLine")
    private String totalNoOfDranageLine;

    /**
     * Date and time text is stored exactly as received; no parsing or time-zone handling happens
     * in this class.
     */
    @SerializedName("BookingStartDateTime")
    private String bookingStartDateTime;

    @SerializedName("TotalSuctionPumpUsageTime")
    private Object totalSuctionPumpUsageTime;

    @SerializedName("BookingStartLatitude")
    private String bookingStartLatitude;

    @SerializedName("TotalTime")
    private String totalTime;

    @SerializedName("BookingStartLongitude")
    private String bookingStartLongitude;

    @SerializedName("VehicleID")
    private Long vehicleId;

    /**
     * Status strings must be compared by content with equals rather than ==, and no fixed set of
     * values is enforced here.
     */
    @SerializedName("BookingStartStatus")
    private String bookingStartStatus;

    /**
     * The leave-parking DateTime and the separate Time field are independent keys; neither is
     * derived from the other here.
     */
    @SerializedName("VehicleLeaveParkingDateTime")
    private String vehicleLeaveParkingDateTime;

    /**
     * Gson reads the generic element type from this declaration and builds BookingCheckList
     * objects; an empty JSON array gives an empty list, while a missing key gives null.
     */
    @SerializedName("BookingTaskCheckListDetail")
    private List<BookingCheckList> bookingTaskCheckListDetail;

    /**
     * Object-typed while VehicleLeaveParkingOdometer is String, so the two leave-parking readings
     * come back as different Java types.
     */
    @SerializedName("VehicleLeaveParkingKiloMeter")
    private Object vehicleLeaveParkingKiloMeter;

    /**
     * Gson matches the key text case-sensitively, so a server key with different letter case is
     * skipped and this field stays null.
     */
    @SerializedName("BookingTaskDetailID")
    private Long bookingTaskDetailId;

    @SerializedName("VehicleLeaveParkingOdometer")
    private String vehicleLeaveParkingOdometer;

    /**
     * Elements fall under the Object rules, so a JSON object element becomes a Map of key to value
     * rather than a typed class.
     */
    @SerializedName("BookingTaskHelperDetail")
    private List<Object> bookingTaskHelperDetail;

    @SerializedName("VehicleLeaveParkingTime")
    private String vehicleLeaveParkingTime;

    /**
     * Image entries are built as BookingImage objects, in the same order as the JSON array.
     */
    @SerializedName("BookingTaskImageDetail")
    private List<BookingImage> bookingTaskImageDetail;

    @SerializedName("VehicleNo")
    private String vehicleNo;

    @SerializedName("CreatedDate")
    private String createdDate;

    @SerializedName("VehicleReachedLocationDateTime")
    private String vehicleReachedLocationDateTime;

    /**
     * This and the other hose and nozzle fields are plain strings in whatever format the server
     * sends; nothing here interprets them.
     */
    @SerializedName("DeSiltingNozzleFlatNozzle")
    private String deSiltingNozzleFlatNozzle;

    @SerializedName("VehicleReachedLocationKiloMeter")
    private Object vehicleReachedLocationKiloMeter;

    /**
     * Object-typed, so with default Gson settings a distance sent as 12 reads back as the Double
     * 12.0, not as a Long.
     */
    @SerializedName("DistanceFromParkingLocationToLocationOfWork")
    private Object distanceFromParkingLocationToLocationOfWork;

    @SerializedName("VehicleReachedLocationOdometer")
    private String vehicleReachedLocationOdometer;

    /**
     * The four DrainageLine fields are separate strings; no code here sums them or validates them
     * against each other.
     */
    @SerializedName("DrainageLine150to300mmDiaMeter")
    private String drainageLine150to300mmDiaMeter;

    @SerializedName("VehicleReachedLocationTime")
    private String vehicleReachedLocationTime;

    @SerializedName("DrainageLine301to600mmDiaMeter")
    private String drainageLine301to600mmDiaMeter;

    @SerializedName("VehicleReachedParkingDateTime")
    private String vehicleReachedParkingDateTime;

    @SerializedName("DrainageLine601to900mmDiaMeter")
    private String drainageLine601to900mmDiaMeter;

    @SerializedName("VehicleReachedParkingKiloMeter")
    private Object vehicleReachedParkingKiloMeter;

    @SerializedName("DrainageLine901to1200mmDiaMeter")
    private String drainageLine901to1200mmDiaMeter;

    @SerializedName("VehicleReachedParkingOdometer")
    private String vehicleReachedParkingOdometer;

    @SerializedName("DriverFullName")
    private String driverFullName;

    @SerializedName("VehicleReachedParkingTime")
    private String vehicleReachedParkingTime;

    @SerializedName("DriverID")
    private Long driverId;

    @SerializedName("VehicleReturnLocationDateTime")
    private String vehicleReturnLocationDateTime;

    @SerializedName("DriverNameInHindi")
    private String driverNameInHindi;

    @SerializedName("VehicleReturnLocationKiloMeter")
    private Object vehicleReturnLocationKiloMeter;

    @SerializedName("EntryByUserID")
    private Long entryByUserId;

    @SerializedName("VehicleReturnLocationOdometer")
    private String vehicleReturnLocationOdometer;

    /**
     * AssignDate, AssignDateTime and AssignTime are three independent keys with two different Java
     * types; none is filled from another.
     */
    @SerializedName("AssignDate")
    private String assignDate;

    @SerializedName("EntryByUserType")
    private String entryByUserType;

    @SerializedName("VehicleReturnLocationTime")
    private String vehicleReturnLocationTime;

    @SerializedName("AssignDateTime")
    private String assignDateTime;

    /**
     * Boxed Boolean with three states: true, false, or null when the key is missing or null.
     */
    @SerializedName("IsActive")
    private Boolean isActive;

    @SerializedName("VehicleUserFullName")
    private String vehicleUserFullName;

    @SerializedName("AssignSupervisorFullName")
    private String assignSupervisorFullName;

    /**
     * Follows the same three-state rule as isActive; testing with Boolean.TRUE.equals(...) avoids
     * unboxing a null.
     */
    @SerializedName("IsDelete")
    private Boolean isDelete;

    @SerializedName("VehicleUserID")
    private Long vehicleUserId;

    @SerializedName("AssignSupervisorID")
    private Long assignSupervisorId;

    @SerializedName("JettingFinishMeterReading")
    private String jettingFinishMeterReading;

    @SerializedName("VehicleUserNameInHindi")
    private String vehicleUserNameInHindi;

    @SerializedName("AssignSupervisorNameInHindi")
    private String assignSupervisorNameInHindi;

    @SerializedName("JettingHose32Diameter120MeterLong")
    private String jettingHose32Diameter120MeterLong;

    @SerializedName("BookingFinishRemarks")
    private String bookingFinishRemarks;

    @SerializedName("AssignTime")
    private Object assignTime;

    @SerializedName("JettingNozzleDeChockingNozzle")
    private String jettingNozzleDeChockingNozzle;

    @SerializedName("LunchStartTime")
    private String lunchStartTime;

    @SerializedName("BalanceNozzleBombNozzle")
    private String balanceNozzleBombNozzle;

    /**
     * Start and finish jetting readings are both text, so any difference between them has to be
     * computed by the caller after parsing.
     */
    @SerializedName("JettingStartMeterReading")
    private String jettingStartMeterReading;

    @SerializedName("LunchEndTime")
    private String lunchEndTime;

    @SerializedName("BookingApprovalRemarks")
    private Object bookingApprovalRemarks;

    @SerializedName("JettingSystem")
    private String jettingSystem;

    @SerializedName("LunchStartDateTime")
    private String lunchStartDateTime;

    /**
     * Approval status is Object while the start, finish, assign and complete statuses are String;
     * a status sent as a number becomes a Double, so "1".equals(value) would be false.
     */
    @SerializedName("BookingApprovalStatus")
    private Object bookingApprovalStatus;

    /**
     * Kept as the received text; nothing here decodes or loads it.
     */
    @SerializedName("LogSheetImage")
    private String logSheetImage;

    @SerializedName("LunchEndDateTime")
    private String lunchEndDateTime;

    @SerializedName("BookingApprovalUserFullName")
    private Object bookingApprovalUserFullName;

    @SerializedName("ModifiedDate")
    private String modifiedDate;

    /**
     * Unlike the other user IDs this is Object, so a numeric ID 42 arrives as Double 42.0 and
     * equals(42L) is false; compare through Number.longValue().
     */
    @SerializedName("BookingApprovalUserID")
    private Object bookingApprovalUserId;

    @SerializedName("NoOfCleanMachineHole")
    private String noOfCleanMachineHole;

    @SerializedName("BookingApprovalUserNameInHindi")
    private Object bookingApprovalUserNameInHindi;

    /**
     * The ParkingStart and ParkingEnd address, time and coordinate fields are all Object-typed, so
     * each needs an instanceof check before use.
     */
    @SerializedName("ParkingEndAddress")
    private Object parkingEndAddress;

    @SerializedName("BookingApprovedBy")
    private Object bookingApprovedBy;

    @SerializedName("ParkingEndDateTime")
    private Object parkingEndDateTime;

    @SerializedName("BookingAssignStatus")
    private String bookingAssignStatus;

    @SerializedName("ParkingEndLatitude")
    private Object parkingEndLatitude;

    @SerializedName("BookingCompleteDateTime")
    private String bookingCompleteDateTime;

    @SerializedName("ParkingEndLongitude")
    private Object parkingEndLongitude;

    @SerializedName("BookingCompleteRemarks")
    private String bookingCompleteRemarks;

    /**
     * Long while the parking location name is String; either can be null independently of the
     * other.
     */
    @SerializedName("ParkingLocationID")
    private Long parkingLocationId;

    /**
     * Object-typed even though the other completion remarks are String, so a text value still
     * needs a cast to String.
     */
    @SerializedName("BookingCompleteRemarksGujarati")
    private Object bookingCompleteRemarksGujarati;

    @SerializedName("ParkingLocationName")
    private String parkingLocationName;

    @SerializedName("BookingCompleteStatus")
    private String bookingCompleteStatus;

    @SerializedName("ParkingStartAddress")
    private Object parkingStartAddress;

    @SerializedName("BookingCompleteTime")
    private Object bookingCompleteTime;

    @SerializedName("ParkingStartDateTime")
    private Object parkingStartDateTime;

    @SerializedName("BookingCompleteUserFullName")
    private String bookingCompleteUserFullName;

    @SerializedName("ParkingStartLatitude")
    private Object parkingStartLatitude;

    @SerializedName("BookingCompleteUserID")
    private Long bookingCompleteUserId;

    @SerializedName("ParkingStartLongitude")
    private Object parkingStartLongitude;

    @SerializedName("BookingCompleteUserNameInHindi")
    private String bookingCompleteUserNameInHindi;

    /**
     * The key text must stay exactly as written here, because Gson matches it character for
     * character.
     */
    @SerializedName("RefferBackAssignDate")
    private Object refferBackAssignDate;

    @SerializedName("BookingEndDataEntryByType")
    private String bookingEndDataEntryByType;

    @SerializedName("RefferBackStatus")
    private Object refferBackStatus;

    @SerializedName("BookingEndDataUpdateByType")
    private String bookingEndDataUpdateByType;

    /**
     * Shift is free text as sent; no fixed set of values is enforced here.
     */
    @SerializedName("Shift")
    private String shift;

    @SerializedName("BookingFinishAddress")
    private String bookingFinishAddress;

    @SerializedName("SuctionHose5Diameter3MeterLong")
    private String suctionHose5Diameter3MeterLong;

    @SerializedName("BookingFinishDateTime")
    private String bookingFinishDateTime;

    /**
     * Held as text like the start reading; both must be parsed before they can be compared.
     */
    @SerializedName("SuctionPumpFinishMeterReading")
    private String suctionPumpFinishMeterReading;

    /**
     * Longitude text of the start point; pair it with getBookingStartLatitude, since each is read
     * separately from its own key.
     */
    public String getBookingStartLongitude() { return bookingStartLongitude; }

    public String getTotalTime() { return totalTime; }

    public String getBookingStartStatus() { return bookingStartStatus; }

    public Long getVehicleId() { return vehicleId; }

    /**
     * Returns the same list instance this object holds, so adding or removing through it changes
     * this record; it can be null.
     */
    public List<BookingCheckList> getBookingTaskCheckListDetail() { return bookingTaskCheckListDetail; }

    public String getVehicleLeaveParkingDateTime() { return vehicleLeaveParkingDateTime; }

    public Long getBookingTaskDetailId() { return bookingTaskDetailId; }

    public Object getVehicleLeaveParkingKiloMeter() { return vehicleLeaveParkingKiloMeter; }

    /**
     * Follows the same sharing and null rules as the checklist getter.
     */
    public List<BookingImage> getBookingTaskImageDetail() { return bookingTaskImageDetail; }

    public String getVehicleLeaveParkingOdometer() { return vehicleLeaveParkingOdometer; }

    public String getCreatedDate() { return createdDate; }

    public String getVehicleLeaveParkingTime() { return vehicleLeaveParkingTime; }

    public String getDeSiltingNozzleFlatNozzle() { return deSiltingNozzleFlatNozzle; }

    public String getVehicleNo() { return vehicleNo; }

    /**
     * Returns the raw Object; callers must cast after an instanceof check.
     */
    public Object getDistanceFromParkingLocationToLocationOfWork() { return distanceFromParkingLocationToLocationOfWork; }

    public String getVehicleReachedLocationDateTime() { return vehicleReachedLocationDateTime; }

    public String getDrainageLine150to300mmDiaMeter() { return drainageLine150to300mmDiaMeter; }

    public Object getVehicleReachedLocationKiloMeter() { return vehicleReachedLocationKiloMeter; }

    public String getDrainageLine301to600mmDiaMeter() { return drainageLine301to600mmDiaMeter; }

    public String getVehicleReachedLocationOdometer() { return vehicleReachedLocationOdometer; }

    public String getDrainageLine601to900mmDiaMeter() { return drainageLine601to900mmDiaMeter; }

    public String getVehicleReachedLocationTime() { return vehicleReachedLocationTime; }

    public String getDrainageLine901to1200mmDiaMeter() { return drainageLine901to1200mmDiaMeter; }

    public String getVehicleReachedParkingDateTime() { return vehicleReachedParkingDateTime; }

    public Long getDriverId() { return driverId; }

    public Object getVehicleReachedParkingKiloMeter() { return vehicleReachedParkingKiloMeter; }

    public Long getEntryByUserId() { return entryByUserId; }

    public String getVehicleReachedParkingOdometer() { return vehicleReachedParkingOdometer; }

    public String getEntryByUserType() { return entryByUserType; }

    public String getVehicleReachedParkingTime() { return vehicleReachedParkingTime; }

    /**
     * Returns the boxed value; writing if (detail.getIsActive()) throws NullPointerException when
     * it is null.
     */
    public Boolean getIsActive() { return isActive; }

    public String getVehicleReturnLocationDateTime() { return vehicleReturnLocationDateTime; }

    public Boolean getIsDelete() { return isDelete; }

    public Object getVehicleReturnLocationKiloMeter() { return vehicleReturnLocationKiloMeter; }

    public String getJettingFinishMeterReading() { return jettingFinishMeterReading; }

    public String getVehicleReturnLocationOdometer() { return vehicleReturnLocationOdometer; }

    public String getJettingHose32Diameter120MeterLong() { return jettingHose32Diameter120MeterLong; }

    public String getVehicleReturnLocationTime() { return vehicleReturnLocationTime; }

    public String getJettingNozzleDeChockingNozzle() { return jettingNozzleDeChockingNozzle; }

    public Long getVehicleUserId() { return vehicleUserId; }

    public String getJettingStartMeterReading() { return jettingStartMeterReading; }

    public String getJettingSystem() { return jettingSystem; }

    public String getLogSheetImage() { return logSheetImage; }

    public String getLunchEndDateTime() { return lunchEndDateTime; }

    public String getLunchEndTime() { return lunchEndTime; }

    public String getLunchStartDateTime() { return lunchStartDateTime; }

    public String getAssignDate() { return assignDate; }

    public String getLunchStartTime() { return lunchStartTime; }

    public String getAssignDateTime() { return assignDateTime; }

    public String getModifiedDate() { return modifiedDate; }

    public Long getAssignSupervisorId() { return assignSupervisorId; }

    public String getNoOfCleanMachineHole() { return noOfCleanMachineHole; }

    public Object getAssignTime() { return assignTime; }

    public Object getParkingEndAddress() { return parkingEndAddress; }

    public String getBalanceNozzleBombNozzle() { return balanceNozzleBombNozzle; }

    public Object getParkingEndDateTime() { return parkingEndDateTime; }

    public Object getBookingApprovalRemarks() { return bookingApprovalRemarks; }

    public Object getParkingEndLatitude() { return parkingEndLatitude; }

    public Object getBookingApprovalStatus() { return bookingApprovalStatus; }

    public Object getParkingEndLongitude() { return parkingEndLongitude; }

    /**
     * Returns whatever type Gson chose, not a Long, unlike getBookingId and the similar ID
     * getters.
     */
    public Object getBookingApprovalUserId() { return bookingApprovalUserId; }

    public Long getParkingLocationId() { return parkingLocationId; }

    public Object getBookingApprovedBy() { return bookingApprovedBy; }

    public String getParkingLocationName() { return parkingLocationName; }

    public String getBookingAssignStatus() { return bookingAssignStatus; }

    public Object getParkingStartAddress() { return parkingStartAddress; }

    public String getBookingCompleteDateTime() { return bookingCompleteDateTime; }

    public Object getParkingStartDateTime() { return parkingStartDateTime; }

    public String getBookingCompleteRemarks() { return bookingCompleteRemarks; }

    public Object getParkingStartLatitude() { return parkingStartLatitude; }

    public Object getBookingCompleteRemarksGujarati() { return bookingCompleteRemarksGujarati; }

    public Object getParkingStartLongitude() { return parkingStartLongitude; }

    public String getBookingCompleteStatus() { return bookingCompleteStatus; }

    public Object getRefferBackAssignDate() { return refferBackAssignDate; }

    public Object getBookingCompleteTime() { return bookingCompleteTime; }

    public Object getRefferBackStatus() { return refferBackStatus; }

    public Long getBookingCompleteUserId() { return bookingCompleteUserId; }

    public String getShift() { return shift; }

    public String getBookingFinishAddress() { return bookingFinishAddress; }

    public String getSuctionHose5Diameter3MeterLong() { return suctionHose5Diameter3MeterLong; }

    public String getBookingFinishDateTime() { return bookingFinishDateTime; }

    public String getSuctionPumpFinishMeterReading() { return suctionPumpFinishMeterReading; }

    public String getSuctionPumpStartMeterReading() { return suctionPumpStartMeterReading; }

    public String getSuctionSystem() { return suctionSystem; }

    public Object getTenderLiquidityDamagesCondition() { return tenderLiquidityDamagesCondition; }

    public Object getTotalJettingUsageTime() { return totalJettingUsageTime; }

    /**
     * Returns text; parse it before doing arithmetic.
     */
    public String getTotalKiloMeter() { return totalKiloMeter; }

    public String getTotalMeter() { return totalMeter; }

    public String getTotalNoOfDranageLine() { return totalNoOfDranageLine; }

    public Object getTotalSuctionPumpUsageTime() { return totalSuctionPumpUsageTime; }

    /**
     * Returns the raw text; Double.parseDouble throws NumberFormatException on an empty string and
     * NullPointerException on null.
     */
    public String getBookingFinishLatitude() { return bookingFinishLatitude; }

    public String getBookingFinishLongitude() { return bookingFinishLongitude; }

    public String getBookingFinishRemarks() { return bookingFinishRemarks; }

    public String getBookingFinishStatus() { return bookingFinishStatus; }

    /**
     * Returns null rather than 0 when the key was absent.
     */
    public Long getBookingId() { return bookingId; }

    public String getBookingStartAddress() { return bookingStartAddress; }

    public String getBookingStartDateTime() { return bookingStartDateTime; }

    public String getBookingStartLatitude() { return bookingStartLatitude; }
}
