/*
 * Resolves the base URLs, hosts and a few fixed labels the app uses for each backend from one
 * server type held in static state. Callers choose the type through setConnectToTestServer. Most
 * getters compare server() with the type constants and return the grey, develop or production URL
 * on a match. Otherwise they pass the test URL through orCustom. While the api.host system
 * property is set, server() reports CUSTOM_WS, and orCustom then swaps the scheme and host of the
 * test URL for that property or the host from setCustomAPIHost, keeping the path. No setup order
 * is needed, since the type starts on production and each call reads the current state, while
 * fakeCount and refreshCount work on counts and times and ignore the server type.
 */
package com.welnotix.android.cloudapi.config;

import java.util.Random;

/**
 * Maps the selected server type to base URLs for each backend. Every getter reads
 * the server type at call time (server()), so changing the type affects later calls but not URLs a caller
 * has already built.
 */
public class APIConfig {

    /**
     * Host given by setCustomAPIHost; customHost() falls back to it only while the api.host
     * property is absent or empty.
     */
    private static String CUSTOM_API_HOST = "";

    /**
     * Server types that the getters compare with server() by ==; they are plain ints, so nothing
     * restricts callers to these values.
     */
    public static final int DEVELOP_WS = 0;
    public static final int TEST_WS = 1;
    public static final int GREY_WS = 2;
    public static final int FORMAL_WS = 3;
    public static final int CUSTOM_WS = 5;

    /**
     * Starts on production. Only setConnectToTestServer changes it; the api.host property overrides it (server()).
     */
    private static int sConnectServerType = FORMAL_WS;

    /**
     * Read only while the type is CUSTOM_WS: then every server URL below is this host (for example
     * http://127.0.0.1:8080) with the path of that getter's test URL.
     */
    public static void setCustomAPIHost(String host) {
        // Stored as given, with no check. While api.host is set, customHost() returns the property
        // instead, so this value takes effect only once the property is absent.
        CUSTOM_API_HOST = host;
    }

    /**
     * Takes any int, not just the defined constants. An unmatched value resolves to each getter's
     * test URL; CUSTOM_WS to the custom host with that URL's path.
     */
    public static void setConnectToTestServer(int type) {
        // Only stored here; it takes effect when server() next reads it, and it is masked while
        // api.host is set, because server() then returns CUSTOM_WS.
        sConnectServerType = type;
    }

    public static int getConnectServerType() {
        // Returns the effective type, not the stored one: with -Dapi.host set it returns 5
        // (CUSTOM_WS) even right after setConnectToTestServer(FORMAL_WS).
        return server();
    }

    /**
     * The server the getters use: the one chosen, or CUSTOM_WS while the run names its own host in the system
     * property api.host (for example -Dapi.host=http://127.0.0.1:8080), so that no request leaves this machine.
     */
    private static int server() {
        // The property is read again on each call, so setting or clearing it at run time changes
        // the type every getter sees from then on; a property set to an empty value counts as
        // absent.
        return propertyHost().isEmpty() ? sConnectServerType : CUSTOM_WS;
    }

    /** The api.host property, or "" when the run names none. */
    private static String propertyHost() {
        String host = System.getProperty("api.host");
        // Mapping null to an empty string lets server() and customHost() test presence with
        // isEmpty alone.
        return host == null ? "" : host;
    }

    /** The custom host: the api.host property while it is set, else the one setCustomAPIHost gave. */
    private static String customHost() {
        String host = propertyHost();
        return host.isEmpty() ? CUSTOM_API_HOST : host;
    }

    /**
     * A server URL as it stands, or under CUSTOM_WS the custom host followed by that URL's path (also for the URLs
     * ApiConfig.formatUrl builds).
     */
    public static String orCustom(String url) {
        // Outside CUSTOM_WS the URL passes through unchanged, which lets each getter's else branch
        // call this for both test and custom types.
        if (server() != CUSTOM_WS) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return customHost() + (path < 0 ? "" : url.substring(path));
    }

    private static final String DEVELOP_API_HOST = "https://dev-api.streamhub.example/";
    private static final String TEST_API_HOST = "https://test-api.streamhub.example";
    private static final String GREY_API_HOST = "https://grey-api.streamhub.example/";
    private static final String FORMAL_API_HOST = "https://api.streamhub.example";

    public static String getAPIHost() {
        // CUSTOM_WS is checked first and returns the bare custom host, so the else branch serves
        // test and unmatched types, where orCustom leaves TEST_API_HOST as it is.
        if (server() == CUSTOM_WS) {
            return customHost();
        } else if (server() == GREY_WS) {
            return GREY_API_HOST;
        } else if (server() == DEVELOP_WS) {
            return DEVELOP_API_HOST;
        } else if (server() == FORMAL_WS) {
            return FORMAL_API_HOST;
        } else {
            return orCustom(TEST_API_HOST);
        }
    }

