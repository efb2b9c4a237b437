// Part of the API server stand-in (ApiServer): the User area, login by mobile number and OTP
// verification. Each login issues a fresh 4-digit LoginOTP, kept on the user row and sent by SMS.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class UserHandlers {

    static void register(ApiServer server) {
        server.route("User/setUserLogin", UserHandlers::login);
        server.route("User/setUserLoginOTPVerification", UserHandlers::verifyOtp);
    }

    static JsonElement login(Request request, State state) {
        JsonObject user = state.find("users", "PersonalMobileNo", request.param("MobileNo"));
        if (user == null) return Handler.answer("0", "Mobile No is not available.", null);
        if (!user.get("IsActive").getAsBoolean()) return Handler.answer("0", "User Inactive!", null);
        user.addProperty("LoginOTP", String.valueOf(1000 + state.random.nextInt(9000)));
        // The SMS gateway's part: the code goes to the phone, here the console and the JVM-wide
        // property server.sms (the start's @sms step types it).
        System.out.println("SMS to " + request.param("MobileNo") + ": OTP " + State.str(user, "LoginOTP"));
        System.setProperty("server.sms", State.str(user, "LoginOTP"));
        return Handler.answer("1", "User Login Successfully.", Handler.list(user.deepCopy()));
    }

    static JsonElement verifyOtp(Request request, State state) {
        JsonObject user = state.find("users", "UserID", request.param("UserID"));
        String otp = user == null ? "" : State.str(user, "LoginOTP");
        if (otp.isEmpty() || !otp.equals(request.param("LoginOTP"))) {
            return Handler.answer("0", "Wrong OTP Entered.", null);
        }
        return Handler.answer("1", "User Verified.", null);
    }
}
