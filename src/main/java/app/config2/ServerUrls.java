package app.config2;

/**
 * The three server addresses: the API, the uploaded-image base and the ignition-status service.
 * Each comes from the JVM system property server.primaryUrl, server.secondaryUrl or
 * server.tertiaryUrl when set, else from EncodedSettings.
 */
public class ServerUrls {

    public static String primaryUrl = System.getProperty("server.primaryUrl", EncodedSettings.primaryValue);
    public static String secondaryUrl = System.getProperty("server.secondaryUrl", EncodedSettings.secondaryValue);
    public static String tertiaryUrl = System.getProperty("server.tertiaryUrl", EncodedSettings.tertiaryValue);
}
