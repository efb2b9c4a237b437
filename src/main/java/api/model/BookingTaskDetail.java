package api.model;

import f4.JsonKey;
import java.util.List;

/**
 * Holds one booking task record. Coordinates, meter readings, odometer values and totals are
 * declared as strings, so callers must parse them before doing arithmetic. Object-typed fields
 * hold whatever value was supplied and need a type check before use.
 */
public class BookingTaskDetail {
    @JsonKey("BookingFinishLatitude")
    private String bookingFinishLatitude;

    /**
     * Each start reading and its matching finish reading are separate strings. Nothing in this
     * class relates the two.
     */
    @JsonKey("SuctionPumpStartMeterReading")
    private String suctionPumpStartMeterReading;

    @JsonKey("BookingFinishLongitude")
    private String bookingFinishLongitude;

    @JsonKey("SuctionSystem")
    private String suctionSystem;

    @JsonKey("BookingFinishStatus")
    private String bookingFinishStatus;

    @JsonKey("TenderLiquidityDamagesCondition")
    private Object tenderLiquidityDamagesCondition;

    @JsonKey("BookingID")
    private Long bookingId;

    @JsonKey("TotalJettingUsageTime")
    private Object totalJettingUsageTime;

    @JsonKey("BookingStartAddress")
    private String bookingStartAddress;

    @JsonKey("TotalKiloMeter")
    private String totalKiloMeter;

    @JsonKey("BookingStartDataEntryByType")
    private String bookingStartDataEntryByType;

    @JsonKey("TotalMeter")
    private String totalMeter;

    @JsonKey("BookingStartDataUpdateByType")
    private Object bookingStartDataUpdateByType;

    /**
     * The key is matched exactly as written, including "Dranage". Changing the annotation value
     * would stop this field from being filled.
     */
    @JsonKey("TotalNoOfDranageLine")
    private String totalNoOfDranageLine;

    @JsonKey("BookingStartDateTime")
    private String bookingStartDateTime;

    @JsonKey("TotalSuctionPumpUsageTime")
    private Object totalSuctionPumpUsageTime;

    @JsonKey("BookingStartLatitude")
    private String bookingStartLatitude;

    @JsonKey("TotalTime")
    private String totalTime;

    @JsonKey("BookingStartLongitude")
    private String bookingStartLongitude;

    @JsonKey("VehicleID")
    private Long vehicleId;

    @JsonKey("BookingStartStatus")
    private String bookingStartStatus;

    @JsonKey("VehicleLeaveParkingDateTime")
    private String vehicleLeaveParkingDateTime;

    /**
     * Nothing here initialises the list, so it stays null until filled. Check for null before
     * iterating.
     */
    @JsonKey("BookingTaskCheckListDetail")
    private List<BookingCheckList> bookingTaskCheckListDetail;

    @JsonKey("VehicleLeaveParkingKiloMeter")
    private Object vehicleLeaveParkingKiloMeter;

    @JsonKey("BookingTaskDetailID")
    private Long bookingTaskDetailId;

    @JsonKey("VehicleLeaveParkingOdometer")
    private String vehicleLeaveParkingOdometer;

    /**
     * Helper entries are untyped Objects, unlike the check-list and image lists.
     */
    @JsonKey("BookingTaskHelperDetail")
    private List<Object> bookingTaskHelperDetail;

    @JsonKey("VehicleLeaveParkingTime")
    private String vehicleLeaveParkingTime;

    @JsonKey("BookingTaskImageDetail")
    private List<BookingImage> bookingTaskImageDetail;

    @JsonKey("VehicleNo")
    private String vehicleNo;

    @JsonKey("CreatedDate")
    private String createdDate;

    @JsonKey("VehicleReachedLocationDateTime")
    private String vehicleReachedLocationDateTime;

    @JsonKey("DeSiltingNozzleFlatNozzle")
    private String deSiltingNozzleFlatNozzle;

    @JsonKey("VehicleReachedLocationKiloMeter")
    private Object vehicleReachedLocationKiloMeter;

    @JsonKey("DistanceFromParkingLocationToLocationOfWork")
    private Object distanceFromParkingLocationToLocationOfWork;

    @JsonKey("VehicleReachedLocationOdometer")
    private String vehicleReachedLocationOdometer;

    /**
     * Each diameter range has its own key. The range bounds exist only in the key names; no check
     * here enforces them.
     */
    @JsonKey("DrainageLine150to300mmDiaMeter")
    private String drainageLine150to300mmDiaMeter;

    @JsonKey("VehicleReachedLocationTime")
    private String vehicleReachedLocationTime;

