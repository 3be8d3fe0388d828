package ralvolix.com.np.rollingaccess;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import attendanceserver.AttendanceServer;

/**
 * The host's part for tests and the start example: the phone's permissions, IMEI and network
 * through Robolectric's shadows, and the app's server setting (attendance.server) set before any
 * app class reads it. Unless it is given, one attendance server replacement is started for the
 * whole run.
 */
public final class AppHost {

    /** The IMEI that stubs/server/staff.tsv registers for most of its staff. */
    public static final String IMEI = "356938035643809";

    private static final Path DATA = Paths.get("stubs/server/staff.tsv");
    private static AttendanceServer server;

    static {
        if (System.getProperty("attendance.server") == null) {
            server = startServer(0);
            System.setProperty("attendance.server", "http://127.0.0.1:" + server.getPort());
        }
    }

    private static AttendanceServer startServer(int port) {
        try {
            return new AttendanceServer(port, DATA);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Runs the steps while the attendance server can't be reached (the app's requests fail), then
     * starts a fresh one on the same port.
     */
    public static void whileServerIsDown(Runnable steps) {
        int port = server.getPort();
        server.stop();
        try {
            steps.run();
        } finally {
            server = startServer(port);
        }
    }

    /** Runs the steps while every request is answered with the HTTP status and no body. */
    public static void whileServerAnswers(int status, Runnable steps) {
        whileServerAnswers(exchange -> {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        }, steps);
    }

    /**
     * Runs the steps while the handler answers in the attendance server's place, then starts a
     * fresh attendance server on the same port.
     */
    public static void whileServerAnswers(HttpHandler handler, Runnable steps) {
        int port = server.getPort();
        whileServerIsDown(() -> {
            HttpServer replacement;
            try {
                replacement = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            replacement.createContext("/", handler);
            replacement.start();
            try {
                steps.run();
            } finally {
                replacement.stop(0);
            }
        });
    }

    private AppHost() {
    }

    /** A phone with the app's permissions granted, an IMEI and a connected network. */
    public static Application phone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        setOnline(true);
        return app;
    }

    public static void setOnline(boolean online) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)
                : null);
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Runs the main looper until the server's replies have been handled and the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