    /**
     * The pb URLs already end in /api/v1, so getAPIHost_pb hands callers a versioned base rather
     * than a bare host.
     */
    private static final String DEV_PB_API_HOST = "https://dev-pebble.streamhub.example/api/v1";
    private static final String TEST_PB_API_HOST = "https://test-pebble.streamhub.example/api/v1";
    private static final String GREY_PB_API_HOST = "https://grey-pebble.streamhub.example/api/v1";
    private static final String FORMAL_PB_API_HOST = "https://pebble.streamhub.example/api/v1";

    /**
     * There is no custom branch here, so CUSTOM_WS gets the custom host with the test path.
     */
    public static String getAPIHost_pb() {
        if (server() == GREY_WS) {
            return GREY_PB_API_HOST;
        } else if (server() == DEVELOP_WS) {
            return DEV_PB_API_HOST;
        } else if (server() == FORMAL_WS) {
            return FORMAL_PB_API_HOST;
        } else {
            return orCustom(TEST_PB_API_HOST);
        }
    }

    private static final String DEVELOP_CRYOLITE_API_HOST = "https://dev-cryolite.streamhub.example/api";
    private static final String TEST_CRYOLITE_API_HOST = "https://test-cryolite.streamhub.example/api";
    private static final String GREY_CRYOLITE_API_HOST = "https://grey-cryolite.streamhub.example/api";
    private static final String FORMAL_CRYOLITE_API_HOST = "https://cryolite.streamhub.example/api";


    /**
     * Shared base for getAPIHost_Cryolite, getAPIHost_Cryolite_V7 and getAPIHost_Cryolite_V8,
     * which append a version segment to whatever this returns, so custom-host handling happens
     * once here.
     */
    public static String getBaseCryolite() {
        if (server() == GREY_WS) {
            return GREY_CRYOLITE_API_HOST;
        } else if (server() == DEVELOP_WS) {
            return DEVELOP_CRYOLITE_API_HOST;
        } else if (server() == FORMAL_WS) {
            return FORMAL_CRYOLITE_API_HOST;
        } else {
            return orCustom(TEST_CRYOLITE_API_HOST);
        }
    }

    public static String getAPIHost_Cryolite() {
        return getBaseCryolite() + "/v2";
    }

    private static final String DEVELOP_CRYOLITE_V1_API_HOST = "https://dev-cryolite.streamhub.example/api/v1";
    private static final String TEST_CRYOLITE_V1_API_HOST = "https://test-cryolite.streamhub.example/api/v1";
    private static final String GREY_CRYOLITE_V1_API_HOST = "https://grey-cryolite.streamhub.example/api/v1";
    private static final String FORMAL_CRYOLITE_V1_API_HOST = "https://cryolite.streamhub.example/api/v1";

    /**
     * Under CUSTOM_WS this yields the custom host plus /api/v1, the path of
     * TEST_CRYOLITE_V1_API_HOST.
     */
    public static String getAPIHost_Cryolite_V1() {
        if (server() == GREY_WS) {
            return GREY_CRYOLITE_V1_API_HOST;
        } else if (server() == DEVELOP_WS) {
            return DEVELOP_CRYOLITE_V1_API_HOST;
        } else if (server() == FORMAL_WS) {
            return FORMAL_CRYOLITE_V1_API_HOST;
        } else {
            return orCustom(TEST_CRYOLITE_V1_API_HOST);
        }
    }

    private static final String DEVELOP_CRYOLITE_V1_API_HOST2 = "https://dev-cryolite.streamhub.example/api/v2";
    private static final String TEST_CRYOLITE_V1_API_HOST2 = "https://test-cryolite.streamhub.example/api/v2";
    private static final String GREY_CRYOLITE_V1_API_HOST2 = "https://grey-cryolite.streamhub.example/api/v2";
    private static final String FORMAL_CRYOLITE_V1_API_HOST2 = "https://cryolite.streamhub.example/api/v2";


    /**
     * Each branch returns a cryolite URL ending in /api/v2; a custom host keeps that path.
     */
    public static String getAPIHost_Cryolite_V2() {
        if (server() == GREY_WS) {
            return GREY_CRYOLITE_V1_API_HOST2;
        } else if (server() == DEVELOP_WS) {
            return DEVELOP_CRYOLITE_V1_API_HOST2;
        } else if (server() == FORMAL_WS) {
            return FORMAL_CRYOLITE_V1_API_HOST2;
        } else {
            return orCustom(TEST_CRYOLITE_V1_API_HOST2);
        }
    }