    @JsonKey("DrainageLine301to600mmDiaMeter")
    private String drainageLine301to600mmDiaMeter;

    @JsonKey("VehicleReachedParkingDateTime")
    private String vehicleReachedParkingDateTime;

    @JsonKey("DrainageLine601to900mmDiaMeter")
    private String drainageLine601to900mmDiaMeter;

    @JsonKey("VehicleReachedParkingKiloMeter")
    private Object vehicleReachedParkingKiloMeter;

    @JsonKey("DrainageLine901to1200mmDiaMeter")
    private String drainageLine901to1200mmDiaMeter;

    @JsonKey("VehicleReachedParkingOdometer")
    private String vehicleReachedParkingOdometer;

    @JsonKey("DriverFullName")
    private String driverFullName;

    @JsonKey("VehicleReachedParkingTime")
    private String vehicleReachedParkingTime;

    @JsonKey("DriverID")
    private Long driverId;

    @JsonKey("VehicleReturnLocationDateTime")
    private String vehicleReturnLocationDateTime;

    @JsonKey("DriverNameInHindi")
    private String driverNameInHindi;

    @JsonKey("VehicleReturnLocationKiloMeter")
    private Object vehicleReturnLocationKiloMeter;

    @JsonKey("EntryByUserID")
    private Long entryByUserId;

    @JsonKey("VehicleReturnLocationOdometer")
    private String vehicleReturnLocationOdometer;

    @JsonKey("AssignDate")
    private String assignDate;

    @JsonKey("EntryByUserType")
    private String entryByUserType;

    @JsonKey("VehicleReturnLocationTime")
    private String vehicleReturnLocationTime;

    @JsonKey("AssignDateTime")
    private String assignDateTime;

    /**
     * Boxed Boolean with three states. Use Boolean.TRUE.equals(...) to test it, because unboxing a
     * null throws.
     */
    @JsonKey("IsActive")
    private Boolean isActive;

    @JsonKey("VehicleUserFullName")
    private String vehicleUserFullName;

    @JsonKey("AssignSupervisorFullName")
    private String assignSupervisorFullName;

    @JsonKey("IsDelete")
    private Boolean isDelete;

    @JsonKey("VehicleUserID")
    private Long vehicleUserId;

    @JsonKey("AssignSupervisorID")
    private Long assignSupervisorId;

    @JsonKey("JettingFinishMeterReading")
    private String jettingFinishMeterReading;

    @JsonKey("VehicleUserNameInHindi")
    private String vehicleUserNameInHindi;

    @JsonKey("AssignSupervisorNameInHindi")
    private String assignSupervisorNameInHindi;

    @JsonKey("JettingHose32Diameter120MeterLong")
    private String jettingHose32Diameter120MeterLong;

    @JsonKey("BookingFinishRemarks")
    private String bookingFinishRemarks;

    @JsonKey("AssignTime")
    private Object assignTime;

    @JsonKey("JettingNozzleDeChockingNozzle")
    private String jettingNozzleDeChockingNozzle;

    @JsonKey("LunchStartTime")
    private String lunchStartTime;

    @JsonKey("BalanceNozzleBombNozzle")
    private String balanceNozzleBombNozzle;

    @JsonKey("JettingStartMeterReading")
    private String jettingStartMeterReading;

    @JsonKey("LunchEndTime")
    private String lunchEndTime;

    @JsonKey("BookingApprovalRemarks")
    private Object bookingApprovalRemarks;

    @JsonKey("JettingSystem")
    private String jettingSystem;

    @JsonKey("LunchStartDateTime")
    private String lunchStartDateTime;

    @JsonKey("BookingApprovalStatus")
    private Object bookingApprovalStatus;

    @JsonKey("LogSheetImage")
    private String logSheetImage;

    @JsonKey("LunchEndDateTime")
    private String lunchEndDateTime;

    @JsonKey("BookingApprovalUserFullName")
    private Object bookingApprovalUserFullName;

    @JsonKey("ModifiedDate")
    private String modifiedDate;

    @JsonKey("BookingApprovalUserID")
    private Object bookingApprovalUserId;

    @JsonKey("NoOfCleanMachineHole")
    private String noOfCleanMachineHole;

    @JsonKey("BookingApprovalUserNameInHindi")
    private Object bookingApprovalUserNameInHindi;

    @JsonKey("ParkingEndAddress")
    private Object parkingEndAddress;

    @JsonKey("BookingApprovedBy")
    private Object bookingApprovedBy;

    @JsonKey("ParkingEndDateTime")
    private Object parkingEndDateTime;

    @JsonKey("BookingAssignStatus")
    private String bookingAssignStatus;

