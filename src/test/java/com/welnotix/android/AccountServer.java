package com.welnotix.android;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The app's servers for a test (a JUnit rule): a MockWebServer that api.host points every APIConfig URL at while
 * the test runs. It answers a path that ends with a given ending with the JSON set for it, every other path with
 * 404 (the app reads that as an unparsed answer); the run's own api.host is put back after.
 */
public class AccountServer extends ExternalResource {

    /** The server's answers to a sign-in (token) and to the user's info: user 52001, Lily. */
    public static final String TOKEN = "{\"code\":1,\"access_token\":\"tok-1\",\"refresh_token\":\"ref-1\",\"expires_in\":86400,"
            + "\"security_checks\":false,\"en_mobile\":\"\"}";
    public static final String USER = "{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\",\"user_name\":\"lily01\"}}";

    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final java.util.Set<String> gzipped = ConcurrentHashMap.newKeySet();
    private final java.util.List<String> sent = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final MockWebServer server = new MockWebServer();
    private String runHost;
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    /**
     * Opens a page as the app starts it (created, started, resumed, visible); it is destroyed after the test, so
     * that no page of one test goes on observing the app's notifications and commands in the next.
     */
    public <T extends android.app.Activity> T open(Class<T> page) {
        return open(page, new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), page));
    }

    public <T extends android.app.Activity> T open(Class<T> page, android.content.Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = org.robolectric.Robolectric.buildActivity(page, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    /** Answers each request whose path ends with pathEnd with json. */
    public AccountServer answer(String pathEnd, String json) {
        answers.put(pathEnd, json);
        return this;
    }

    /** Answers as answer does, with the JSON gzipped, as the app's servers send it (the app asks for gzip). */
    public AccountServer answerGzipped(String pathEnd, String json) {
        gzipped.add(pathEnd);
        return answer(pathEnd, json);
    }

    /** The next request the app sent to a path ending with pathEnd (others are passed by); fails after 10 s. */
    public RecordedRequest request(String pathEnd) throws InterruptedException {
        // The main looper runs meanwhile: the app sends some requests from the answers of others.
        for (int i = 0; i < 500; i++) {
            RecordedRequest request = server.takeRequest(20, TimeUnit.MILLISECONDS);
            if (request == null) {
                ShadowLooper.idleMainLooper();
            } else if (request.getRequestUrl().encodedPath().endsWith(pathEnd)) {
                return request;
            }
        }
        throw new AssertionError("no request to " + pathEnd + "; sent: " + sent);
    }

    /** How many requests the app sent to paths ending with pathEnd so far. */
    public int requestCount(String pathEnd) {
        return (int) sent.stream().filter(path -> path.endsWith(pathEnd)).count();
    }

    @Override
    protected void before() throws IOException {
        forgetStoredValues();
        // The app's activity tracker follows this test's Application (a process has one; the host makes one a test).
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        app.unregisterActivityLifecycleCallbacks(com.welnotix.android.base.ActivityManager.INSTANCE);
        app.registerActivityLifecycleCallbacks(com.welnotix.android.base.ActivityManager.INSTANCE);
        // So does the router, which starts a page asked for with no context from the Application it was first given.
        try {
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, app);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The customer-service unread receiver was registered with the last test's Application.
        com.welnotix.android.utils.KefuUtil.INSTANCE.unregisterUnreadMessageBroadcast(null);
        // The app's modules (user system, room socket ...) live as long as its process: each test starts them anew, so
        // that what an earlier test's module remembers (the time of its last follow, which holds the follow list back
        // for 30 s) reaches no later test.
        for (com.welnotix.android.modules.ModuleID module : com.welnotix.android.modules.ModuleID.values()) {
            com.welnotix.android.framework.modules.ModuleManager.getInstance().unloadModule(module);
        }
        // So does the scope the app's Retrofit requests run in, which a callback that throws cancels for good: one
        // test's throw stopped every later test's requests.
        com.welnotix.android.utils.retrofit.RetrofitManager.INSTANCE.setScope(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(
                kotlinx.coroutines.ExecutorsKt.from(com.welnotix.android.sdk.lib.http.HttpRequest.getHttpClient().dispatcher().executorService())));
        // The app has started as the launcher starts it once the first-start notice is agreed to (EntryActivity).
        Application.sApplication.delayInit();
        signOut();
        // Android hands a bound service's connection its name and binder (the host gives none unless told).
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, "BoundService"), new android.os.Binder());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                sent.add(path);
                for (Map.Entry<String, String> answer : answers.entrySet()) {
                    if (path.endsWith(answer.getKey()) && gzipped.contains(answer.getKey())) {
                        okio.Buffer body = new okio.Buffer();
                        try (okio.BufferedSink zip = okio.Okio.buffer(new okio.GzipSink(body))) {
                            zip.writeUtf8(answer.getValue());
                        } catch (IOException e) {
                            throw new AssertionError(e);
                        }
                        return new MockResponse().setHeader("Content-Type", "application/json").setHeader("Content-Encoding", "gzip").setBody(body);
                    }
                    if (path.endsWith(answer.getKey())) {
                        return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.getValue());
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        runHost = System.getProperty("api.host");
        String url = server.url("").toString();
        System.setProperty("api.host", url.substring(0, url.length() - 1));
    }

    /**
     * The app's stores (UserCache, DevicesCache ...) keep each value they read or write in memory besides the app's
     * files; the host gives each test new files, as a fresh install has, and here the copies in memory go as well (they
     * outlive a test: a phone bound in one test let the next test's viewer chat unbound).
     */
    private static void forgetStoredValues() {
        Object[] stores = {com.welnotix.android.utils.cache.UserCache.INSTANCE, com.welnotix.android.utils.cache.DevicesCache.INSTANCE,
                com.welnotix.android.utils.cache.PartyDevicesCache.INSTANCE, com.valmenix.rtc.config.BeautyCache.INSTANCE};
        try {
            java.lang.reflect.Field copy = com.welnotix.android.utils.cache.CacheProperty.class.getDeclaredField("cache");
            copy.setAccessible(true);
            for (Object store : stores) {
                for (java.lang.reflect.Field value : store.getClass().getDeclaredFields()) {
                    if (value.getType() == com.welnotix.android.utils.cache.CacheProperty.class) {
                        value.setAccessible(true);
                        copy.set(value.get(store), null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * No one is signed in and the IM is not connected, as on a fresh install (the app keeps its user, and the IM client
     * its connection, in memory across the tests of a run).
     */
    private static void signOut() {
        com.welnotix.android.utils.cache.UserCache.INSTANCE.setAccessTokenResult(null);
        com.welnotix.android.utils.cache.UserCache.INSTANCE.setAccessToken("");
        com.welnotix.android.utils.cache.UserCache.INSTANCE.setUserInfo(null);
        com.welnotix.android.utils.cache.UserCache.INSTANCE.setUserId(0L);
        io.rong.imlib.RongIMClient.getInstance().logout();
        com.welnotix.android.framework.support.im.ImHelper.INSTANCE.setConnected(false);
    }

    @Override
    protected void after() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            // A page the test already closed is passed by; a throw while closing another fails the test.
            if (!opened.get(i).get().isDestroyed()) {
                opened.get(i).pause().stop().destroy();
            }
        }
        if (runHost == null) {
            System.clearProperty("api.host");
        } else {
            System.setProperty("api.host", runHost);
        }
        signOut();
        forgetStoredValues();
        try {
            server.shutdown();
        } catch (IOException ignored) {
        }
    }

    /** Signs a user in as the app does once the server has answered: the token is stored, then the user. */
    public static void signIn(String tokenJson, String userJson) {
        com.welnotix.android.sdk.lib.util.JSONUtils.fromJsonString(tokenJson,
                com.welnotix.android.cloudapi.result.AccessTokenResult.class).update();
        com.welnotix.android.utils.UserUtils.addUserInfo(com.welnotix.android.sdk.lib.util.JSONUtils.fromJsonString(userJson,
                com.welnotix.android.cloudapi.result.UserInfoResult.class));
    }

    /** The newest message of the private chat with targetId in the IM client, or null. */
    public static io.rong.imlib.model.Message newestMessage(String targetId) {
        List<io.rong.imlib.model.Message> newest = new java.util.ArrayList<>();
        io.rong.imlib.RongIMClient.getInstance().getHistoryMessages(io.rong.imlib.model.Conversation.ConversationType.PRIVATE,
                targetId, -1, 1, new io.rong.imlib.RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {
                    @Override
                    public void onSuccess(List<io.rong.imlib.model.Message> messages) {
                        newest.addAll(messages);
                    }

                    @Override
                    public void onError(io.rong.imlib.RongIMClient.ErrorCode errorCode) {
                    }
                });
        return newest.isEmpty() ? null : newest.get(0);
    }

    /** The text of the last toast the app showed (its toasts are a view with a message line), or null. */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        android.view.View view = toast == null ? null : toast.getView();
        android.widget.TextView line = view == null ? null : view.findViewById(R.id.textView_message);
        return line == null ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast() : line.getText().toString();
    }

    /** Puts the phone on Wi-Fi (the app keeps the network it last saw) until the returned handle is closed. */
    public static AutoCloseable onWifi() throws ReflectiveOperationException {
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        java.lang.reflect.Field seen = com.welnotix.android.sdk.lib.util.EnvironmentUtils.Network.class.getDeclaredField("mNetworkInfo");
        seen.setAccessible(true);
        Object before = seen.get(null);
        seen.set(null, wifi);
        return () -> seen.set(null, before);
    }

    /** Lays view out on a phone's screen (1080 x 1920), as the window would; returns it. */
    public static android.view.View layOut(android.view.View view) {
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /** The text view under root (itself or a descendant) that reads text, or null. */
    public static android.widget.TextView withText(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return (android.widget.TextView) root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            android.widget.TextView found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Runs the main looper until done holds (answers arrive from background threads), at most 10 s; its clock
     * goes on 50 ms a turn, so that the app's delayed steps (a request retried a second later) come due.
     */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
