// Stand-in for the Agora RTC SDK's RtcEngine: only the error-text lookup the app calls. No engine
// exists here.
package io.agora.rtc2;

public abstract class RtcEngine {
    public static String getErrorDescription(int error) {
        return "agora error " + error + " (engine not available)";
    }
}