    private static final String DEVELOP_CRYOLITE_V3_API_HOST = "https://dev-cryolite.streamhub.example/api/v3";
    private static final String TEST_CRYOLITE_V3_API_HOST = "https://test-cryolite.streamhub.example/api/v3";
    private static final String GREY_CRYOLITE_V3_API_HOST = "https://grey-cryolite.streamhub.example/api/v3";
    private static final String FORMAL_CRYOLITE_V3_API_HOST = "https://cryolite.streamhub.example/api/v3";

    /**
     * Same branch pattern as the other cryolite getters, with every URL ending in /api/v3; custom
     * gives the custom host plus /api/v3.
     */
    public static String getAPIHost_Cryolite_V3() {
        if (server() == GREY_WS) {
            return GREY_CRYOLITE_V3_API_HOST;
        } else if (server() == DEVELOP_WS) {
            return DEVELOP_CRYOLITE_V3_API_HOST;
        } else if (server() == FORMAL_WS) {
            return FORMAL_CRYOLITE_V3_API_HOST;
        } else {
            return orCustom(TEST_CRYOLITE_V3_API_HOST);
        }
    }

    private static final String DEVELOP_CRYOLITE_V4_API_HOST = "https://dev-cryolite.streamhub.example/api/v4";
    private static final String TEST_CRYOLITE_V4_API_HOST = "https://test-cryolite.streamhub.example/api/v4";
    private static final String GREY_CRYOLITE_V4_API_HOST = "https://grey-cryolite.streamhub.example/api/v4";
    private static final String FORMAL_CRYOLITE_V4_API_HOST = "https://cryolite.streamhub.example/api/v4";

    public static String getAPIHost_Cryolite_V4() {
        if (server() == GREY_WS) {
            return GREY_CRYOLITE_V4_API_HOST;
        } else if (server() == DEVELOP_WS) {
            return DEVELOP_CRYOLITE_V4_API_HOST;
        } else if (server() == FORMAL_WS) {
            return FORMAL_CRYOLITE_V4_API_HOST;
        } else {
            return orCustom(TEST_CRYOLITE_V4_API_HOST);
        }
    }

    private static final String DEVELOP_CRYOLITE_V5_API_HOST = "https://dev-cryolite.streamhub.example/api/v5";
    private static final String TEST_CRYOLITE_V5_API_HOST = "https://test-cryolite.streamhub.example/api/v5";
    private static final String GREY_CRYOLITE_V5_API_HOST = "https://grey-cryolite.streamhub.example/api/v5";
    private static final String FORMAL_CRYOLITE_V5_API_HOST = "https://cryolite.streamhub.example/api/v5";


    /**
     * Grey returns GREY_CRYOLITE_V5_API_HOST, the same string getStarTaskHost returns for grey.
     */
    public static String getAPIHost_Cryolite_V5() {
        if (server() == GREY_WS) {
            return GREY_CRYOLITE_V5_API_HOST;
        } else if (server() == DEVELOP_WS) {
            return DEVELOP_CRYOLITE_V5_API_HOST;
        } else if (server() == FORMAL_WS) {
            return FORMAL_CRYOLITE_V5_API_HOST;
        } else {
            return orCustom(TEST_CRYOLITE_V5_API_HOST);
        }
    }

    private static final String DEVELOP_CRYOLITE_V6_API_HOST = "https://dev-cryolite.streamhub.example/api/v6";
    private static final String TEST_CRYOLITE_V6_API_HOST = "https://test-cryolite.streamhub.example/api/v6";
    private static final String GREY_CRYOLITE_V6_API_HOST = "https://grey-cryolite.streamhub.example/api/v6";
    private static final String FORMAL_CRYOLITE_V6_API_HOST = "https://cryolite.streamhub.example/api/v6";


    /**
     * Custom gives the custom host plus /api/v6; test and unmatched types get
     * TEST_CRYOLITE_V6_API_HOST.
     */
    public static String getAPIHost_Cryolite_V6() {
        if (server() == GREY_WS) {
            return GREY_CRYOLITE_V6_API_HOST;
        } else if (server() == DEVELOP_WS) {
            return DEVELOP_CRYOLITE_V6_API_HOST;
        } else if (server() == FORMAL_WS) {
            return FORMAL_CRYOLITE_V6_API_HOST;
        } else {
            return orCustom(TEST_CRYOLITE_V6_API_HOST);
        }
    }

    public static String getAPIHost_Cryolite_V7() {
        // Only v2 (through getAPIHost_Cryolite), v7 and v8 are built by suffixing the base. The
        // other versions use full constants, so changing a cryolite host means editing both the
        // base constants and those per-version constants.
        return getBaseCryolite() + "/v7";
    }

    public static String getAPIHost_Cryolite_V8() {
        return getBaseCryolite() + "/v8";
    }

