// Part of the HTTP client stand-in (stubs/app/store/KeyTypes.java): the priority a request is
// given. No registry serves the client the app was written against.
package app.priority;

public enum RequestPriority {
    MEDIUM,
    IMMEDIATE
}
