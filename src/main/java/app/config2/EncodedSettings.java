/*
 * Holds three configuration strings, each decoded from Base64 by AppUtils.decodeBase64 once, when
 * the interface is first initialized.
 */
package app.config2;

import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;

public interface EncodedSettings {

    String primaryValue = AppUtils.decodeBase64("aHR0cHM6Ly9td2hkaWEuaW46MzA3MS9hcGkv");
    String secondaryValue = AppUtils.decodeBase64("aHR0cHM6Ly9td2hkaWEuaW46MzA3MS9VcGxvYWRGaWxlcy9Cb29raW5nSW1hZ2Uv");
    String tertiaryValue = AppUtils.decodeBase64("aHR0cHM6Ly9ncHMuc2FoYXJzaHNvbHV0aW9ucy5jby5pbi9JZ25pdGlvblN0YXR1c0FQSUNvbnRyb2xsZXI/T3BlcmF0aW9uPUlnbml0aW9uU3RhdHVzQVBJ");
}
