// Part of the HTTP client stand-in (stubs/app/store/KeyTypes.java): a failed request, either no
// answer (code 0) or an answer with an error status or a body that is not the JSON asked for.
package app.error;

public class ApiError extends Exception {

    private final int errorCode;
    private final String errorBody;

    public ApiError(int errorCode, String errorBody, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
    }

    @Override
    public String toString() {
        return "ApiError{code=" + errorCode + ", body=" + errorBody + ", cause=" + getCause() + "}";
    }
}