    private static final String DEVELOP_LAVA_API_HOST = "https://dev-lava.streamhub.example/api/v1";
    private static final String TEST_LAVA_API_HOST = "https://test-lava.streamhub.example/api/v1";
    private static final String GREY_LAVA_API_HOST = "https://grey-lava.streamhub.example/api/v1";
    private static final String FORMAL_LAVA_API_HOST = "https://lava.streamhub.example/api/v1";

    public static String getAPIHost_Lava() {
        if (server() == GREY_WS) {
            return GREY_LAVA_API_HOST;
        } else if (server() == DEVELOP_WS) {
            return DEVELOP_LAVA_API_HOST;
        } else if (server() == FORMAL_WS) {
            return FORMAL_LAVA_API_HOST;
        } else {
            return orCustom(TEST_LAVA_API_HOST);
        }
    }

    private static final String DEVELOP_LAVA_API_HOST2 = "https://dev-lava.streamhub.example/api/v2";
    private static final String TEST_LAVA_API_HOST2 = "https://test-lava.streamhub.example/api/v2";
    private static final String GREY_LAVA_API_HOST2 = "https://grey-lava.streamhub.example/api/v2";
    private static final String FORMAL_LAVA_API_HOST2 = "https://lava.streamhub.example/api/v2";


    /**
     * The middle branch tests DEVELOP_WS; test and any other unmatched type fall through to the
     * test host in the else.
     */
    public static String getAPIHost_Lava_V2() {
        if (server() == GREY_WS) {
            return GREY_LAVA_API_HOST2;
        } else if (server() == DEVELOP_WS) {
            return DEVELOP_LAVA_API_HOST2;
        } else if (server() == FORMAL_WS) {
            return FORMAL_LAVA_API_HOST2;
        } else {
            return orCustom(TEST_LAVA_API_HOST2);
        }
    }

    private static final String DEVELOP_PAY_API_HOST = "https://dev-pay.streamhub.example/api/v1";
    private static final String TEST_PAY_API_HOST = "https://test-pay.streamhub.example/api/v1";
    private static final String GREY_PAY_API_HOST = "https://grey-pay.streamhub.example/api/v1";
    private static final String FORMAL_PAY_API_HOST = "https://pay.streamhub.example/api/v1";

    /**
     * Custom keeps the /api/v1 path of TEST_PAY_API_HOST, with the custom host in place of the
     * test one.
     */
    public static String getAPIHost_Pay() {
        if (server() == GREY_WS) {
            return GREY_PAY_API_HOST;
        } else if (server() == DEVELOP_WS) {
            return DEVELOP_PAY_API_HOST;
        } else if (server() == FORMAL_WS) {
            return FORMAL_PAY_API_HOST;
        } else {
            return orCustom(TEST_PAY_API_HOST);
        }
    }

    private static final String DEVELOP_SPARK_API_HOST = "https://dev-spark.streamhub.example/api/v1";
    private static final String TEST_SPARK_API_HOST = "https://test-spark.streamhub.example/api/v1";
    private static final String GREY_SPARK_API_HOST = "https://grey-spark.streamhub.example/api/v1";
    private static final String FORMAL_SPARK_API_HOST = "https://spark.streamhub.example/api/v1";

    /**
     * Same four-way choice as the pay getter; custom gives the custom host plus /api/v1.
     */
    public static String getSparkApiHost() {
        if (server() == GREY_WS) {
            return GREY_SPARK_API_HOST;
        } else if (server() == DEVELOP_WS) {
            return DEVELOP_SPARK_API_HOST;
        } else if (server() == FORMAL_WS) {
            return FORMAL_SPARK_API_HOST;
        } else {
            return orCustom(TEST_SPARK_API_HOST);
        }
    }

    private static final String DEVELOP_PAY_API_HOST2 = "https://dev-pay.streamhub.example/api/v2";
    private static final String TEST_PAY_API_HOST2 = "https://test-pay.streamhub.example/api/v2";
    private static final String GREY_PAY_API_HOST2 = "https://grey-pay.streamhub.example/api/v2";
    private static final String FORMAL_PAY_API_HOST2 = "https://pay.streamhub.example/api/v2";

    /**
     * Differs from getAPIHost_Pay only in the version segment, /api/v2 in place of /api/v1, for
     * every type.
     */
    public static String getAPIHost_Pay2() {
        if (server() == GREY_WS) {
            return GREY_PAY_API_HOST2;
        } else if (server() == DEVELOP_WS) {
            return DEVELOP_PAY_API_HOST2;
        } else if (server() == FORMAL_WS) {
            return FORMAL_PAY_API_HOST2;
        } else {
            return orCustom(TEST_PAY_API_HOST2);
        }
    }

