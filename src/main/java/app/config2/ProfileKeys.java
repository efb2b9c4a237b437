/*
 * Names, as public static strings, the keys for profile, address, vehicle, login and language
 * values.
 */
package app.config2;

public class ProfileKeys {

    /**
     * Current-address keys; each ID key pairs with a Name key, such as localCityId with
     * localCityName.
     */
    public static String localAddress = "LocalAddress";
    public static String localCountryId    = "LocalCountryID";
    public static String localCountryName  = "LocalCountryName";
    public static String localStateId  = "LocalStateID";
    public static String localStateName  = "LocalStateName";
    public static String localCityId = "LocalCityID";
    public static String localCityName= "LocalCityName";
    public static String officeMobileNo= "OfficeMobileNo";
    public static String officeEmail= "OfficeEmail";
    public static String vehicleId = "VehicleID";
    public static String vehicleNo = "VehicleNo";
    public static String licenseNo = "LicenseNo";
    public static String issuingAuthority  = "IssuingAuthority";
    public static String validUpto = "ValidUpto";
    public static String note  = "Note";
    public static String guarantor= "Guarantor";
    public static String logInOutStatus  = "LogInOutStatus";
    public static String logInOutTime  = "LogInOutTime";
    public static String entryByUserType = "EntryByUserType";
    public static String entryByUserId = "EntryByUserID";
    /**
     * Login, OTP and per-language flag keys; the three language keys are separate entries, so
     * nothing here makes them exclusive.
     */
    public static String isLoggedInGudm = "isLoggedInGUDM";
    public static String isOtpGudm = "isOTPGUDM";
    public static String isGujarati = "is_Gujarati";
    public static String isHindi = "is_Hindi";
    public static String isEnglish = "is_English";
    /**
     * Key strings are case-sensitive and their casing differs from the field names, so isActive
     * holds "ISACTIVE"; callers should use the constant rather than retype the text.
     */
    public static String isActive = "ISACTIVE";
    /**
     * Account and organisation keys, where an ID key such as companyId has a matching name key
     * such as companyName.
     */
    public static String userId = "UserID";
    public static String connection = "Connection";
    public static String companyId = "CompanyID";
    public static String companyName = "CompanyName";
    public static String clientId = "ClientID";
    public static String clientName = "ClientName";
    public static String userTypeId = "UserTypeID";
    public static String userType = "UserType";
    public static String userCode = "UserCode";
    public static String firstName = "FirstName";
    public static String middleName = "MiddleName";
    public static String lastName = "LastName";
    public static String fullName = "FullName";
    public static String nameInHindi = "NameInHindi";
    public static String guardianName = "GuardianName";
    public static String loginOtp = "LoginOTP";
    public static String dateOfBirth = "DateOfBirth";
    public static String userImage = "UserImage";
    /**
     * Permanent-address keys follow the same ID and Name pairing for country, state and city as
     * the local-address keys above.
     */
    public static String permanentCountryId = "PermanentCountryID";
    public static String permanentCountryName = "PermanentCountryName";
    public static String permanentStateId = "PermanentStateID";
    public static String permanentStateName = "PermanentStateName";
    public static String permanentCityId = "PermanentCityID";
    public static String permanentCityName = "PermanentCityName";
    public static String permanentAddress = "PermanentAddress";
    public static String personalEmail = "PersonalEmail";
    public static String personalMobileNo = "PersonalMobileNo";
}
