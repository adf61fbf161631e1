/*
 * Drives the camera screens under Robolectric with fake USB devices registered on the shadow
 * UsbManager. Helpers attach devices, start a screen with a ref extra, and read the private left
 * and right handlers from BaseCameraActivity by reflection. Others idle the main looper until a
 * condition holds, and fake a fling by calling onFling directly, then read the intent it started.
 * Each test starts from a fresh application, so preferences such as the tips flag begin unset.
 */
package com.te720.www.usbcamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.serenegiant.usbcameracommon.UVCCameraHandlerMultiSurface;
import com.te720.www.usbcamera.Activity.*;
import com.te720.www.usbcamera.Comm.CustomDialog;
import com.te720.www.usbcamera.Comm.ListSort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The two-lens camera screens: loading the lenses, guide lines, unplug, Back, swipes, tips. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {
    /**
     * The five ring screens in VideoIndex1 order, so RING[k] is the screen a ref of k should lead
     * back to.
     */
    private static final Class<?>[] RING = {FristVideoActivity.class, SecondVideoActivity.class,
            ThirdVideoActivity.class, FourthVideoActivity.class, FifthActivity.class};
    /**
     * Each array holds x1, y1, x2, y2 of one fling. Every one moves 400 pixels along a single
     * axis.
     */
    private static final float[] LEFT = {500, 300, 100, 300}, RIGHT = {100, 300, 500, 300},
            DOWN = {300, 100, 300, 500}, UP = {300, 500, 300, 100};

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static UsbDevice device(int i) {
        // Device i is named Lens plus the letter A + i, so device 0 is Lens A and device 2 is Lens
        // C. Its path and serial also end in i.
        return new UsbDevice.Builder("/dev/bus/usb/001/00" + i, 1, 10 + i, 239, 2, 1, "maker",
                "Lens " + (char) ('A' + i), "1.0", new UsbConfiguration[0], "s" + i,
                false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    public String getSerial(String p) { return "s"; } });
    }

    /** Attaches n permitted UVC devices (registered in reverse name order), sorted by name. */
    private static List<UsbDevice> attach(int n) {
        UsbManager m = (UsbManager) app().getSystemService(Context.USB_SERVICE);
        List<UsbDevice> list = new ArrayList<>();
        // Registering from n-1 down to 0 while inserting at index 0 still returns the list in
        // order. For example, n = 3 registers C, B, A and returns A, B, C.
        for (int i = n - 1; i >= 0; i--) {
            UsbDevice d = device(i);
            shadowOf(m).addOrUpdateUsbDevice(d, true);
            list.add(0, d);
        }
        return list;
    }

    private static Activity start(Class<?> c, int ref) {
        Intent i = new Intent(app(), c).putExtra("ref", ref);
        // setup() runs create, start, resume and visible, so the activity returned has a laid-out
        // window.
        return Robolectric.buildActivity(c.asSubclass(Activity.class), i).setup().get();
    }

    private static UVCCameraHandlerMultiSurface handler(Activity a, String name) throws Exception {
        // The handlers are looked up by field name, so renaming them in BaseCameraActivity breaks
        // these tests at run time, not at compile time.
        Field f = BaseCameraActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return (UVCCameraHandlerMultiSurface) f.get(a);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 5_000_000_000L;
        // Idles the main looper so posted callbacks run, checks the condition, and otherwise
        // sleeps 20 ms and tries again. The assertion fails once five seconds have passed.
        for (shadowOf(Looper.getMainLooper()).idle(); !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts c, gives it first focus and waits until both lenses are open. */
    private static Activity focused(Class<?> c) throws Exception {
        Activity a = start(c, 0);
        // Focus is granted by hand, since these tests rely on first focus to open the lenses.
        // Waiting on the right handler alone is enough here.
        a.onWindowFocusChanged(true);
        UVCCameraHandlerMultiSurface r = handler(a, "mCameraHandlerR");
        await(r::isOpened);
        return a;
    }

    private static Intent fling(Activity a, float[] p) {
        MotionEvent e1 = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0], p[1], 0);
        // The up event comes 100 ms after the down. Each velocity is five times its distance, so a
        // 400-pixel fling reports 2000 along its axis and 0 across it.
        MotionEvent e2 = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, p[2], p[3], 0);
        ((BaseCameraActivity) a).onFling(e1, e2, (p[2] - p[0]) * 5, (p[3] - p[1]) * 5);
        // onFling's result is ignored. The started intent, or null when none was started, is what
        // the tests check.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertStarts(Class<?> expected, int ref, Intent i) {
        assertNotNull(expected.getSimpleName() + " not started", i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        // A negative ref skips the extra check, for screens that are given no ref.
        if (ref >= 0) assertEquals(ref, i.getIntExtra("ref", -1));
    }

    @Test
    public void firstFocusOpensAndPreviewsLeftLensThenRightLens() throws Exception {
        attach(2);
        Activity a = start(FristVideoActivity.class, 0);
        a.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        UVCCameraHandlerMultiSurface l = handler(a, "mCameraHandlerL");
        UVCCameraHandlerMultiSurface r = handler(a, "mCameraHandlerR");
        // The left lens is expected open and previewing after a single idle, while the right may
        // need waiting. The left is checked again at the end, so opening the right must not close
        // it.
        assertTrue(l.isOpened());
        assertTrue(l.isPreviewing());
        await(r::isOpened);
        assertTrue(r.isPreviewing());
        assertTrue(l.isOpened());
    }

    @Test
    public void firstFocusWithoutDeviceToastsNoDevice() {
        // No device is attached, so first focus finds none and only toasts.
        start(SecondVideoActivity.class, 0).onWindowFocusChanged(true);
        assertEquals("未检测到USB设备", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void returningFromTheBackgroundOpensBothLensesAgain() throws Exception {
        attach(2);
        ActivityController<FristVideoActivity> c = Robolectric.buildActivity(FristVideoActivity.class,
                new Intent(app(), FristVideoActivity.class).putExtra("ref", 0)).setup();
        Activity a = c.get();
        a.onWindowFocusChanged(true);
        UVCCameraHandlerMultiSurface l = handler(a, "mCameraHandlerL"), r = handler(a, "mCameraHandlerR");
        await(r::isOpened);
        // Stopping must close both handlers. After restart and resume, focus is granted again
        // before waiting for both previews.
        c.pause().stop();
        assertFalse(l.isOpened() || r.isOpened());
        c.restart().resume();
        a.onWindowFocusChanged(true);
        await(() -> l.isPreviewing() && r.isPreviewing());
    }

    @Test
    public void fewerLensesThanTheSecondIndexToastsNoDeviceAndKeepsTheFirst() throws Exception {
        // One lens is enough for the left handler but not for the right: the left previews, the
        // toast shows and the right stays closed.
        attach(1);
        Activity a = start(FristVideoActivity.class, 0);
        a.onWindowFocusChanged(true);
        await(() -> "未检测到USB设备".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(handler(a, "mCameraHandlerL").isPreviewing());
        assertFalse(handler(a, "mCameraHandlerR").isOpened());
    }

    @Test
    public void lineSwitchShowsHidesLinesAndIsRestoredOnNextStart() {
        Activity a = start(SecondVideoActivity.class, 0);
        View l = a.findViewById(R.id.leftLineLayout), r = a.findViewById(R.id.rightLineLayout);
        // Guide lines start hidden. The switch state is kept, so the next screen started comes up
        // checked with both line layouts visible.
        assertEquals(View.INVISIBLE, l.getVisibility());
        ((Switch) a.findViewById(R.id.switchLine)).performClick();
        assertEquals(View.VISIBLE, l.getVisibility());
        assertEquals(View.VISIBLE, r.getVisibility());

        Activity b = start(ThirdVideoActivity.class, 0);
        Switch s = b.findViewById(R.id.switchLine);
        assertTrue(s.isChecked());
        assertEquals(View.VISIBLE, b.findViewById(R.id.leftLineLayout).getVisibility());
        assertEquals(View.VISIBLE, b.findViewById(R.id.rightLineLayout).getVisibility());
        s.performClick();
        assertEquals(View.INVISIBLE, b.findViewById(R.id.leftLineLayout).getVisibility());
        assertEquals(View.INVISIBLE, b.findViewById(R.id.rightLineLayout).getVisibility());
    }

    @Test
    public void detachToastsClosesFinishesAndOpensConnect() throws Exception {
        UsbDevice d = attach(2).get(0);
        Activity a = focused(FristVideoActivity.class);
        shadowOf((UsbManager) app().getSystemService(Context.USB_SERVICE)).removeUsbDevice(d);
        // removeUsbDevice sends no broadcast of its own
        app().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, d));
        // Idling delivers the broadcast. This toast has a custom view, so its text is read from
        // that view rather than with getTextOfLatestToast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("USB连接已断开",
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(handler(a, "mCameraHandlerL").isOpened());
        assertFalse(handler(a, "mCameraHandlerR").isOpened());
        assertTrue(a.isFinishing());
        assertStarts(ConnectActivity.class, -1, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishes() {
        Activity a = start(SecondVideoActivity.class, 0);
        // The first Back only warns. The second comes with no time passing in between, well inside
        // the two seconds, and finishes the screen.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void horizontalFlingsGoRoundTheRing() {
        for (int i = 0; i < RING.length; i++) {
            // (i + 1) % 5 wraps the left fling from the last screen to the first, and (i + 4) % 5
            // is i - 1 wrapped. For example, i = 0 expects FifthActivity on a right fling.
            assertStarts(RING[(i + 1) % 5], -1, fling(start(RING[i], 0), LEFT));
            assertStarts(RING[(i + 4) % 5], -1, fling(start(RING[i], 0), RIGHT));
        }
    }

    @Test
    public void flingDownOpensSixthWithRefAndSixthFlingUpReturns() {
        for (int k = 0; k < RING.length; k++) {
            // Fling down must pass the screen's own index k as ref and finish the ring screen.
            // SixthActivity started with that ref must then lead back to RING[k] on fling up.
            Activity ring = start(RING[k], 0);
            assertStarts(SixthActivity.class, k, fling(ring, DOWN));
            assertTrue(ring.isFinishing());
            assertStarts(RING[k], -1, fling(start(SixthActivity.class, k), UP));
        }
    }

    @Test
    public void flingUpOpensMainSevenOnlyWithMoreThanSixDevicesAndDownReturns() throws Exception {
        attach(2);
        Activity few = focused(FristVideoActivity.class);
        // With two devices, isSeven stays off, so the up fling starts nothing and the screen is
        // not finished.
        assertNull(fling(few, UP));
        assertFalse(few.isFinishing());

        // Re-adding devices 0 and 1 updates the two already there, so seven devices are attached
        // in all.
        attach(7);
        // A newly focused screen reads the device count again, and FristVideoActivity is expected
        // to pass ref 0.
        assertStarts(MainSeven.class, 0, fling(focused(FristVideoActivity.class), UP));
        for (int k = 0; k < RING.length; k++) {
            assertStarts(RING[k], -1, fling(start(MainSeven.class, k), DOWN));
        }
    }

    @Test
    public void tipsDialogShowsOnFirstRunOnly() {
        // Fresh preferences make this a first run: the tips dialog shows on focus, and isFirstTips
        // is already false while it is up.
        start(FristVideoActivity.class, 0).onWindowFocusChanged(true);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof CustomDialog);
        assertTrue(tips.isShowing());
        assertFalse(app().getSharedPreferences("viewr_pref", 0).getBoolean("isFirstTips", true));
        tips.findViewById(R.id.btn_know).performClick();
        assertFalse(tips.isShowing());

        // The second screen shows no new dialog, so the latest dialog is still the first one.
        start(FristVideoActivity.class, 0).onWindowFocusChanged(true);
        assertSame(tips, ShadowDialog.getLatestDialog());
    }

    @Test
    public void listSortOrdersByProductNameAscAndDesc() {
        // Starting from Lens B, C, A, sorting on productName through getProductName gives A, B, C
        // ascending and C, B, A descending.
        List<UsbDevice> list = new ArrayList<>(List.of(device(1), device(2), device(0)));
        new ListSort<UsbDevice>().sort(list, "productName", "asc");
        assertEquals(List.of("Lens A", "Lens B", "Lens C"), names(list));
        new ListSort<UsbDevice>().sort(list, "productName", "desc");
        assertEquals(List.of("Lens C", "Lens B", "Lens A"), names(list));
    }

    private static List<String> names(List<UsbDevice> list) {
        List<String> n = new ArrayList<>();
        for (UsbDevice d : list) n.add(d.getProductName());
        return n;
    }
}