    private static final String DEVELOP_USERCENTER_API_HOST = "https://dev-amber.streamhub.example/api/v1";
    private static final String TEST_USERCENTER_API_HOST = "https://test-amber.streamhub.example/api/v1";
    private static final String GREY_USERCENTER_API_HOST = "https://grey-amber.streamhub.example/api/v1";
    private static final String FORMAL_USERCENTER_API_HOST = "https://amber.streamhub.example/api/v1";

    /**
     * Test, custom and unmatched types reach orCustom; custom yields the custom host plus /api/v1.
     */
    public static String getAPIHost_UserCenter() {
        if (server() == GREY_WS) {
            return GREY_USERCENTER_API_HOST;
        } else if (server() == DEVELOP_WS) {
            return DEVELOP_USERCENTER_API_HOST;
        } else if (server() == FORMAL_WS) {
            return FORMAL_USERCENTER_API_HOST;
        } else {
            return orCustom(TEST_USERCENTER_API_HOST);
        }
    }

    private static final String DEVELOP_USERCENTER_API_HOST_V2 = "https://dev-amber.streamhub.example/api/v2";
    private static final String TEST_USERCENTER_API_HOST_V2 = "https://test-amber.streamhub.example/api/v2";
    private static final String GREY_USERCENTER_API_HOST_V2 = "https://grey-amber.streamhub.example/api/v2";
    private static final String FORMAL_USERCENTER_API_HOST_V2 = "https://amber.streamhub.example/api/v2";

    public static String getAPIHost_UserCenter_V2() {
        if (server() == GREY_WS) {
            return GREY_USERCENTER_API_HOST_V2;
        } else if (server() == DEVELOP_WS) {
            return DEVELOP_USERCENTER_API_HOST_V2;
        } else if (server() == FORMAL_WS) {
            return FORMAL_USERCENTER_API_HOST_V2;
        } else {
            return orCustom(TEST_USERCENTER_API_HOST_V2);
        }
    }


    private static final String DEVELOP_USERCENTER_API_HOST_V3 = "https://dev-amber.streamhub.example/api/v3";
    private static final String TEST_USERCENTER_API_HOST_V3 = "https://test-amber.streamhub.example/api/v3";
    private static final String GREY_USERCENTER_API_HOST_V3 = "https://grey-amber.streamhub.example/api/v3";
    private static final String FORMAL_USERCENTER_API_HOST_V3 = "https://amber.streamhub.example/api/v3";


    /**
     * Same pattern with /api/v3; grey, develop and formal keep their own hosts.
     */
    public static String getAPIHost_UserCenter_V3() {
        if (server() == GREY_WS) {
            return GREY_USERCENTER_API_HOST_V3;
        } else if (server() == DEVELOP_WS) {
            return DEVELOP_USERCENTER_API_HOST_V3;
        } else if (server() == FORMAL_WS) {
            return FORMAL_USERCENTER_API_HOST_V3;
        } else {
            return orCustom(TEST_USERCENTER_API_HOST_V3);
        }
    }

    private static final String TEST_SA_SERVER_URL = "https://test-sa.streamhub.example:9001/sa?";
    private static final String SA_SERVER_URL = "https://sa.streamhub.example:9001/sa?";

    public static String getSensorApiHost() {
        if (server() == GREY_WS) {
            return SA_SERVER_URL;
        } else if (server() == DEVELOP_WS) {
            return TEST_SA_SERVER_URL;
        } else if (server() == FORMAL_WS) {
            return SA_SERVER_URL;
        } else {
            return orCustom(TEST_SA_SERVER_URL);
        }
    }

    private static final String DEVELOP_JS_API_HOST = "https://dev-act.webportal.example";
    private static final String TEST_JS_API_HOST = "https://test-act.webportal.example";
    private static final String GREY_JS_API_HOST = "https://grey-act.webportal.example";
    private static final String FORMAL_JS_API_HOST = "https://act.webportal.example";

    /**
     * These hosts are on the webportal domain rather than streamhub. The test URL has no path, so
     * custom gives the bare custom host.
     */
    public static String getJsApiHost() {
        if (server() == GREY_WS) {
            return GREY_JS_API_HOST;
        } else if (server() == DEVELOP_WS) {
            return DEVELOP_JS_API_HOST;
        } else if (server() == FORMAL_WS) {
            return FORMAL_JS_API_HOST;
        } else {
            return orCustom(TEST_JS_API_HOST);
        }
    }

    private static final String DEVELOP_PARTY_API_HOST = "https://dev-party.streamhub.example/api";
    private static final String TEST_PARTY_API_HOST = "https://test-party.streamhub.example/api";
    private static final String GREY_PARTY_API_HOST = "https://grey-party.streamhub.example/api";
    private static final String FORMAL_PARTY_API_HOST = "https://party.streamhub.example/api";

