/*
 * Checks how APIConfig picks its hosts: an api.host system property overrides the chosen server,
 * and without it the chosen server type decides.
 */
package com.welnotix.android.cloudapi.config;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class APIConfigTest {

    /** The run's own host (surefire's argLine), put back after each test. */
    private final String runHost = System.getProperty("api.host");

    /**
     * Restores the property as it was before the test, clearing it if there was none, then sets
     * the formal server and an empty custom host so each test starts from the same config.
     */
    @After
    public void backToFormal() {
        if (runHost == null) {
            System.clearProperty("api.host");
        } else {
            System.setProperty("api.host", runHost);
        }
        APIConfig.setConnectToTestServer(APIConfig.FORMAL_WS);
        APIConfig.setCustomAPIHost("");
    }

    @Test
    public void runHostTakesEveryServerWithItsPath() {
        System.setProperty("api.host", "http://127.0.0.1:9");
        APIConfig.setConnectToTestServer(APIConfig.FORMAL_WS);

        // With the property set, the type reads CUSTOM_WS although FORMAL_WS was chosen, and every
        // host is the property plus its own path.
        assertEquals(APIConfig.CUSTOM_WS, APIConfig.getConnectServerType());
        assertEquals("http://127.0.0.1:9", APIConfig.getAPIHost());
        assertEquals("http://127.0.0.1:9/api/v2", APIConfig.getAPIHost_Cryolite());
        assertEquals("http://127.0.0.1:9/api/v1", APIConfig.getAPIHost_UserCenter());
        assertEquals("http://127.0.0.1:9/sa?", APIConfig.getSensorApiHost());
        assertEquals("http://127.0.0.1:9/star_tasks", APIConfig.getStarTaskHost());
    }

    @Test
    public void withoutItTheChosenServerStands() {
        System.clearProperty("api.host");
        APIConfig.setCustomAPIHost("http://127.0.0.1:9");
        APIConfig.setConnectToTestServer(APIConfig.TEST_WS);
        assertEquals("https://test-cryolite.streamhub.example/api/v2", APIConfig.getAPIHost_Cryolite());

        APIConfig.setConnectToTestServer(APIConfig.CUSTOM_WS);
        assertEquals("http://127.0.0.1:9/api/v2", APIConfig.getAPIHost_Cryolite());
    }
}
