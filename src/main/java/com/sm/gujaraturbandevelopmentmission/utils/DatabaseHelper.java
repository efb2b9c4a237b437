/*
 * Keeps the app's offline copy of server data and of field entries in one SQLite file through
 * SQLiteOpenHelper. Each table's column list is a String array used twice: createTable builds the
 * CREATE TABLE statement from it, and the private values helper pairs it by position with the
 * arguments of an insert or update method, so parameter order must follow array order. Reads go
 * through rows, which turns each cursor row into a map from column name to string, and through
 * column, which keeps one value per row. getBookings and getDefects then turn those maps into JSON
 * objects and pass them to Gson to build model objects. Child tables such as task details, check
 * lists and images are linked to their parent only by matching ID text, with no foreign keys, so
 * each delete method clears only the tables it names.
 */
package com.sm.gujaraturbandevelopmentmission.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import api.model.BookingTask;
import api.model.DefectData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The offline store: check lists, parking locations, bookings with their task details, booking
 * check lists and images, defects with their check lists and images, and signatures. Every column
 * is TEXT and holds the value as given; column names are the API's JSON keys, so a row read back
 * as a map has the keys of the matching model. Rows come back as maps of column to value.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The file name SQLiteOpenHelper opens in the app's database folder; renaming it starts an
     * empty store and leaves the old file behind.
     */
    private static final String DATABASE_NAME = "GUDM.db";

    /**
     * Table names are joined straight into SQL strings by createTable and by every query below, so
     * each must stay a plain identifier with no spaces or quotes.
     */
    private static final String CHECK_LIST = "CheckList";
    private static final String PARKING_LOCATION = "ParkingLocation";
    private static final String BOOKING = "Booking";
    private static final String BOOKING_TASK_DETAIL = "BookingTaskDetail";
    private static final String BOOKING_CHECK_LIST = "BookingCheckList";
    private static final String BOOKING_IMAGE = "BookingImage";
    private static final String BOOKING_DEFECT = "BookingDefect";
    private static final String DEFECT_CHECK_LIST = "BookingDefectCheckList";
    private static final String DEFECT_IMAGE = "BookingDefectImage";
    private static final String DEFECT_SIGNATURE = "BookingDefectSignature";

    /**
     * The order of this array is the order of the parameters of insertCheckList; values() matches
     * them by index. Adding a column means adding a parameter in the same place. A new column
     * reaches an existing install only through onUpgrade, because onCreate runs just once per
     * database file.
     */
    private static final String[] CHECK_LIST_COLUMNS = {"CheckListID", "CompanyID", "ClientID",
            "CheckListTitle", "EntryByUserType", "EntryByUserID", "IsActive", "IsDelete",
            "CreatedDate", "ModifiedDate", "CheckListType"};

    /**
     * The parameters of insertParkingLocation follow this order one for one.
     */
    private static final String[] PARKING_COLUMNS = {"ParkingLocationID", "CompanyID", "StateID",
            "CityID", "ParkingLocationName", "Latitude", "Longitude", "Address", "EntryByUserType",
            "EntryByUserID", "IsActive", "IsDelete", "CreatedDate", "ModifiedDate"};

    /**
     * The parameters of insertOfflineBooking follow this order. RemarksLanguage is stored here but
     * removed again in getBookings before the row is parsed.
     */
    private static final String[] BOOKING_COLUMNS = {"BookingID", "CompanyID", "ClientID",
            "VehicleUserID", "BookingUserFullName", "BookingNo", "BookingDate", "BookingTypeID",
            "BookingDateTime", "ZoneID", "DistrictID", "MuncipalityID", "WardID", "CountryID",
            "StateID", "CityID", "Latitude", "RemarksMarathi", "Remarks", "BookingStatus",
            "Locality", "Longitude", "RemarksLanguage", "RemarksGujarati", "RemarksHindi",
            "AssignSupervisorID", "PriorityID", "ParkingLocationID", "Priority",
            "RefferBackStatus", "IsDelete", "EntryByUserID", "DistrictName", "EntryByUserType",
            "IsActive", "CountryName", "ModifiedDate", "BookingTypeName", "CityName", "WardName",
            "MuncipalityName"};

    /**
     * This table gets no autoincrement key from createTable; BookingTaskDetailID is a TEXT column
     * filled with the server's ID, so two inserts with the same ID both stay. The order here must
     * match the long parameter list of insertBookingTaskDetail.
     */
    private static final String[] TASK_DETAIL_COLUMNS = {"BookingTaskDetailID", "BookingID",
            "AssignSupervisorID", "AssignDate", "AssignTime", "AssignDateTime", "VehicleUserID",
            "VehicleID", "DriverID", "BookingAssignStatus",
            "DistanceFromParkingLocationToLocationOfWork", "ParkingStartDateTime",
            "ParkingStartLatitude", "ParkingStartLongitude", "ParkingStartAddress",
            "BookingStartDateTime", "BookingStartLatitude", "BookingStartLongitude",
            "BookingStartAddress", "BookingStartStatus", "ParkingLocationID",
            "VehicleLeaveParkingTime", "VehicleLeaveParkingDateTime",
            "VehicleLeaveParkingOdometer", "VehicleReachedLocationTime",
            "VehicleReachedLocationDateTime", "JettingStartMeterReading",
            "SuctionPumpStartMeterReading", "VehicleReachedLocationOdometer",
            "VehicleReturnLocationOdometer", "VehicleReachedParkingOdometer",
            "VehicleReturnLocationTime", "VehicleReturnLocationDateTime",
            "VehicleReachedParkingTime", "VehicleReachedParkingDateTime", "TotalTime",
            "TotalKiloMeter", "JettingFinishMeterReading", "SuctionPumpFinishMeterReading",
            "TotalJettingUsageTime", "TotalSuctionPumpUsageTime", "TotalNoOfDranageLine",
            "TotalMeter", "NoOfCleanMachineHole", "DrainageLine150to300mmDiaMeter",
            "DrainageLine301to600mmDiaMeter", "DrainageLine601to900mmDiaMeter",
            "DrainageLine901to1200mmDiaMeter", "JettingSystem", "SuctionSystem",
            "SuctionHose5Diameter3MeterLong", "JettingHose32Diameter120MeterLong",
            "JettingNozzleDeChockingNozzle", "DeSiltingNozzleFlatNozzle",
            "BalanceNozzleBombNozzle", "BookingFinishLatitude", "BookingFinishLongitude",
            "BookingFinishAddress", "BookingFinishStatus", "BookingFinishDateTime", "Shift",
            "VehicleLeaveParkingKiloMeter", "VehicleReachedLocationKiloMeter",
            "VehicleReturnLocationKiloMeter", "VehicleReachedParkingKiloMeter",
            "ParkingEndDateTime", "ParkingEndLatitude", "ParkingEndLongitude", "ParkingEndAddress",
            "BookingCompleteTime", "BookingCompleteDateTime", "BookingCompleteRemarks",
            "BookingCompleteRemarksGujarati", "TenderLiquidityDamagesCondition", "LogSheetImage",
            "BookingCompleteUserID", "BookingCompleteStatus", "BookingApprovedBy",
            "BookingApprovalUserID", "BookingApprovalRemarks", "BookingApprovalStatus",
            "RefferBackStatus", "RefferBackAssignDate", "EntryByUserType", "EntryByUserID",
            "IsActive", "IsDelete", "CreatedDate", "ModifiedDate", "BookingFinishRemarks",
            "LunchStartTime", "LunchEndTime", "LunchStartDateTime", "LunchEndDateTime"};

    /**
     * createTable adds an autoincrement BookingCheckListDetailID in front of these columns; it is
     * not in this array, so inserts leave it to SQLite.
     */
    private static final String[] BOOKING_CHECK_LIST_COLUMNS = {"BookingID", "BookingTaskDetailID",
            "CheckListID", "ScreenName", "IsActive", "IsDelete", "CreatedDate", "ModifiedDate"};

    /**
     * BookingImageDetailID is added as the autoincrement key, and the image read methods order by
     * it to return images in the order they were inserted.
     */
    private static final String[] BOOKING_IMAGE_COLUMNS = {"BookingID", "BookingTaskDetailID",
            "WorkImageType", "WorkImage", "IsActive", "IsDelete", "CreatedDate", "ModifiedDate"};

    /**
     * CreatedDate is set on insert, while ModifiedDate is not in this array; onCreate appends it
     * to the table as an extra column, so a newly inserted defect has a NULL ModifiedDate.
     */
    private static final String[] DEFECT_COLUMNS = {"BookingID", "BookingTaskDetailID", "UserID",
            "DefectName", "Latitude", "Longitude", "Address", "Remarks", "EntryByUserType",
            "EntryByUserID", "IsActive", "IsDelete", "DefectDataEntryDateTime", "CreatedDate",
            "BookingNo"};

    /**
     * Same as DEFECT_COLUMNS with CreatedDate swapped for ModifiedDate, so updateBookingDefect
     * rewrites ModifiedDate and leaves the creation date as it was inserted.
     */
    private static final String[] DEFECT_UPDATE_COLUMNS = {"BookingID", "BookingTaskDetailID",
            "UserID", "DefectName", "Latitude", "Longitude", "Address", "Remarks",
            "EntryByUserType", "EntryByUserID", "IsActive", "IsDelete", "DefectDataEntryDateTime",
            "ModifiedDate", "BookingNo"};

    /**
     * BookingDefectID here holds the text of the parent defect's autoincrement key; it is the link
     * that getDefectCheckListIds and the delete methods match on.
     */
    private static final String[] DEFECT_CHECK_LIST_COLUMNS = {"BookingDefectID", "CheckListID",
            "IsActive", "IsDelete", "CreatedDate", "ModifiedDate"};

    /**
     * Each row ties one image path to a defect by BookingDefectID; BookingDefectImageDetailID is
     * added as the key.
     */
    private static final String[] DEFECT_IMAGE_COLUMNS = {"BookingDefectID", "DefectImage",
            "IsActive", "IsDelete", "CreatedDate", "ModifiedDate"};

    /**
     * The rows carry booking and task detail IDs but no user ID; SignatureID is added as the
     * autoincrement key that deleteSignature takes.
     */
    private static final String[] SIGNATURE_COLUMNS = {"BookingID", "BookingTaskDetailID",
            "SupervisorUserSignatureImage", "MuncipalityUserSignatureImage",
            "BookingDefectSignatureImageDetailID", "DefectSignatureDataEntryDateTime",
            "DefectSignatureDataEntryUpdatedDateTime", "OldSupervisorUserSignatureImageName",
            "IsActive", "IsDelete", "CreatedDate", "ModifiedDate"};

    /**
     * The subset of task detail columns written when a booking is started; updateStartBooking
     * passes its values in exactly this order, so every other task detail column keeps its value.
     */
    private static final String[] START_COLUMNS = {"ParkingLocationID", "VehicleLeaveParkingTime",
            "VehicleReachedLocationTime", "VehicleLeaveParkingOdometer",
            "VehicleReachedLocationOdometer", "JettingStartMeterReading",
            "SuctionPumpStartMeterReading", "BookingStartLatitude", "BookingStartLongitude",
            "BookingStartAddress", "EntryByUserType", "EntryByUserID", "BookingStartStatus",
            "BookingStartDateTime"};

    /**
     * The subset written when a booking is finished, in the order of the value arguments of
     * updateFinishBooking; the start columns and server-only columns such as approval fields are
     * left untouched.
     */
    private static final String[] FINISH_COLUMNS = {"VehicleReturnLocationTime",
            "VehicleReturnLocationOdometer", "VehicleReachedParkingTime",
            "VehicleReachedParkingOdometer", "JettingFinishMeterReading",
            "SuctionPumpFinishMeterReading", "TotalNoOfDranageLine",
            "DrainageLine150to300mmDiaMeter", "DrainageLine301to600mmDiaMeter",
            "DrainageLine601to900mmDiaMeter", "DrainageLine901to1200mmDiaMeter", "JettingSystem",
            "SuctionSystem", "SuctionHose5Diameter3MeterLong", "JettingHose32Diameter120MeterLong",
            "JettingNozzleDeChockingNozzle", "DeSiltingNozzleFlatNozzle",
            "BalanceNozzleBombNozzle", "BookingFinishLatitude", "BookingFinishLongitude",
            "BookingFinishAddress", "Shift", "TotalJettingUsageTime", "TotalSuctionPumpUsageTime",
            "EntryByUserType", "EntryByUserID", "NoOfCleanMachineHole", "BookingFinishStatus",
            "BookingFinishDateTime", "BookingFinishRemarks", "LunchStartTime", "LunchEndTime",
            "LunchStartDateTime", "LunchEndDateTime"};

    /**
     * One Gson instance is shared by getBookings and getDefects to turn JSON objects built from
     * rows into BookingTask and DefectData.
     */
    private final Gson gson = new Gson();

    public DatabaseHelper(Context context) {
        // No cursor factory and schema version 1; SQLiteOpenHelper calls onCreate when the file
        // does not exist and compares this number with the stored one on every open.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, inside the transaction SQLiteOpenHelper opens for a new file; if any
        // statement fails, none of the tables are kept. Tables passed a null ID column have only
        // TEXT columns and no primary key.
        createTable(db, CHECK_LIST, null, CHECK_LIST_COLUMNS);
        createTable(db, PARKING_LOCATION, null, PARKING_COLUMNS);
        createTable(db, BOOKING, null, BOOKING_COLUMNS);
        createTable(db, BOOKING_TASK_DETAIL, null, TASK_DETAIL_COLUMNS);
        createTable(db, BOOKING_CHECK_LIST, "BookingCheckListDetailID", BOOKING_CHECK_LIST_COLUMNS);
        createTable(db, BOOKING_IMAGE, "BookingImageDetailID", BOOKING_IMAGE_COLUMNS);
        // The only call that uses the extra-columns argument: ModifiedDate goes after the
        // DEFECT_COLUMNS list, giving the defect table both date columns while the insert array
        // has only CreatedDate.
        createTable(db, BOOKING_DEFECT, "BookingDefectID", DEFECT_COLUMNS, "ModifiedDate");
        createTable(db, DEFECT_CHECK_LIST, "BookingDefectCheckListDetailID", DEFECT_CHECK_LIST_COLUMNS);
        createTable(db, DEFECT_IMAGE, "BookingDefectImageDetailID", DEFECT_IMAGE_COLUMNS);
        createTable(db, DEFECT_SIGNATURE, "SignatureID", SIGNATURE_COLUMNS);
    }

    /**
     * With the version fixed at 1 in the constructor, SQLiteOpenHelper has no higher version to
     * upgrade to, so this body is not reached.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Builds the statement from its parts; for example createTable(db, "X", "XID", {"A", "B"},
     * "C") yields CREATE TABLE X (XID INTEGER PRIMARY KEY AUTOINCREMENT, A TEXT, B TEXT, C TEXT),
     * and with a null idColumn it yields CREATE TABLE X (A TEXT, B TEXT, C TEXT).
     */
    private static void createTable(SQLiteDatabase db, String table, String idColumn, String[] columns, String... moreColumns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (");
        if (idColumn != null) {
            // The trailing comma and space here are why the column loop adds no separator before
            // index 0, in both the keyed and unkeyed case.
            sql.append(idColumn).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        }
        for (int i = 0; i < columns.length; i++) {
            // Index 0 gets no comma, so an empty columns array with a null idColumn would give a
            // table with no columns, which SQLite rejects.
            sql.append(i == 0 ? "" : ", ").append(columns[i]).append(" TEXT");
        }
        // Each extra column is written with a leading comma, so this assumes columns is not empty.
        for (String column : moreColumns) {
            sql.append(", ").append(column).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    /** Opens (and on first use creates) the store; call it before any other method. */
    public void createDatabase() throws IOException {
        // Opening the writable database is what creates the file and runs onCreate on first use;
        // later calls reuse the connection SQLiteOpenHelper keeps open.
        getWritableDatabase();
    }

    /**
     * SQLiteDatabase.insert returns the new row ID, or -1 when the insert fails rather than
     * throwing; neither value reaches the caller of these insert methods.
     */
    private void insert(String table, String[] columns, String... values) {
        getWritableDatabase().insert(table, null, values(columns, values));
    }

    /**
     * Pairs names and values by index: columns {"A", "B"} with values ("1", "2") gives A=1, B=2. A
     * null value is put as SQL NULL. values must have at least as many entries as columns,
     * otherwise indexing throws ArrayIndexOutOfBoundsException; any surplus values are ignored.
     */
    private static ContentValues values(String[] columns, String... values) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            row.put(columns[i], values[i]);
        }
        return row;
    }

    /**
     * A null where clause deletes every row of the table; args fill the ? placeholders in order.
     */
    private void delete(String table, String where, String... args) {
        getWritableDatabase().delete(table, where, args);
    }

    /**
     * Each column is read with getString, so stored numbers come back as text and SQL NULL comes
     * back as null in the map. The map keys are the result column names, which for SELECT * are
     * the table's own columns, including any autoincrement key.
     */
    private ArrayList<HashMap<String, String>> rows(String sql, String... args) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                HashMap<String, String> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor.close();
        }
        return rows;
    }

    /**
     * Keeps one value per row by taking the first entry of the row's map; a HashMap has no defined
     * order, so this only gives the intended value for a query that selects exactly one column.
     */
    private ArrayList<String> column(String sql, String... args) {
        ArrayList<String> values = new ArrayList<>();
        for (HashMap<String, String> row : rows(sql, args)) {
            values.add(row.values().iterator().next());
        }
        return values;
    }

    /**
     * A row as JSON for Gson: values stored as "null" (String.valueOf of a missing value) are
     * left out, so they read back as null rather than failing to parse as numbers.
     */
    private static JsonObject json(Map<String, String> row) {
        // Builds a flat object of string properties; Gson converts the strings to the model's
        // field types when the object is parsed.
        JsonObject object = new JsonObject();
        for (Map.Entry<String, String> entry : row.entrySet()) {
            // A row stored as {"Latitude": "null", "BookingNo": "B1"} becomes {"BookingNo": "B1"},
            // so Latitude stays at the model's default.
            if (entry.getValue() != null && !entry.getValue().equals("null")) {
                object.addProperty(entry.getKey(), entry.getValue());
            }
        }
        return object;
    }

    // Check lists

    public void clearCheckLists() {
        // A null where removes every check list of every type, leaving the table empty for a fresh
        // set of inserts.
        delete(CHECK_LIST, null);
    }

    public void insertCheckList(String checkListId, String companyId, String clientId, String checkListTitle,
            String entryByUserType, String entryByUserId, String isActive, String isDelete,
            String createdDate, String modifiedDate, String checkListType) {
        // The arguments are passed on in the order of CHECK_LIST_COLUMNS, which this parameter
        // list follows.
        insert(CHECK_LIST, CHECK_LIST_COLUMNS, checkListId, companyId, clientId, checkListTitle, entryByUserType, entryByUserId,
                isActive, isDelete, createdDate, modifiedDate, checkListType);
    }

    /** Check lists of one type ("Task", "Defect"); keys CheckListID, CheckListTitle, ... */
    public ArrayList<HashMap<String, String>> getCheckLists(String checkListType) {
        // The type is bound as a parameter and compared as exact text, so "task" does not match
        // rows stored as "Task".
        return rows("SELECT * FROM " + CHECK_LIST + " WHERE CheckListType = ?", checkListType);
    }

    // Parking locations

    public void clearParkingLocations() {
        // Removes all parking locations, whatever user or city they belong to.
        delete(PARKING_LOCATION, null);
    }

    public void insertParkingLocation(String parkingLocationId, String companyId, String stateId, String cityId,
            String parkingLocationName, String latitude, String longitude, String address,
            String entryByUserType, String entryByUserId, String isActive, String isDelete,
            String createdDate, String modifiedDate) {
        // Values follow PARKING_COLUMNS by position.
        insert(PARKING_LOCATION, PARKING_COLUMNS, parkingLocationId, companyId, stateId, cityId, parkingLocationName, latitude,
                longitude, address, entryByUserType, entryByUserId, isActive, isDelete, createdDate,
                modifiedDate);
    }

    /** All parking locations; keys ParkingLocationID, ParkingLocationName, ... */
    public ArrayList<HashMap<String, String>> getParkingLocations() {
        // No filter or ORDER BY, so rows come back in whatever order SQLite scans the table.
        return rows("SELECT * FROM " + PARKING_LOCATION);
    }

    // Bookings and their task details

    public void insertOfflineBooking(String bookingId, String companyId, String clientId, String vehicleUserId,
            String bookingUserFullName, String bookingNo, String bookingDate, String bookingTypeId,
            String bookingDateTime, String zoneId, String districtId, String muncipalityId,
            String wardId, String countryId, String stateId, String cityId, String latitude,
            String remarksMarathi, String remarks, String bookingStatus, String locality,
            String longitude, String remarksLanguage, String remarksGujarati, String remarksHindi,
            String assignSupervisorId, String priorityId, String parkingLocationId, String priority,
            String refferBackStatus, String isDelete, String entryByUserId, String districtName,
            String entryByUserType, String isActive, String countryName, String modifiedDate,
            String bookingTypeName, String cityName, String wardName, String muncipalityName) {
        // Values follow BOOKING_COLUMNS by position; a second call with the same BookingID adds a
        // second row, since the table has no key.
        insert(BOOKING, BOOKING_COLUMNS, bookingId, companyId, clientId, vehicleUserId, bookingUserFullName, bookingNo,
                bookingDate, bookingTypeId, bookingDateTime, zoneId, districtId, muncipalityId, wardId,
                countryId, stateId, cityId, latitude, remarksMarathi, remarks, bookingStatus, locality,
                longitude, remarksLanguage, remarksGujarati, remarksHindi, assignSupervisorId,
                priorityId, parkingLocationId, priority, refferBackStatus, isDelete, entryByUserId,
                districtName, entryByUserType, isActive, countryName, modifiedDate, bookingTypeName,
                cityName, wardName, muncipalityName);
    }

    public void insertBookingTaskDetail(String bookingTaskDetailId, String bookingId, String assignSupervisorId, String assignDate,
            String assignTime, String assignDateTime, String vehicleUserId, String vehicleId,
            String driverId, String bookingAssignStatus,
            String distanceFromParkingLocationToLocationOfWork, String parkingStartDateTime,
            String parkingStartLatitude, String parkingStartLongitude, String parkingStartAddress,
            String bookingStartDateTime, String bookingStartLatitude, String bookingStartLongitude,
            String bookingStartAddress, String bookingStartStatus, String parkingLocationId,
            String vehicleLeaveParkingTime, String vehicleLeaveParkingDateTime,
            String vehicleLeaveParkingOdometer, String vehicleReachedLocationTime,
            String vehicleReachedLocationDateTime, String jettingStartMeterReading,
            String suctionPumpStartMeterReading, String vehicleReachedLocationOdometer,
            String vehicleReturnLocationOdometer, String vehicleReachedParkingOdometer,
            String vehicleReturnLocationTime, String vehicleReturnLocationDateTime,
            String vehicleReachedParkingTime, String vehicleReachedParkingDateTime, String totalTime,
            String totalKiloMeter, String jettingFinishMeterReading,
            String suctionPumpFinishMeterReading, String totalJettingUsageTime,
            String totalSuctionPumpUsageTime, String totalNoOfDranageLine, String totalMeter,
            String noOfCleanMachineHole, String drainageLine150to300mmDiaMeter,
            String drainageLine301to600mmDiaMeter, String drainageLine601to900mmDiaMeter,
            String drainageLine901to1200mmDiaMeter, String jettingSystem, String suctionSystem,
            String suctionHose5Diameter3MeterLong, String jettingHose32Diameter120MeterLong,
            String jettingNozzleDeChockingNozzle, String deSiltingNozzleFlatNozzle,
            String balanceNozzleBombNozzle, String bookingFinishLatitude,
            String bookingFinishLongitude, String bookingFinishAddress, String bookingFinishStatus,
            String bookingFinishDateTime, String shift, String vehicleLeaveParkingKiloMeter,
            String vehicleReachedLocationKiloMeter, String vehicleReturnLocationKiloMeter,
            String vehicleReachedParkingKiloMeter, String parkingEndDateTime,
            String parkingEndLatitude, String parkingEndLongitude, String parkingEndAddress,
            String bookingCompleteTime, String bookingCompleteDateTime, String bookingCompleteRemarks,
            String bookingCompleteRemarksGujarati, String tenderLiquidityDamagesCondition,
            String logSheetImage, String bookingCompleteUserId, String bookingCompleteStatus,
            String bookingApprovedBy, String bookingApprovalUserId, String bookingApprovalRemarks,
            String bookingApprovalStatus, String refferBackStatus, String refferBackAssignDate,
            String entryByUserType, String entryByUserId, String isActive, String isDelete,
            String createdDate, String modifiedDate, String bookingFinishRemarks,
            String lunchStartTime, String lunchEndTime, String lunchStartDateTime,
            String lunchEndDateTime) {
        // Values follow TASK_DETAIL_COLUMNS by position; with this many parameters, a swap of two
        // neighbours compiles silently because every type is String.
        insert(BOOKING_TASK_DETAIL, TASK_DETAIL_COLUMNS, bookingTaskDetailId, bookingId, assignSupervisorId, assignDate, assignTime,
                assignDateTime, vehicleUserId, vehicleId, driverId, bookingAssignStatus,
                distanceFromParkingLocationToLocationOfWork, parkingStartDateTime,
                parkingStartLatitude, parkingStartLongitude, parkingStartAddress, bookingStartDateTime,
                bookingStartLatitude, bookingStartLongitude, bookingStartAddress, bookingStartStatus,
                parkingLocationId, vehicleLeaveParkingTime, vehicleLeaveParkingDateTime,
                vehicleLeaveParkingOdometer, vehicleReachedLocationTime,
                vehicleReachedLocationDateTime, jettingStartMeterReading, suctionPumpStartMeterReading,
                vehicleReachedLocationOdometer, vehicleReturnLocationOdometer,
                vehicleReachedParkingOdometer, vehicleReturnLocationTime,
                vehicleReturnLocationDateTime, vehicleReachedParkingTime,
                vehicleReachedParkingDateTime, totalTime, totalKiloMeter, jettingFinishMeterReading,
                suctionPumpFinishMeterReading, totalJettingUsageTime, totalSuctionPumpUsageTime,
                totalNoOfDranageLine, totalMeter, noOfCleanMachineHole, drainageLine150to300mmDiaMeter,
                drainageLine301to600mmDiaMeter, drainageLine601to900mmDiaMeter,
                drainageLine901to1200mmDiaMeter, jettingSystem, suctionSystem,
                suctionHose5Diameter3MeterLong, jettingHose32Diameter120MeterLong,
                jettingNozzleDeChockingNozzle, deSiltingNozzleFlatNozzle, balanceNozzleBombNozzle,
                bookingFinishLatitude, bookingFinishLongitude, bookingFinishAddress,
                bookingFinishStatus, bookingFinishDateTime, shift, vehicleLeaveParkingKiloMeter,
                vehicleReachedLocationKiloMeter, vehicleReturnLocationKiloMeter,
                vehicleReachedParkingKiloMeter, parkingEndDateTime, parkingEndLatitude,
                parkingEndLongitude, parkingEndAddress, bookingCompleteTime, bookingCompleteDateTime,
                bookingCompleteRemarks, bookingCompleteRemarksGujarati,
                tenderLiquidityDamagesCondition, logSheetImage, bookingCompleteUserId,
                bookingCompleteStatus, bookingApprovedBy, bookingApprovalUserId,
                bookingApprovalRemarks, bookingApprovalStatus, refferBackStatus, refferBackAssignDate,
                entryByUserType, entryByUserId, isActive, isDelete, createdDate, modifiedDate,
                bookingFinishRemarks, lunchStartTime, lunchEndTime, lunchStartDateTime,
                lunchEndDateTime);
    }

    /**
     * The user's bookings of one date (BookingDate as stored), all numbers when bookingNo is
     * empty, each with its task details, in the shape the booking list reply has.
     */
    public List<BookingTask> getBookings(String userId, String date, String bookingNo) {
        // Runs one query for the bookings and then one more per booking for its task details.
        List<BookingTask> bookings = new ArrayList<>();
        // bookingNo is bound twice: with "" the clause reads '' = '' and matches every number, and
        // with "B12" it reads 'B12' = '' OR BookingNo = 'B12'. A null bookingNo is turned into ""
        // first, since rawQuery arguments are strings.
        for (HashMap<String, String> row : rows("SELECT * FROM " + BOOKING
                + " WHERE VehicleUserID = ? AND BookingDate = ? AND (? = '' OR BookingNo = ?)",
                userId, date, bookingNo == null ? "" : bookingNo, bookingNo == null ? "" : bookingNo)) {
            // The language list is stored as text and is not read back.
            row.remove("RemarksLanguage");
            // json() drops values stored as "null", so numeric fields that were saved as the text
            // "null" are left at their defaults instead of failing to parse.
            JsonObject booking = json(row);
            JsonArray details = new JsonArray();
            // The booking's own BookingID text selects its task details.
            for (HashMap<String, String> detail : getBookingTaskDetails(row.get("BookingID"))) {
                details.add(json(detail));
            }
            // Adds the task details under the key BookingTaskDetail, the name Gson maps to the
            // booking's detail list; an empty array is added when a booking has none.
            booking.add("BookingTaskDetail", details);
            // Gson fills only fields whose names match the column names, so a column renamed here
            // but not in BookingTask is silently dropped.
            bookings.add(gson.fromJson(booking, BookingTask.class));
        }
        return bookings;
    }

    /** The booking row (keys BookingID, BookingNo, ...). */
    public ArrayList<HashMap<String, String>> getBookingDetails(String bookingId) {
        // Returns a list that is empty when no booking has this ID, and has more than one row if
        // the same booking was inserted twice.
        return rows("SELECT * FROM " + BOOKING + " WHERE BookingID = ?", bookingId);
    }

    /**
     * The task detail rows of a booking with the keys of the task detail JSON; values stored as
     * "null" are left out, so a row can be read back as a BookingTaskDetail.
     */
    public ArrayList<HashMap<String, String>> getBookingTaskDetails(String bookingId) {
        // The rows keep their full task detail columns until null-like values are removed below.
        ArrayList<HashMap<String, String>> details = rows("SELECT * FROM " + BOOKING_TASK_DETAIL + " WHERE BookingID = ?", bookingId);
        for (HashMap<String, String> detail : details) {
            // Removing through the values view drops the whole entry from the map, so
            // {"TotalTime": "null", "Shift": "1"} becomes {"Shift": "1"} and the key is absent,
            // not mapped to null.
            detail.values().removeIf(value -> value == null || value.equals("null"));
        }
        return details;
    }

    public ArrayList<String> getBookingTaskDetailIds(String bookingId) {
        // One entry per task detail row of the booking, in table order.
        return column("SELECT BookingTaskDetailID FROM " + BOOKING_TASK_DETAIL + " WHERE BookingID = ?", bookingId);
    }

    /** Task detail rows of the user's bookings that were started or finished here. */
    public ArrayList<HashMap<String, String>> getPendingBookings(String userId) {
        // t.* keeps only task detail columns, and a booking with several task details gives one
        // row each. BookingStatus must be exactly 'Started' or 'Finished'; other spellings are not
        // matched.
        return rows("SELECT t.* FROM " + BOOKING_TASK_DETAIL + " t JOIN " + BOOKING + " b ON b.BookingID = t.BookingID"
                + " WHERE b.VehicleUserID = ? AND b.BookingStatus IN ('Started', 'Finished')", userId);
    }

    public void updateStartBooking(String bookingId, String bookingTaskDetailId, String parkingLocationId, String vehicleLeaveParkingTime,
            String vehicleReachedLocationTime, String vehicleLeaveParkingOdometer,
            String vehicleReachedLocationOdometer, String jettingStartMeterReading,
            String suctionPumpStartMeterReading, String bookingStartLatitude,
            String bookingStartLongitude, String bookingStartAddress, String entryByUserType,
            String entryByUserId, String bookingStartStatus, String bookingStartDateTime) {
        // Only START_COLUMNS are written; both IDs must match, and when no row matches, SQLite
        // changes nothing and the count it returns is dropped.
        getWritableDatabase().update(BOOKING_TASK_DETAIL, values(START_COLUMNS, parkingLocationId, vehicleLeaveParkingTime, vehicleReachedLocationTime,
                vehicleLeaveParkingOdometer, vehicleReachedLocationOdometer, jettingStartMeterReading,
                suctionPumpStartMeterReading, bookingStartLatitude, bookingStartLongitude,
                bookingStartAddress, entryByUserType, entryByUserId, bookingStartStatus,
                bookingStartDateTime),
                "BookingID = ? AND BookingTaskDetailID = ?", new String[]{bookingId, bookingTaskDetailId});
    }

    public void updateFinishBooking(String bookingId, String bookingTaskDetailId, String vehicleReturnLocationTime, String vehicleReturnLocationOdometer,
            String vehicleReachedParkingTime, String vehicleReachedParkingOdometer,
            String jettingFinishMeterReading, String suctionPumpFinishMeterReading,
            String totalNoOfDranageLine, String drainageLine150to300mmDiaMeter,
            String drainageLine301to600mmDiaMeter, String drainageLine601to900mmDiaMeter,
            String drainageLine901to1200mmDiaMeter, String jettingSystem, String suctionSystem,
            String suctionHose5Diameter3MeterLong, String jettingHose32Diameter120MeterLong,
            String jettingNozzleDeChockingNozzle, String deSiltingNozzleFlatNozzle,
            String balanceNozzleBombNozzle, String bookingFinishLatitude,
            String bookingFinishLongitude, String bookingFinishAddress, String shift,
            String totalJettingUsageTime, String totalSuctionPumpUsageTime, String entryByUserType,
            String entryByUserId, String noOfCleanMachineHole, String bookingFinishStatus,
            String bookingFinishDateTime, String bookingFinishRemarks, String lunchStartTime,
            String lunchEndTime, String lunchStartDateTime, String lunchEndDateTime) {
        // Writes only FINISH_COLUMNS on the row matching both IDs; arguments go in FINISH_COLUMNS
        // order.
        getWritableDatabase().update(BOOKING_TASK_DETAIL, values(FINISH_COLUMNS, vehicleReturnLocationTime, vehicleReturnLocationOdometer, vehicleReachedParkingTime,
                vehicleReachedParkingOdometer, jettingFinishMeterReading,
                suctionPumpFinishMeterReading, totalNoOfDranageLine, drainageLine150to300mmDiaMeter,
                drainageLine301to600mmDiaMeter, drainageLine601to900mmDiaMeter,
                drainageLine901to1200mmDiaMeter, jettingSystem, suctionSystem,
                suctionHose5Diameter3MeterLong, jettingHose32Diameter120MeterLong,
                jettingNozzleDeChockingNozzle, deSiltingNozzleFlatNozzle, balanceNozzleBombNozzle,
                bookingFinishLatitude, bookingFinishLongitude, bookingFinishAddress, shift,
                totalJettingUsageTime, totalSuctionPumpUsageTime, entryByUserType, entryByUserId,
                noOfCleanMachineHole, bookingFinishStatus, bookingFinishDateTime, bookingFinishRemarks,
                lunchStartTime, lunchEndTime, lunchStartDateTime, lunchEndDateTime),
                "BookingID = ? AND BookingTaskDetailID = ?", new String[]{bookingId, bookingTaskDetailId});
    }

    public void updateBookingStatus(String bookingId, String bookingStatus) {
        ContentValues row = new ContentValues();
        // Only the status changes; updateBookingStatus is the step that moves a booking into or
        // out of getPendingBookings.
        row.put("BookingStatus", bookingStatus);
        getWritableDatabase().update(BOOKING, row, "BookingID = ?", new String[]{bookingId});
    }

    /** Removes a booking with its task details and check lists. */
    public void deleteBooking(String bookingId) {
        // Each delete matches the BookingID text in its own table; with no foreign keys between
        // them, the order of the three deletes has no effect on the result.
        delete(BOOKING, "BookingID = ?", bookingId);
        delete(BOOKING_TASK_DETAIL, "BookingID = ?", bookingId);
        delete(BOOKING_CHECK_LIST, "BookingID = ?", bookingId);
    }

    /** Removes the booking rows of a user. */
    public void deleteBookingDetails(String userId) {
        // Matches the VehicleUserID column of the booking table only; the user's task detail rows
        // need deleteBookingTasks.
        delete(BOOKING, "VehicleUserID = ?", userId);
    }

    /** Removes the task detail rows of a user. */
    public void deleteBookingTasks(String userId) {
        // Uses the VehicleUserID stored on each task detail row, not the one on its booking, so a
        // detail saved with another vehicle user stays.
        delete(BOOKING_TASK_DETAIL, "VehicleUserID = ?", userId);
    }

    // Booking check lists and images

    public void insertBookingCheckList(String bookingId, String bookingTaskDetailId, String checkListId, String screenName,
            String isActive, String isDelete, String createdDate, String modifiedDate) {
        // Values follow BOOKING_CHECK_LIST_COLUMNS by position; the row key is generated by
        // SQLite.
        insert(BOOKING_CHECK_LIST, BOOKING_CHECK_LIST_COLUMNS, bookingId, bookingTaskDetailId, checkListId, screenName, isActive, isDelete,
                createdDate, modifiedDate);
    }

    public ArrayList<String> getBookingCheckListIds(String bookingId) {
        // Collects check list IDs across every task detail and screen of the booking; the same ID
        // stored twice appears twice.
        return column("SELECT CheckListID FROM " + BOOKING_CHECK_LIST + " WHERE BookingID = ?", bookingId);
    }

    public void deleteBookingCheckLists(String bookingId) {
        delete(BOOKING_CHECK_LIST, "BookingID = ?", bookingId);
    }

    public void insertBookingImage(String bookingId, String bookingTaskDetailId, String workImageType, String workImage,
            String isActive, String isDelete, String createdDate, String modifiedDate) {
        // Values follow BOOKING_IMAGE_COLUMNS by position; the stored image is the text given,
        // such as a file path.
        insert(BOOKING_IMAGE, BOOKING_IMAGE_COLUMNS, bookingId, bookingTaskDetailId, workImageType, workImage, isActive, isDelete,
                createdDate, modifiedDate);
    }

    /** Image paths of a booking of one type ("Start", "Finish"), oldest first. */
    public ArrayList<String> getBookingImagePaths(String bookingId, String workImageType) {
        // Ordering by the autoincrement key returns images in insertion order.
        return column("SELECT WorkImage FROM " + BOOKING_IMAGE + " WHERE BookingID = ? AND WorkImageType = ?"
                + " ORDER BY BookingImageDetailID", bookingId, workImageType);
    }

    /** Row ids of the same images, in the same order as getBookingImagePaths. */
    public ArrayList<String> getBookingImageIds(String bookingId, String workImageType) {
        // Same filter and order as getBookingImagePaths, so index i in both lists names the same
        // row as long as no image is inserted or deleted between the two calls.
        return column("SELECT BookingImageDetailID FROM " + BOOKING_IMAGE + " WHERE BookingID = ? AND WorkImageType = ?"
                + " ORDER BY BookingImageDetailID", bookingId, workImageType);
    }

    public void deleteBookingImages(String bookingId, String workImageType) {
        // Removes all images of the booking of that type in one statement.
        delete(BOOKING_IMAGE, "BookingID = ? AND WorkImageType = ?", bookingId, workImageType);
    }

    // Defects

    public void insertBookingDefect(String bookingId, String bookingTaskDetailId, String userId, String defectName,
            String latitude, String longitude, String address, String remarks, String entryByUserType,
            String entryByUserId, String isActive, String isDelete, String defectDataEntryDateTime,
            String createdDate, String bookingNo) {
        // SQLite assigns BookingDefectID; ModifiedDate stays NULL until updateBookingDefect writes
        // it.
        insert(BOOKING_DEFECT, DEFECT_COLUMNS, bookingId, bookingTaskDetailId, userId, defectName, latitude, longitude, address,
                remarks, entryByUserType, entryByUserId, isActive, isDelete, defectDataEntryDateTime,
                createdDate, bookingNo);
    }

    public void updateBookingDefect(String bookingDefectId, String bookingId, String bookingTaskDetailId, String userId, String defectName,
            String latitude, String longitude, String address, String remarks, String entryByUserType,
            String entryByUserId, String isActive, String isDelete, String defectDataEntryDateTime,
            String modifiedDate, String bookingNo) {
        // Overwrites every column of DEFECT_UPDATE_COLUMNS on the matching defect, so a null
        // argument clears that column rather than keeping the old value.
        getWritableDatabase().update(BOOKING_DEFECT, values(DEFECT_UPDATE_COLUMNS, bookingId, bookingTaskDetailId, userId, defectName, latitude, longitude, address,
                remarks, entryByUserType, entryByUserId, isActive, isDelete, defectDataEntryDateTime,
                modifiedDate, bookingNo),
                "BookingDefectID = ?", new String[]{bookingDefectId});
    }

    /** Defect rows of a booking, newest first (keys BookingDefectID, DefectName, ...). */
    public ArrayList<HashMap<String, String>> getBookingDefects(String bookingId) {
        // Sorted by the autoincrement key in descending order, so the last inserted defect comes
        // first.
        return rows("SELECT * FROM " + BOOKING_DEFECT + " WHERE BookingID = ? ORDER BY BookingDefectID DESC", bookingId);
    }

    /** The user's defects of a booking, oldest first. */
    public List<DefectData> getDefects(String userId, String bookingId) {
        // Rows are parsed one by one with the same null filtering as getBookings.
        List<DefectData> defects = new ArrayList<>();
        for (HashMap<String, String> row : rows("SELECT * FROM " + BOOKING_DEFECT
                + " WHERE UserID = ? AND BookingID = ? ORDER BY BookingDefectID", userId, bookingId)) {
            // The BookingDefectID key is part of the row, so it reaches DefectData when the model
            // has a field of that name.
            defects.add(gson.fromJson(json(row), DefectData.class));
        }
        return defects;
    }

    /** The user's defect rows, of one booking or of all when bookingId is empty. */
    public ArrayList<HashMap<String, String>> getPendingDefects(String userId, String bookingId) {
        // bookingId is bound twice, so "" turns off the booking filter as in getBookings; rows are
        // ordered by insertion.
        return rows("SELECT * FROM " + BOOKING_DEFECT + " WHERE UserID = ? AND (? = '' OR BookingID = ?)"
                + " ORDER BY BookingDefectID", userId, bookingId, bookingId);
    }

    public void deleteDefects(String userId) {
        // Removes only the defect rows; their check lists and images are cleared by
        // deleteUserDefectCheckLists and deleteUserDefectImages.
        delete(BOOKING_DEFECT, "UserID = ?", userId);
    }

    public void deleteDefect(String bookingDefectId) {
        // Only the defect row goes; its check list and image rows remain until
        // deleteDefectCheckLists and deleteDefectImages, or one of the user-wide deletes, which
        // also catch defects no longer stored.
        delete(BOOKING_DEFECT, "BookingDefectID = ?", bookingDefectId);
    }

    public void insertDefectCheckList(String bookingDefectId, String checkListId, String isActive, String isDelete,
            String createdDate, String modifiedDate) {
        // Values follow DEFECT_CHECK_LIST_COLUMNS by position.
        insert(DEFECT_CHECK_LIST, DEFECT_CHECK_LIST_COLUMNS, bookingDefectId, checkListId, isActive, isDelete, createdDate, modifiedDate);
    }

    public ArrayList<String> getDefectCheckListIds(String bookingDefectId) {
        // All check list IDs recorded for the defect, duplicates included.
        return column("SELECT CheckListID FROM " + DEFECT_CHECK_LIST + " WHERE BookingDefectID = ?", bookingDefectId);
    }

    public void deleteDefectCheckLists(String bookingDefectId) {
        // Clears the defect's check list rows.
        delete(DEFECT_CHECK_LIST, "BookingDefectID = ?", bookingDefectId);
    }

    /** Check lists of the user's defects, and of defects no longer stored. */
    public void deleteUserDefectCheckLists(String userId) {
        // The NOT IN branch also matches rows whose defect is already gone, so this still clears a
        // user's check lists after deleteDefects has removed the parent rows, and it removes other
        // users' orphaned rows too.
        delete(DEFECT_CHECK_LIST, "BookingDefectID IN (SELECT BookingDefectID FROM " + BOOKING_DEFECT + " WHERE UserID = ?)"
                + " OR BookingDefectID NOT IN (SELECT BookingDefectID FROM " + BOOKING_DEFECT + ")", userId);
    }

    public void insertDefectImage(String bookingDefectId, String defectImage, String isActive, String isDelete,
            String createdDate, String modifiedDate) {
        // Values follow DEFECT_IMAGE_COLUMNS by position.
        insert(DEFECT_IMAGE, DEFECT_IMAGE_COLUMNS, bookingDefectId, defectImage, isActive, isDelete, createdDate, modifiedDate);
    }

    public ArrayList<String> getDefectImagePaths(String bookingDefectId) {
        // Image paths of the defect in insertion order.
        return column("SELECT DefectImage FROM " + DEFECT_IMAGE + " WHERE BookingDefectID = ?"
                + " ORDER BY BookingDefectImageDetailID", bookingDefectId);
    }

    /** Row ids of the same images, in the same order as getDefectImagePaths. */
    public ArrayList<String> getDefectImageIds(String bookingDefectId) {
        // Uses the same filter and order as getDefectImagePaths, so the two lists line up index by
        // index.
        return column("SELECT BookingDefectImageDetailID FROM " + DEFECT_IMAGE + " WHERE BookingDefectID = ?"
                + " ORDER BY BookingDefectImageDetailID", bookingDefectId);
    }

    public void deleteDefectImages(String bookingDefectId) {
        // Removes every image row of the defect at once.
        delete(DEFECT_IMAGE, "BookingDefectID = ?", bookingDefectId);
    }

    /** Images of the user's defects, and of defects no longer stored. */
    public void deleteUserDefectImages(String userId) {
        // Same two branches as deleteUserDefectCheckLists, so calling it after deleteDefects still
        // removes the user's images as orphans.
        delete(DEFECT_IMAGE, "BookingDefectID IN (SELECT BookingDefectID FROM " + BOOKING_DEFECT + " WHERE UserID = ?)"
                + " OR BookingDefectID NOT IN (SELECT BookingDefectID FROM " + BOOKING_DEFECT + ")", userId);
    }

    // Signatures

    public void insertDefectSignature(String bookingId, String bookingTaskDetailId, String supervisorUserSignatureImage,
            String muncipalityUserSignatureImage, String bookingDefectSignatureImageDetailId,
            String defectSignatureDataEntryDateTime, String defectSignatureDataEntryUpdatedDateTime,
            String oldSupervisorUserSignatureImageName, String isActive, String isDelete,
            String createdDate, String modifiedDate) {
        // Values follow SIGNATURE_COLUMNS by position; SignatureID is generated.
        insert(DEFECT_SIGNATURE, SIGNATURE_COLUMNS, bookingId, bookingTaskDetailId, supervisorUserSignatureImage,
                muncipalityUserSignatureImage, bookingDefectSignatureImageDetailId,
                defectSignatureDataEntryDateTime, defectSignatureDataEntryUpdatedDateTime,
                oldSupervisorUserSignatureImageName, isActive, isDelete, createdDate, modifiedDate);
    }

    /**
     * Signature rows waiting for upload. The rows carry no user (the signature screen stores
     * none), so every stored signature is returned.
     */
    public ArrayList<HashMap<String, String>> getPendingSignatures(String userId) {
        // Ordered by the autoincrement key, so signatures come back in the order they were saved;
        // the userId argument is not used in the query.
        return rows("SELECT * FROM " + DEFECT_SIGNATURE + " ORDER BY SignatureID");
    }

    public void deleteSignature(String signatureId) {
        // Takes the SignatureID value read from a row of getPendingSignatures.
        delete(DEFECT_SIGNATURE, "SignatureID = ?", signatureId);
    }

    public void clearSignatures() {
        // A null where empties the signature table for every booking.
        delete(DEFECT_SIGNATURE, null);
    }
}