    public static String getPartyApiHost() {
        if (server() == GREY_WS) {
            return GREY_PARTY_API_HOST;
        } else if (server() == DEVELOP_WS) {
            return DEVELOP_PARTY_API_HOST;
        } else if (server() == FORMAL_WS) {
            return FORMAL_PARTY_API_HOST;
        } else {
            return orCustom(TEST_PARTY_API_HOST);
        }
    }

    private static final String DEVELOP_FEED_GAME_API_HOST = "https://dev-games.streamhub.example/api";
    private static final String TEST_FEED_GAME_API_HOST = "https://test-games.streamhub.example/api";
    private static final String GREY_FEED_GAME_API_HOST = "https://grey-games.streamhub.example/api";
    private static final String FORMAL_FEED_GAME_API_HOST = "https://games.streamhub.example/api";

    /**
     * Custom keeps the /api path of TEST_FEED_GAME_API_HOST.
     */
    public static String getGameApiHost() {
        if (server() == GREY_WS) {
            return GREY_FEED_GAME_API_HOST;
        } else if (server() == DEVELOP_WS) {
            return DEVELOP_FEED_GAME_API_HOST;
        } else if (server() == FORMAL_WS) {
            return FORMAL_FEED_GAME_API_HOST;
        } else {
            return orCustom(TEST_FEED_GAME_API_HOST);
        }
    }

    private static final String DEVELOP_UNION_API_HOST = "https://dev-h5.webportal.example/apply-intro";
    private static final String TEST_UNION_API_HOST = "https://test-h5.webportal.example/apply-intro";
    private static final String GREY_UNION_API_HOST = "https://grey-h5.webportal.example/apply-intro";
    private static final String UNION_API_HOST = "https://h5.webportal.example/apply-intro";

    private static final String DEVELOP_USER_API_HOST = "https://dev-user.streamhub.example";
    private static final String TEST_USER_API_HOST = "https://test-user.streamhub.example";
    private static final String GREY_USER_API_HOST = "https://grey-user.streamhub.example";
    private static final String FORMAL_USER_API_HOST = "https://user.streamhub.example";


    /**
     * The test user host has no path, so under CUSTOM_WS this returns the bare custom host.
     */
    public static String getUserAPIHost() {
        if (server() == GREY_WS) {
            return GREY_USER_API_HOST;
        } else if (server() == DEVELOP_WS) {
            return DEVELOP_USER_API_HOST;
        } else if (server() == FORMAL_WS) {
            return FORMAL_USER_API_HOST;
        } else {
            return orCustom(TEST_USER_API_HOST);
        }
    }

    private static final String TEST_CONFIG_API_HOST = "https://test-flint.streamhub.example/api/v1/apps";
    private static final String GREY_CONFIG_API_HOST = "https://grey-flint.streamhub.example/api/v1/apps";
    private static final String FORMAL_CONFIG_API_HOST = "https://flint.streamhub.example/api/v1/apps";

    /**
     * There is no develop branch, so develop uses the test config host (custom: its path).
     */
    public static String getConfigAPIHost() {
        if (server() == GREY_WS) {
            return GREY_CONFIG_API_HOST;
        } else if (server() == FORMAL_WS) {
            return FORMAL_CONFIG_API_HOST;
        } else {
            return orCustom(TEST_CONFIG_API_HOST);
        }
    }

    private static final String TEST_AUTH_CODE_PIC_URL = "https://test-api.streamhub.example/user/authcode/";
    private static final String FORMAL_AUTH_CODE_PIC_URL = "https://api.streamhub.example/user/authcode/";

    public static String getAuthCodePicUrl() {
        // Builds the custom URL directly rather than through orCustom; the result matches what
        // orCustom would give for TEST_AUTH_CODE_PIC_URL, customHost() plus /user/authcode/.
        if (server() == CUSTOM_WS) {
            return customHost() + "/user/authcode/";
        } else if (server() == GREY_WS) {
            // Grey shares the production URL. Develop and unmatched types reach the else, which
            // returns the test URL as it is, because CUSTOM_WS was already handled above.
            return FORMAL_AUTH_CODE_PIC_URL;
        } else if (server() == FORMAL_WS) {
            return FORMAL_AUTH_CODE_PIC_URL;
        } else {
            return TEST_AUTH_CODE_PIC_URL;
        }
    }

    private static final String TEST_WEB_HOST = "https://test.webportal.example";
    private static final String TEST_HTTPS_WEB_HOST = "https://test.webportal.example";
    private static final String GREY_HTTPS_WEB_HOST = "https://grey.webportal.example";
    private static final String FORMAL_WEB_HOST = "https://www.webportal.example";
    private static final String FORMAL_HTTPS_WEB_HOST = "https://www.webportal.example";