    /**
     * Parking coordinates are declared as Object while booking coordinates are String, so each
     * kind needs its own reading path.
     */
    @JsonKey("ParkingEndLatitude")
    private Object parkingEndLatitude;

    @JsonKey("BookingCompleteDateTime")
    private String bookingCompleteDateTime;

    @JsonKey("ParkingEndLongitude")
    private Object parkingEndLongitude;

    @JsonKey("BookingCompleteRemarks")
    private String bookingCompleteRemarks;

    @JsonKey("ParkingLocationID")
    private Long parkingLocationId;

    @JsonKey("BookingCompleteRemarksGujarati")
    private Object bookingCompleteRemarksGujarati;

    @JsonKey("ParkingLocationName")
    private String parkingLocationName;

    @JsonKey("BookingCompleteStatus")
    private String bookingCompleteStatus;

    @JsonKey("ParkingStartAddress")
    private Object parkingStartAddress;

    @JsonKey("BookingCompleteTime")
    private Object bookingCompleteTime;

    @JsonKey("ParkingStartDateTime")
    private Object parkingStartDateTime;

    @JsonKey("BookingCompleteUserFullName")
    private String bookingCompleteUserFullName;

    @JsonKey("ParkingStartLatitude")
    private Object parkingStartLatitude;

    @JsonKey("BookingCompleteUserID")
    private Long bookingCompleteUserId;

    @JsonKey("ParkingStartLongitude")
    private Object parkingStartLongitude;

    @JsonKey("BookingCompleteUserNameInHindi")
    private String bookingCompleteUserNameInHindi;

    /**
     * The key is matched exactly as written, including "Reffer".
     */
    @JsonKey("RefferBackAssignDate")
    private Object refferBackAssignDate;

    @JsonKey("BookingEndDataEntryByType")
    private String bookingEndDataEntryByType;

    @JsonKey("RefferBackStatus")
    private Object refferBackStatus;

    @JsonKey("BookingEndDataUpdateByType")
    private String bookingEndDataUpdateByType;

    @JsonKey("Shift")
    private String shift;

    @JsonKey("BookingFinishAddress")
    private String bookingFinishAddress;

    @JsonKey("SuctionHose5Diameter3MeterLong")
    private String suctionHose5Diameter3MeterLong;

    @JsonKey("BookingFinishDateTime")
    private String bookingFinishDateTime;

    @JsonKey("SuctionPumpFinishMeterReading")
    private String suctionPumpFinishMeterReading;

    /**
     * Getters return the stored references. Lists come back as the same instance, so a caller's
     * changes show up in this object.
     */
    public String getBookingStartLongitude() { return bookingStartLongitude; }

    public String getTotalTime() { return totalTime; }

    public String getBookingStartStatus() { return bookingStartStatus; }

    public Long getVehicleId() { return vehicleId; }

    public List<BookingCheckList> getBookingTaskCheckListDetail() { return bookingTaskCheckListDetail; }

    public String getVehicleLeaveParkingDateTime() { return vehicleLeaveParkingDateTime; }

    public Long getBookingTaskDetailId() { return bookingTaskDetailId; }

    public Object getVehicleLeaveParkingKiloMeter() { return vehicleLeaveParkingKiloMeter; }

    public List<BookingImage> getBookingTaskImageDetail() { return bookingTaskImageDetail; }

    public String getVehicleLeaveParkingOdometer() { return vehicleLeaveParkingOdometer; }

    public String getCreatedDate() { return createdDate; }

    public String getVehicleLeaveParkingTime() { return vehicleLeaveParkingTime; }

    public String getDeSiltingNozzleFlatNozzle() { return deSiltingNozzleFlatNozzle; }

    public String getVehicleNo() { return vehicleNo; }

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
     * May return null, which is neither true nor false.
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

    public String getTotalKiloMeter() { return totalKiloMeter; }

    public String getTotalMeter() { return totalMeter; }

    public String getTotalNoOfDranageLine() { return totalNoOfDranageLine; }

    public Object getTotalSuctionPumpUsageTime() { return totalSuctionPumpUsageTime; }

    public String getBookingFinishLatitude() { return bookingFinishLatitude; }

    public String getBookingFinishLongitude() { return bookingFinishLongitude; }

    public String getBookingFinishRemarks() { return bookingFinishRemarks; }

    public String getBookingFinishStatus() { return bookingFinishStatus; }

    public Long getBookingId() { return bookingId; }

    public String getBookingStartAddress() { return bookingStartAddress; }

    public String getBookingStartDateTime() { return bookingStartDateTime; }

    public String getBookingStartLatitude() { return bookingStartLatitude; }
}
