/*
 * Robolectric tests of the home screen and its config repository. A loopback HttpServer stands in
 * for the config URL: each request bumps hits, may block on gate and answers the next queued
 * reply, so tests count fetches and control their timing. Tests write the config file, age it to
 * make it stale, rebuild through app.onCreate, then read back button labels, started intents and
 * the saved file.
 */
package com.solderix.companion;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import unnamed.AppConfig;
import unnamed.AppContextHolder;
import unnamed.ConfigRepository;
import unnamed.RefreshJob;
import unnamed.ServerEntry;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String EXTRA = "com.solderix.companion.extra.";
    private final SpNetApplication app = (SpNetApplication) RuntimeEnvironment.getApplication();
    private final File file = new File(app.getFilesDir(), "app-config.json");
    private final AtomicInteger hits = new AtomicInteger();
    private final Queue<String> replies = new ConcurrentLinkedQueue<>();
    /**
     * Starts at zero so the handler passes straight through; a test swaps in a count of 1 to hold
     * replies until it counts down. Volatile because the server thread reads it.
     */
    private volatile CountDownLatch gate = new CountDownLatch(0);
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /** A local config server answering the queued "status body" replies in turn; returns its URL. */
    private String serve() throws Exception {
        // Port 0 lets the system pick a free port, read back for the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            try { gate.await(10, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
            // One reply per request in queue order, so queue exactly as many replies as fetches
            // are expected.
            String reply = replies.remove();
            // A reply is "status body": "500 x" gives status 500 and body "x".
            byte[] body = reply.substring(4).getBytes(UTF_8);
            exchange.sendResponseHeaders(Integer.parseInt(reply.substring(0, 3)), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
    }

    private static String config(String url, String... names) {
        List<String> servers = new ArrayList<>();
        // Each server gets a loopback URL ending in its name and the helpline number is fixed, so
        // labels are predictable.
        for (String name : names) servers.add("{\"name\":\"" + name + "\",\"url\":\"http://127.0.0.1:9/" + name + "\"}");
        return "{\"configUrl\":\"" + url + "\",\"helplineNumber\":\"+1 555-0100\",\"servers\":[" + String.join(",", servers) + "]}";
    }

    /** Saves the config file, aged as asked, and rebuilds the repository the way the app does. */
    private void save(String json, boolean stale) throws Exception {
        Files.write(file.toPath(), json.getBytes(UTF_8));
        if (stale) age();
        app.onCreate();
    }

    private void age() {
        // Backdates the file by one day so the repository treats it as stale; the assert fails if
        // the timestamp cannot be set.
        assertTrue(file.setLastModified(System.currentTimeMillis() - 86_400_000L));
    }

    private static void await(RefreshJob job) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The latch is registered before waiting so completion releases it whenever it comes; the
        // looper is then idled so UI updates posted by the job run before assertions.
        job.invokeOnCompletion(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Polls up to 200 times, 50 ms apart (about 10 s), idling the main looper each time so
        // posted work can make the condition true.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static List<Button> buttons(MainActivity activity) {
        return buttons(activity.getWindow().getDecorView(), new ArrayList<>());
    }

    private static List<Button> buttons(View view, List<Button> found) {
        if (view instanceof Button) found.add((Button) view);
        // Depth-first in child order, which the tests index by: servers first, then the helpline,
        // as the label assertions show.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            buttons(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    private static List<String> labels(MainActivity activity) {
        List<String> texts = new ArrayList<>();
        for (Button button : buttons(activity)) texts.add(button.getText().toString());
        return texts;
    }

    @Test
    public void startHoldsSplashUntilRefreshCompletes() throws Exception {
        assertSame(app, AppContextHolder.context);
        // Holds the server's answer so the activity is observed while its refresh is in flight.
        gate = new CountDownLatch(1);
        String url = serve();
        replies.add("200 " + config(url, "Alpha"));
        // A stale saved config makes startup fetch.
        save(config(url, "Old"), true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> hits.get() == 1);
        assertFalse(activity.started);
        // dispatchOnPreDraw returns true when a listener cancels the draw, so true here means the
        // splash still holds the first frame.
        assertTrue(activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw());
        gate.countDown();
        waitFor(() -> activity.started);
        // Once started is set, drawing is no longer cancelled.
        assertFalse(activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw());
    }

    @Test
    public void defaultConfigIsTheAssetAndASavedFileOverridesIt() throws Exception {
        AppConfig defaults = app.configRepository.config;
        // With no file saved yet, the repository holds the defaults checked here.
        assertEquals("", defaults.configUrl);
        assertEquals("+1 555-0142", defaults.helplineNumber);
        List<String> servers = new ArrayList<>();
        for (Object entry : defaults.servers) servers.add(((ServerEntry) entry).name + " " + ((ServerEntry) entry).url);
        assertEquals(List.of("Plusbox https://plusbox.tv/", "TV http://172.28.254.2/"), servers);
        // A saved file replaces the defaults after the rebuild; its helpline and single server
        // show through.
        save(config("", "Saved"), false);
        assertEquals("+1 555-0100", app.configRepository.config.helplineNumber);
        assertEquals(1, app.configRepository.config.servers.size());
    }

    @Test
    public void staleConfigIsFetchedSavedAndShownAgainOnRestart() throws Exception {
        String url = serve();
        // Fresh file: the first starts do not fetch, which hits == 2 at the end confirms.
        save(config(url, "Old1", "Old2"), false);
        // Kept after destroy to show that a destroyed activity's buttons are not updated by later
        // refreshes.
        MainActivity destroyed = Robolectric.buildActivity(MainActivity.class).setup().destroy().get();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor(() -> activity.started);
        assertEquals(List.of("Old1", "Old2", "Helpline: +1 555-0100"), labels(activity));
        String alpha = config(url, "Alpha");
        replies.add("200 " + alpha);
        // Aged just before refresh so the call reaches the server.
        age();
        await(app.configRepository.refresh(300000L));
        // The fetched body is saved verbatim.
        assertEquals(alpha, new String(Files.readAllBytes(file.toPath()), UTF_8));
        assertEquals(List.of("Alpha", "Helpline: +1 555-0100"), labels(activity));
        assertEquals(List.of("Old1", "Old2", "Helpline: +1 555-0100"), labels(destroyed));
        buttons(activity).get(0).performClick();
        // The default is true, so the extra is really false here; with a single server it is
        // false, whereas two servers give true in homeScreenOpensServerWithExtras.
        assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra(EXTRA + "SHOW_SERVERS_BUTTON", true));
        replies.add("200 " + config(url, "Beta"));
        age();
        // Restarting with a stale file fetches again; labels pick up Beta without recreating the
        // activity.
        controller.pause().stop().restart();
        waitFor(() -> labels(activity).contains("Beta"));
        assertEquals(2, hits.get());
    }

    @Test
    public void freshConfigIsNotFetchedAndFailedFetchKeepsConfig() throws Exception {
        String url = serve();
        String saved = config(url, "Old");
        save(saved, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.started);
        assertEquals(0, hits.get());
        ConfigRepository repository = app.configRepository;
        AppConfig current = repository.config;
        // Two failure kinds in turn: an error status, then a 200 with truncated JSON.
        replies.add("500 " + config(url, "Broken"));
        replies.add("200 {\"servers\":");
        for (int hit = 1; hit <= 2; hit++) {
            // Re-aged each round so every refresh reaches the server, as hits confirms.
            age();
            await(repository.refresh(300000L));
            assertEquals(hit, hits.get());
            // Failure keeps the same config object, file bytes and labels.
            assertSame(current, repository.config);
            assertEquals(saved, new String(Files.readAllBytes(file.toPath()), UTF_8));
            assertEquals(List.of("Old", "Helpline: +1 555-0100"), labels(activity));
        }
    }

    @Test
    public void homeScreenOpensServerWithExtras() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of("Plusbox", "TV", "Helpline: +1 555-0142"), labels(activity));
        buttons(activity).get(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.solderix.companion.web.ServerWebViewActivity", started.getComponent().getClassName());
        assertEquals("http://172.28.254.2/", started.getStringExtra(EXTRA + "URL"));
        assertEquals("TV", started.getStringExtra(EXTRA + "NAME"));
        // The default is false, so the extra is really set to true for this two-server list.
        assertTrue(started.getBooleanExtra(EXTRA + "SHOW_SERVERS_BUTTON", false));
    }

    @Test
    public void helplineDialsDigitsOrToastsWithoutDialer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button helpline = buttons(activity).get(2);
        helpline.performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Spaces and the dash are stripped from the number; the plus sign stays.
        assertEquals("tel:+15550142", dial.getDataString());
        // From here startActivity fails for intents nothing resolves, so the second click takes
        // the no-dialer path.
        shadowOf(app).checkActivities(true);
        helpline.performClick();
        assertEquals(activity.getString(R.string.helpline_no_dialer, "+1 555-0142"), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void goHomeIntentEmitsAndFocusesFirstServer() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        AtomicInteger events = new AtomicInteger();
        activity.homeEvents.collect(value -> events.incrementAndGet());
        List<Button> buttons = buttons(activity);
        assertTrue(buttons.get(2).requestFocus());
        // An intent without GO_HOME neither emits nor moves focus.
        controller.newIntent(new Intent());
        assertEquals(0, events.get());
        assertTrue(buttons.get(2).isFocused());
        // GO_HOME emits once and moves focus from the helpline to the first server.
        controller.newIntent(new Intent().putExtra(EXTRA + "GO_HOME", true));
        assertEquals(1, events.get());
        assertTrue(buttons.get(0).isFocused());
    }
}
