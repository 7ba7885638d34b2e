/*
 * Drives AppActivity under Robolectric against the Downjoy classes and checks what a player would
 * see. Each test builds the activity and drains the main looper so SDK callbacks run. It then
 * answers the latest alert dialog by clicking its buttons and checks its message, the saved login
 * file, the floating Logout button or the window flags. Start mode comes from the cocos2dx.debug
 * and cocos2dx.landscape properties, and payment from the static Downjoy.paid field; tearDown
 * resets this global state after every test.
 */
package org.cocos2dx.lua;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.net.*;
import android.net.wifi.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import com.downjoy.Downjoy;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @After
    public void tearDown() throws Exception {
        System.clearProperty("cocos2dx.debug");
        System.clearProperty("cocos2dx.landscape");
        setPaid(false);
    }

    /**
     * The null target works only because paid is static.
     */
    private static void setPaid(boolean paid) throws Exception {
        Field field = Downjoy.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }

    /**
     * setup() runs create, start and resume; idle() then runs the init callback Downjoy posted to
     * the main looper, so whatever it opens is shown before the test goes on.
     */
    private void start() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        AppActivity.initSdk();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Null when no alert dialog has been shown yet, which debugStartOnWifiGivesTheAddress relies
     * on.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /**
     * Idling runs whatever the button's listener posted to the main looper.
     */
    private static void click(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Assumes the latest dialog is the login dialog; an empty name makes Downjoy answer 2001
     * instead of 2000.
     */
    private static void logIn(String name) {
        ((EditText) shadowOf(dialog()).getView()).setText(name);
        click(BUTTON_POSITIVE);
    }

    private String savedLogin() throws Exception {
        return Files.readString(new File(activity.getFilesDir(), "TEST.txt").toPath());
    }

    /**
     * Null once Downjoy.destroy has removed the button.
     */
    private View icon() {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "Logout", View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    private boolean keepsScreenOn() {
        return (activity.getWindow().getAttributes().flags & FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void releaseStartChoosesOrientation() {
        start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(keepsScreenOn());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        System.setProperty("cocos2dx.landscape", "true");
        start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void debugStartOnWifiGivesTheAddress() throws Exception {
        System.setProperty("cocos2dx.debug", "true");
        controller = Robolectric.buildActivity(AppActivity.class);
        activity = controller.get();
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        controller.setup();
        assertTrue(keepsScreenOn());
        assertNull(dialog());
        assertEquals("192.168.1.23", AppActivity.getLocalIpAddress());
    }

    @Test
    public void debugStartWithoutWifiWarns() {
        System.setProperty("cocos2dx.debug", "true");
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("Warning", shadowOf(dialog()).getTitle());
        assertEquals("Please open WIFI for debuging...", message());
        click(BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void loginSavesTheNameAndShowsTheIcon() throws Exception {
        start();
        logIn("Alice");
        assertEquals("Alice", savedLogin());
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((FrameLayout.LayoutParams) icon().getLayoutParams()).gravity);

        activity.downjoyLogin();
        logIn("");
        assertTrue(message().startsWith("onError:"));
        activity.downjoyLogin();
        click(BUTTON_NEGATIVE);
        assertTrue(message().startsWith("downjoyLogin"));
    }

    @Test
    public void iconLogsOutAndLoginOpensAgain() throws Exception {
        start();
        logIn("Alice");
        icon().performClick();
        assertNull(icon());
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Second to last, because the login dialog reopened after logout is the latest.
        assertEquals("正在注销", shadowOf((AlertDialog) shown.get(shown.size() - 2)).getMessage());
        logIn("Bob");
        assertEquals("Bob", savedLogin());
    }

    @Test
    public void infoNeedsALogin() {
        start();
        activity.downjoyInfo();
        assertTrue(message().startsWith("onError:"));
        activity.downjoyLogin();
        logIn("Alice");
        activity.downjoyInfo();
        assertEquals("downjoyInfoAlice", message());
    }

    @Test
    public void paymentIsRefusedUnlessPaid() throws Exception {
        start();
        activity.downjoyPayment(6.5f);
        assertTrue(message().startsWith("onError:order ") && message().contains("6.5"));
        setPaid(true);
        activity.downjoyPayment(6.5f);
        assertTrue(message().startsWith("payment success!"));
    }

    @Test
    public void backKeyAsksBeforeLeaving() {
        start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        click(BUTTON_NEGATIVE);
        assertEquals("cancel exit cancelled", message());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        click(BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleHidesShowsAndRemovesTheIcon() {
        start();
        logIn("Alice");
        View icon = icon();
        controller.pause();
        assertEquals(View.GONE, icon.getVisibility());
        controller.resume();
        assertEquals(View.VISIBLE, icon.getVisibility());
        controller.pause().stop().destroy();
        assertNull(icon.getParent());
        AlertDialog before = dialog();
        activity.downjoyInfo();
        assertSame(before, dialog());
    }
}