    /**
     * Grey returns the production web host, not the grey one. Develop gets the test host,
     * custom the custom host.
     */
    public static String getWebHost() {
        if (server() == GREY_WS) {
            return FORMAL_WEB_HOST;
        } else if (server() == FORMAL_WS) {
            return FORMAL_WEB_HOST;
        } else {
            return orCustom(TEST_WEB_HOST);
        }
    }

    /**
     * Its test and production constants hold the same strings as getWebHost's, so the two getters
     * return identical URLs for every server type.
     */
    public static String getWebHttpsHost() {
        if (server() == GREY_WS) {
            return FORMAL_HTTPS_WEB_HOST;
        } else if (server() == FORMAL_WS) {
            return FORMAL_HTTPS_WEB_HOST;
        } else {
            return orCustom(TEST_HTTPS_WEB_HOST);
        }
    }

    private static final String TEST_MOBILE_WEB_HOST = "https://test.m.webportal.example";
    private static final String TEST_MOBILE_WEB_HOST_S = "https://test.m.webportal.example";
    private static final String GREY_MOBILE_WEB_HOST_S = "https://grey-m.webportal.example";
    private static final String FORMAL_MOBILE_WEB_HOST = "https://m.webportal.example";
    private static final String FORMAL_MOBILE_WEB_HOST_S = "https://m.webportal.example";

    /**
     * Grey returns the production mobile host, while develop, test, custom and unmatched types
     * take the else branch.
     */
    public static String getMobileWebHost() {
        if (server() == GREY_WS) {
            return FORMAL_MOBILE_WEB_HOST;
        } else if (server() == FORMAL_WS) {
            return FORMAL_MOBILE_WEB_HOST;
        } else {
            return orCustom(TEST_MOBILE_WEB_HOST);
        }
    }

    private static final String GREY_STAR_TASKS_API_HOST = "https://grey-cryolite.streamhub.example/api/v5";
    private static final String TEST_STAR_TASKS_API_HOST = "https://test-act.webportal.example/star_tasks";
    private static final String STAR_TASKS_API_HOST = "https://act.webportal.example/star_tasks";

    /**
     * Unlike getMobileWebHost, grey gets its own host here. Develop gets the test host, custom the custom host.
     */
    public static String getMobileWebHostS() {
        if (server() == GREY_WS) {
            return GREY_MOBILE_WEB_HOST_S;
        } else if (server() == FORMAL_WS) {
            return FORMAL_MOBILE_WEB_HOST_S;
        } else {
            return orCustom(TEST_MOBILE_WEB_HOST_S);
        }
    }

    private static final String H5_2339_DEV = "https://dev-h5.webportal.example/";
    private static final String H5_2339_TEST = "https://test-h5.webportal.example/";
    private static final String H5_2339_GREY = "https://grey-h5.webportal.example/";
    private static final String H5_2339_FORMAL = "https://h5.webportal.example/";

    public static String getH5_2339() {
        if (server() == GREY_WS) {
            return H5_2339_GREY;
        } else if (server() == DEVELOP_WS) {
            return H5_2339_DEV;
        } else if (server() == FORMAL_WS) {
            return H5_2339_FORMAL;
        } else {
            return orCustom(H5_2339_TEST);
        }
    }

    public static String getFlintPublic() {
        // Returns a label, not a URL, and has no custom handling, so develop, custom and unmatched
        // types all get test-public.
        if (server() == GREY_WS) {
            return "grey-public";
        } else if (server() == FORMAL_WS) {
            return "public";
        } else {
            return "test-public";
        }
    }

    /**
     * RANDOM_SEED_ONE is the modulus and base factor in fakeCount and the top count threshold in
     * refreshCount, and RANDOM_SEED_TWO is a threshold in both. Neither seeds the Random.
     */
    private static final int RANDOM_SEED_ONE = 100;
    private static final int RANDOM_SEED_TWO = 50;

    // Scales the real count by a factor that shrinks as the count grows, plus a random offset in [0, 100).
    public static int fakeCount(int count) {
        // Seeded with the current millisecond, so two calls within the same millisecond draw the
        // same offset.
        Random rand = new Random(System.currentTimeMillis());
        // nextInt() can be negative, so the remainder lies in -99..99.
        int fakeFactor = (rand.nextInt() % RANDOM_SEED_ONE);
        int factor = RANDOM_SEED_ONE;
        // Worked values: count 60 gives factor 68, so 4080 plus offset; count 30 gives factor 80,
        // so 2400 plus offset; count 10, or any negative count, keeps factor 100, so 10 gives 1000
        // plus offset.
        if (count >= RANDOM_SEED_TWO) {
            factor -= 32;
        } else if (count >= 20) {
            factor -= 20;
        }
        // A negative remainder is shifted up by 100, so -37 becomes 63. The added offset is
        // therefore 0..99 and never takes the result below count * factor.
        return count * factor + (fakeFactor >= 0 ? fakeFactor : RANDOM_SEED_ONE + fakeFactor);
    }

