/*
 * Holds one user as Gson decodes it from the login reply: identity and name fields, the assigned
 * vehicle and licence, office and personal contacts, local and permanent addresses, and login
 * status. Every field is a String, IDs included, so nothing is converted on decode and a missing
 * key just leaves null. The class has getters only, and getLoginOtp is cased differently from its
 * field loginOTP.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

/**
 * One user of the login reply (User/setUserLogin). Each key is the ProfileKeys value the
 * login screen stores it under.
 */
public class UserDetail {
    /**
     * Local and permanent addresses come as parallel groups, and each gives country, state and
     * city as both an ID and a name.
     */
    @SerializedName("LocalAddress")
    private String localAddress;

    @SerializedName("LocalCountryID")
    private String localCountryId;

    @SerializedName("LocalCountryName")
    private String localCountryName;

    @SerializedName("LocalStateID")
    private String localStateId;

    @SerializedName("LocalStateName")
    private String localStateName;

    @SerializedName("LocalCityID")
    private String localCityId;

    @SerializedName("LocalCityName")
    private String localCityName;

    @SerializedName("OfficeMobileNo")
    private String officeMobileNo;

    @SerializedName("OfficeEmail")
    private String officeEmail;

    /**
     * This is the vehicle assigned to the user. DefectTabFragment sends the user's own ID as
     * VehicleUserID, not this vehicle ID.
     */
    @SerializedName("VehicleID")
    private String vehicleId;

    @SerializedName("VehicleNo")
    private String vehicleNo;

    /**
     * Licence details are plain text, and ValidUpto is a date string with no format enforced here.
     */
    @SerializedName("LicenseNo")
    private String licenseNo;

    @SerializedName("IssuingAuthority")
    private String issuingAuthority;

    @SerializedName("ValidUpto")
    private String validUpto;

    @SerializedName("Note")
    private String note;

    @SerializedName("Guarantor")
    private String guarantor;

    /**
     * LogInOutStatus and LogInOutTime are passed through as text; nothing in this class interprets
     * them.
     */
    @SerializedName("LogInOutStatus")
    private String logInOutStatus;

    @SerializedName("LogInOutTime")
    private String logInOutTime;

    @SerializedName("EntryByUserType")
    private String entryByUserType;

    @SerializedName("EntryByUserID")
    private String entryByUserId;

    /**
     * UserID, CompanyID and ClientID are Strings here. DefectTabFragment posts the stored
     * ProfileKeys.userId, companyId and clientId values as VehicleUserID, CompanyID and ClientID.
     */
    @SerializedName("UserID")
    private String userId;

    @SerializedName("CompanyID")
    private String companyId;

    @SerializedName("CompanyName")
    private String companyName;

    @SerializedName("ClientID")
    private String clientId;

    @SerializedName("ClientName")
    private String clientName;

    /**
     * The user type comes as two strings, an ID in UserTypeID and a name in UserType.
     */
    @SerializedName("UserTypeID")
    private String userTypeId;

    @SerializedName("UserType")
    private String userType;

    @SerializedName("UserCode")
    private String userCode;

    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("MiddleName")
    private String middleName;

    @SerializedName("LastName")
    private String lastName;

    /**
     * FullName is sent alongside the first, middle and last names; nothing here builds it from the
     * parts.
     */
    @SerializedName("FullName")
    private String fullName;

    @SerializedName("NameInHindi")
    private String nameInHindi;

    @SerializedName("GuardianName")
    private String guardianName;

    /**
     * Held as a plain String, and exposed through getLoginOtp.
     */
    @SerializedName("LoginOTP")
    private String loginOTP;

    @SerializedName("DateOfBirth")
    private String dateOfBirth;

    /**
     * UserImage is kept as the string sent; no URL base is added here.
     */
    @SerializedName("UserImage")
    private String userImage;

    @SerializedName("PermanentCountryID")
    private String permanentCountryId;

    @SerializedName("PermanentCountryName")
    private String permanentCountryName;

    @SerializedName("PermanentStateID")
    private String permanentStateId;

    @SerializedName("PermanentStateName")
    private String permanentStateName;

    @SerializedName("PermanentCityID")
    private String permanentCityId;

    @SerializedName("PermanentCityName")
    private String permanentCityName;

    @SerializedName("PermanentAddress")
    private String permanentAddress;

    @SerializedName("PersonalEmail")
    private String personalEmail;

    /**
     * The personal mobile number and email are kept separately from the office pair at
     * OfficeMobileNo and OfficeEmail.
     */
    @SerializedName("PersonalMobileNo")
    private String personalMobileNo;

    public String getLocalAddress() { return localAddress; }

    public String getLocalCountryId() { return localCountryId; }

    public String getLocalCountryName() { return localCountryName; }

    public String getLocalStateId() { return localStateId; }

    public String getLocalStateName() { return localStateName; }

    public String getLocalCityId() { return localCityId; }

    public String getLocalCityName() { return localCityName; }

    public String getOfficeMobileNo() { return officeMobileNo; }

    public String getOfficeEmail() { return officeEmail; }

    public String getVehicleId() { return vehicleId; }

    public String getVehicleNo() { return vehicleNo; }

    public String getLicenseNo() { return licenseNo; }

    public String getIssuingAuthority() { return issuingAuthority; }

    public String getValidUpto() { return validUpto; }

    public String getNote() { return note; }

    public String getGuarantor() { return guarantor; }

    public String getLogInOutStatus() { return logInOutStatus; }

    public String getLogInOutTime() { return logInOutTime; }

    public String getEntryByUserType() { return entryByUserType; }

    public String getEntryByUserId() { return entryByUserId; }

    public String getUserId() { return userId; }

    public String getCompanyId() { return companyId; }

    public String getCompanyName() { return companyName; }

    public String getClientId() { return clientId; }

    public String getClientName() { return clientName; }

    public String getUserTypeId() { return userTypeId; }

    public String getUserType() { return userType; }

    public String getUserCode() { return userCode; }

    public String getFirstName() { return firstName; }

    public String getMiddleName() { return middleName; }

    public String getLastName() { return lastName; }

    public String getFullName() { return fullName; }

    public String getNameInHindi() { return nameInHindi; }

    public String getGuardianName() { return guardianName; }

    public String getLoginOtp() { return loginOTP; }

    public String getDateOfBirth() { return dateOfBirth; }

    public String getUserImage() { return userImage; }

    public String getPermanentCountryId() { return permanentCountryId; }

    public String getPermanentCountryName() { return permanentCountryName; }

    public String getPermanentStateId() { return permanentStateId; }

    public String getPermanentStateName() { return permanentStateName; }

    public String getPermanentCityId() { return permanentCityId; }

    public String getPermanentCityName() { return permanentCityName; }

    public String getPermanentAddress() { return permanentAddress; }

    public String getPersonalEmail() { return personalEmail; }

    public String getPersonalMobileNo() { return personalMobileNo; }
}