    public static boolean refreshCount(int currentCount, long lastRefreshTime) {
        // Elapsed time is cut to whole seconds by integer division. With a count of 30 and 7999 ms
        // elapsed the quotient is 7, so no refresh is due yet.
        if (currentCount >= RANDOM_SEED_ONE && (System.currentTimeMillis() - lastRefreshTime) / 1000 >= 24) {
            return true;
        } else if (currentCount >= RANDOM_SEED_TWO && (System.currentTimeMillis() - lastRefreshTime) / 1000 >= 16) {
            return true;
        } else if (currentCount < RANDOM_SEED_TWO && (System.currentTimeMillis() - lastRefreshTime) / 1000 >= 8) {
            return true;
        }
        return false;
    }

    private static final String weekDetail = "https://m.webportal.example/activity/2017/weekstar.html";

    private static final String pepenDetailUrl = "/activity/2017/penpen.html";
    private static final String testDrawRewardUrl = "https://test-game.streamhub.example/lottery-m.html";
    private static final String drawRewardUrl = "https://game.streamhub.example/lottery-m.html";
    /**
     * Format string with four %s slots, filled in the order version, channel, platform, token.
     * getGameCenterUrl returns it unformatted, so the caller must supply the values, for example
     * with String.format.
     */
    private static final String gameurl = "/game/index.html?alpha=1&version=%s&channel=%s&platform=%s&token=%s";

    public static String getGameCenterUrl() {
        // Follows getMobileWebHost, so grey uses the production mobile host and custom gives the
        // custom host followed by /game/index.html with the placeholders still in place.
        return getMobileWebHost() + gameurl;
    }

    public static String getDrawRewardUrl() {
        // Only formal gets the production URL; grey and develop get the test one, custom its path.
        return server() == FORMAL_WS ? drawRewardUrl : orCustom(testDrawRewardUrl);
    }

    public static String getStarTaskHost() {
        // Develop and unmatched types get the test star_tasks URL through orCustom, and custom
        // gives the custom host plus /star_tasks.
        if (server() == GREY_WS) {
            return GREY_STAR_TASKS_API_HOST;
        }

        return (server() == FORMAL_WS) ? STAR_TASKS_API_HOST : orCustom(TEST_STAR_TASKS_API_HOST);
    }

    public static String getAPIUnion() {
        if (server() == GREY_WS) {
            return GREY_UNION_API_HOST;
        } else if (server() == DEVELOP_WS) {
            return DEVELOP_UNION_API_HOST;
        } else if (server() == FORMAL_WS) {
            return UNION_API_HOST;
        } else {
            return orCustom(TEST_UNION_API_HOST);
        }
    }

    private static final String GAME_RECORD_API_HOST = "https://h5.webportal.example/inner-app/fragment-logs";
    private static final String TEST_GAME_RECORD_API_HOST = "https://test-h5.webportal.example/inner-app/fragment-logs";
    private static final String GREY_GAME_RECORD_API_HOST = "https://grey-h5.webportal.example/inner-app/fragment-logs";

    /**
     * Grey gets its own host; develop gets the test host, custom the custom host.
     */
    public static String getGameRecordHost() {
        if (server() == GREY_WS) {
            return GREY_GAME_RECORD_API_HOST;
        }
        return (server() == FORMAL_WS) ? GAME_RECORD_API_HOST : orCustom(TEST_GAME_RECORD_API_HOST);
    }

    // Grey shares the production IM app key; all other environments use the test key.
    public static String getImkey() {
        String imkey;
        // The value is a key, not a URL, so there is no orCustom here: setting api.host makes
        // server() return CUSTOM_WS, which selects the test key.
        if (server() == GREY_WS) {
            imkey = "FORMAL_IM_APP_KEY";
        } else if (server() == FORMAL_WS) {
            imkey = "FORMAL_IM_APP_KEY";
        } else {
            imkey = "TEST_IM_APP_KEY";
        }
        return imkey;
    }

    private static final String DAGUAN_DATA_REPORT = "https://datareportapi.datagrand.com";

    public static String getTestApiHost() {
        // Ignores the server type and api.host and returns the literal test API host, unlike
        // getAPIHost, which routes the test host through orCustom.
        return "https://test-api.streamhub.example";
    }

    public static String getWeekDetail() {
        // A fixed production mobile URL, unaffected by the server type or a custom host.
        return weekDetail;
    }
}
