/*
 * Drives the equipment-management screens against the stub server and checks both the screens and
 * the rows the server stores. It covers device counts per agency, search and scan into the device
 * page, photos sent through the page's JavaScript bridge, borrowing a device, and one borrow form
 * carried from approval through a partial return to the manager's confirmation. Photos come from
 * files written here and handed back with receiveResult, as a camera or album result would be.
 * holdBack and gate, from AppTestBase, delay chosen server answers or answer them empty. This lets
 * a screen be checked before an answer lands, or when the answer is empty.
 */
package com.dalbevex.cjsw.equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.EquiBorrowActivity;
import com.dalbevex.cjsw.Activity.EquipmentBorrowActivity;
import com.dalbevex.cjsw.Activity.EquipmentExamineActivity;
import com.dalbevex.cjsw.Activity.EquipmentIndexActivity;
import com.dalbevex.cjsw.Activity.EquipmentInfoActivity;
import com.dalbevex.cjsw.Activity.EquipmentSwitchoverBranchActivity;
import com.dalbevex.cjsw.Activity.HyDeviceListActivity;
import com.dalbevex.cjsw.Activity.ScanActivity;
import com.dalbevex.cjsw.R;
import com.lidroid.xutils.HttpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** Equipment counts and lists, the device page, borrowing and handling borrow forms. */
public class EquipmentTest extends EquipmentTestBase {

    /** IndexHyFragment's 设备管理 tile, signed in; waits for the 设备 tab's counts. */
    private EquipmentIndexActivity openEquipment() {
        signIn();
        EquipmentIndexActivity index = launch(new Intent(RuntimeEnvironment.getApplication(), EquipmentIndexActivity.class));
        View home = index.indexHyFragment.getView();
        // Returns only once the 正常 count shows and tv_kinds no longer reads 宜宾分局. The first test
        // then expects 全部设备 there.
        waitUntil("device counts", () -> find(home, "正常") != null && !"宜宾分局".equals(text(home, R.id.tv_kinds)));
        return index;
    }

    private static String text(View root, int id) {
        // String.valueOf turns a null text into the string null instead of failing.
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    @Test
    public void countsFollowThePickedAgencyAndOpenItsDeviceList() {
        EquipmentIndexActivity index = openEquipment();
        View home = index.indexHyFragment.getView();
        assertEquals("全部设备", text(home, R.id.tv_kinds));

        home.findViewById(R.id.ll_ags).performClick();
        EquipmentSwitchoverBranchActivity picker = follow(EquipmentSwitchoverBranchActivity.class);
        View list = picker.findViewById(R.id.lv_list);
        waitUntil("agencies", () -> find(list, "中游水文水资源勘测局") != null);
        tap(list, "中游水文水资源勘测局");
        // The picker closes itself on the tap; returnResult then hands its result to the index
        // screen.
        assertTrue(picker.isFinishing());
        returnResult(index, picker);
        // Waits for both the new agency name and a count of 1, so the next tap sees this agency's
        // counts rather than the previous ones.
        waitUntil("中游 counts", () -> "中游水文水资源勘测局".equals(text(home, R.id.tv_ags)) && find(home, "1") != null);

        tap(home, "正常");
        HyDeviceListActivity devices = follow(HyDeviceListActivity.class);
        View screen = devices.getWindow().getDecorView();
        waitUntil("device list", () -> texts(screen).contains("全站仪"));
        assertEquals("1", text(screen, R.id.tv_cnt));
        // Under this agency, 正常 lists the one 全站仪 and no 流速仪, matching tv_cnt 1.
        assertFalse(texts(screen).contains("流速仪"));
    }

    /** A small picture, as the camera or the album hands it over. */
    private static void writePicture(File file) throws Exception {
        // Parent folders are created so that paths such as cjsw/ under external storage can be
        // written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void plateNumberOpensTheDevicePageWhosePhotoIsTakenAndUploaded() throws Exception {
        EquipmentIndexActivity index = openEquipment();
        View home = index.indexHyFragment.getView();
        ((TextView) home.findViewById(R.id.actv_search)).setText("LS-001 ");
        // The typed code LS-001 has a trailing space, yet the URL asserted next ends in
        // skey=LS-001, so the search trims the input before building the address.
        home.findViewById(R.id.btn_serch).performClick();
        EquipmentInfoActivity info = follow(EquipmentInfoActivity.class);
        WebView web = info.findViewById(R.id.wv_news_content);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/hyapi/device?skey=LS-001&username=admin"));
        // the device's open borrow form waits for this user's approval
        waitUntil("device info", () -> info.findViewById(R.id.btn_examine).getVisibility() == View.VISIBLE);

        // the page's 上传照片 button calls android.uploadDev(code), on the WebView's bridge thread
        Object page = shadowOf(web).getJavascriptInterface("android");
        // getMethod finds the bridge's public method by name. setAccessible lets invoke run even
        // if the bridge object's own class is not public.
        Method upload = page.getClass().getMethod("uploadDev", String.class);
        upload.setAccessible(true);
        // The call runs on its own thread, which is joined. Idling the main looper afterwards runs
        // whatever the call posted there, which is how the photo sheet tapped next comes to show.
        Thread bridge = new Thread(() -> {
            try {
                upload.invoke(page, "LS-001");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        tap(dialog(), "拍照");
        // No camera runs. The test reads the intent the app started and writes the picture itself
        // where EXTRA_OUTPUT points, under cjsw/ in external storage. It then returns RESULT_OK
        // with no data.
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = new File(Environment.getExternalStorageDirectory(), "cjsw/" + output.getLastPathSegment());
        writePicture(shot);
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);

        // B_PIC reads as the string null until the server has stored a picture for the device.
        waitUntil("photo stored", () -> !String.valueOf(row("devices", "CODE", "LS-001").get("B_PIC")).equals("null"));
        File kept = new File(info.getExternalFilesDir("camera"), shot.getName());
        assertTrue(kept.exists());
        // The kept copy must exist and differ byte for byte from the shot, so the app writes its
        // own version of the picture, not the file as it was.
        assertFalse(java.util.Arrays.equals(Files.readAllBytes(shot.toPath()), Files.readAllBytes(kept.toPath())));

        // a picture from the album whose extension is in upper case goes up as well
        Object first = row("devices", "CODE", "LS-001").get("B_PIC");
        // first is read before the second upload, so the wait can tell a new B_PIC from the old
        // one.
        pickFromAlbum(info, () -> upload.invoke(page, "LS-001"), "PLATE");
        waitUntil("album photo stored", () -> !first.equals(row("devices", "CODE", "LS-001").get("B_PIC")));

        // an empty answer to the upload ends it
        answerEmpty = true;
        // answerEmpty is set before the proxy exists. gate is still the open latch the field
        // starts with, so the held request gets an empty 200 answer at once.
        holdBack("devService.uploadDevicePic");
        pickFromAlbum(info, () -> upload.invoke(page, "LS-001"), "EMPTY");
        // The wait ends once the latest dialog is no longer showing.
        waitUntil("upload ended", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Like Runnable but allowed to throw, so a reflective invoke can be passed as a lambda.
     */
    interface Tap {
        void run() throws Exception;
    }

    /** Opens the photo sheet with the tap and picks a new picture named *.JPG from the album. */
    private static void pickFromAlbum(Activity screen, Tap openSheet, String name) throws Exception {
        openSheet.run();
        tap(dialog(), "从相册选择");
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        // createTempFile puts random characters between the prefix and .JPG, so each call gives a
        // new file, e.g. PLATE, then digits, then .JPG.
        File picture = File.createTempFile(name, ".JPG");
        writePicture(picture);
        // The album's answer carries the picture as a file Uri in the result data, unlike the
        // camera result, which has none.
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void scannedLentDeviceIsTakenBackByItsManager() {
        EquipmentIndexActivity index = openEquipment();
        View home = index.indexHyFragment.getView();
        home.findViewById(R.id.btn_scan).performClick();
        Intent scan = shadowOf(index).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(index).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("result", "http://service.example:8016/hyapi/device?qruuid=QRAD-002"));
        EquipmentInfoActivity info = follow(EquipmentInfoActivity.class);
        assertEquals("http://service.example:8016/hyapi/device?qruuid=QRAD-002&username=admin", shadowOf((WebView) info.findViewById(R.id.wv_news_content)).getLastLoadedUrl());
        waitUntil("device info", () -> info.findViewById(R.id.tv_revert).getVisibility() == View.VISIBLE);

        info.findViewById(R.id.tv_revert).performClick();
        EquipmentExamineActivity examine = follow(EquipmentExamineActivity.class);
        View screen = examine.getWindow().getDecorView();
        waitUntil("borrow form", () -> examine.findViewById(R.id.btn_revert).getVisibility() == View.VISIBLE);
        assertTrue(texts(screen).contains("李四"));
        examine.findViewById(R.id.btn_revert).performClick();
        // Pressing btn_revert before a condition is picked only shows a toast, and the form stays
        // open.
        assertEquals("请选择设备情况", ShadowToast.getTextOfLatestToast());
        examine.findViewById(R.id.tv_condition).performClick();
        tap(dialog(), "完好");
        examine.findViewById(R.id.btn_revert).performClick();
        // The examine screen finishes once the server has answered the take-back.
        waitUntil("taken back", examine::isFinishing);

        Map<String, Object> form = row("inouts", "DIID", 1);
        // These are the values the inouts and devices tables must hold after the take-back: form
        // 1's FORM_STATUS and R_STATUS, and device 2's INOUT_STATUS back at 0.
        assertEquals("5", String.valueOf(form.get("FORM_STATUS")));
        assertEquals("01", form.get("R_STATUS"));
        assertEquals("0", String.valueOf(row("devices", "DAID", "2").get("INOUT_STATUS")));
        returnResult(info, examine);
        // After the result comes back, the page must show the borrow button in place of the
        // take-back button.
        waitUntil("device back in stock", () -> info.findViewById(R.id.btn_borrow).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, info.findViewById(R.id.tv_revert).getVisibility());

        // the page, which has the upload bridge, follows no link and shows no scanned code off the server
        WebView web = info.findViewById(R.id.wv_news_content);
        // Only the last loaded URL is checked: asking the client to follow a link to another host
        // must leave the device page loaded.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/page");
        assertEquals("http://service.example:8016/hyapi/device?qruuid=QRAD-002&username=admin", shadowOf(web).getLastLoadedUrl());
        EquipmentInfoActivity other = launch(new Intent(RuntimeEnvironment.getApplication(), EquipmentInfoActivity.class)
                .putExtra("skeyId", "http://other.example/hyapi/device?qruuid=QRAD-002").putExtra("type", 2));
        // A device page opened with an address on another host must not load that host.
        assertFalse(shadowOf((WebView) other.findViewById(R.id.wv_news_content)).getLastLoadedUrl().contains("other.example"));
    }

    @Test
    public void aFreeDeviceIsBorrowedFromItsPage() {
        signIn();
        EquipmentInfoActivity info = launch(new Intent(RuntimeEnvironment.getApplication(), EquipmentInfoActivity.class)
                .putExtra("skeyId", "QZ-004").putExtra("type", 3));
        // type 3 with a bare plate code opens the page directly. A free device shows the borrow
        // button and no examine button.
        waitUntil("device info", () -> info.findViewById(R.id.btn_borrow).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, info.findViewById(R.id.btn_examine).getVisibility());

        info.findViewById(R.id.btn_borrow).performClick();
        // the device has no borrow form to handle yet: the examine screen hands on to a new one
        EquipmentExamineActivity examine = follow(EquipmentExamineActivity.class);
        // The examine screen finishes at once after starting the borrow form, which follow opens
        // next.
        assertTrue(examine.isFinishing());
        EquipmentBorrowActivity form = follow(EquipmentBorrowActivity.class);
        form.findViewById(R.id.btn_submit).performClick();
        // Submitting before a checker is picked only shows a toast.
        assertEquals("请选择审核人", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.tv_checkr).performClick();
        tap(dialog(), "王五");
        form.findViewById(R.id.btn_submit).performClick();
        // The new form is found by its manager's name, because the test does not know the DIID it
        // was given.
        waitUntil("request filed", () -> row("inouts", "MANAGER", "王五") != null);
        assertEquals("待审核", row("inouts", "MANAGER", "王五").get("FORM_STATUS_LABEL"));
        // The form's device row links back through DIID and must hold device 4, the one that
        // QZ-004 opened.
        assertEquals("4", String.valueOf(row("inoutdevs", "DIID", row("inouts", "MANAGER", "王五").get("DIID")).get("DAID")));
    }

    @Test
    public void borrowRequestWithPhotoGoesToTheChosenManager() throws Exception {
        EquipmentIndexActivity index = openEquipment();
        tap(index.tabBar, "借用");
        View borrow = index.equipmentBorrowFragment.getView();
        ((TextView) borrow.findViewById(R.id.actv_borrow_search)).setText("流速");
        borrow.findViewById(R.id.btn_borrow_add).performClick();
        ListView list = borrow.findViewById(R.id.lv_list);
        // Searching 流速 adds the matching 流速仪/LS25-3A to the list.
        waitUntil("device added", () -> find(list, "流速仪/LS25-3A") != null);
        View item = list.getChildAt(0);
        item.findViewById(R.id.iv_select).performClick();

        item.findViewById(R.id.iv_add_imag).performClick();
        tap(dialog(), "从相册选择");
        Intent album = shadowOf(index).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File picture = File.createTempFile("flow", ".JPG"); // an upper-case extension, as some cameras write
        writePicture(picture);
        shadowOf(index).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // After the upload the list builds a new row view, so a child 0 that differs from item
        // marks the end. item is stale from then on, and child 0 is read afresh.
        waitUntil("photo uploaded", () -> list.getChildAt(0) != item);
        list.getChildAt(0).findViewById(R.id.iv_add_imag).performClick();
        // With a photo present, the sheet offers 查看影像文件.
        assertNotNull(find(dialog(), "查看影像文件"));
        ShadowDialog.getLatestDialog().dismiss();

        borrow.findViewById(R.id.tv_manager_name).performClick();
        waitUntil("managers", () -> dialogShows("设备管理员"));
        // Confirming without picking a row must give 张明, as the next assertion expects.
        dialog().findViewById(R.id.Button_YCBottomListDialog_ok).performClick();
        assertEquals("审核员:张明", text(borrow, R.id.tv_manager_name));
        borrow.findViewById(R.id.tv_borrow).performClick();
        tap(dialog(), "确定");
        waitUntil("request sent", () -> borrow.findViewById(R.id.ll_tips).getVisibility() == View.VISIBLE);

        assertEquals("设备表单已发给设备管理员 张明 审核", text(borrow, R.id.tv_tips2));
        // The request is the last inouts row; MANAGER_ID must be 1, the id of the manager chosen
        // in the dialog.
        Map<String, Object> form = server.rows("inouts").get(server.rows("inouts").size() - 1);
        assertEquals("1", String.valueOf(form.get("MANAGER_ID")));
        assertEquals("待审核", form.get("FORM_STATUS_LABEL"));
        Map<String, Object> device = null;
        // If several inoutdevs rows carry the form's DIID, the last one wins. No match leaves
        // device null and fails the assertion below.
        for (Map<String, Object> r : server.rows("inoutdevs")) {
            if (String.valueOf(form.get("DIID")).equals(String.valueOf(r.get("DIID")))) {
                device = r;
            }
        }
        assertEquals("1", String.valueOf(device.get("DAID")));
        assertNotNull(device.get("B_PIC"));
    }

    @Test
    public void borrowTabAsksForAPlateNumberAndADeviceFirst() {
        signIn();
        EquipmentIndexActivity index = launch(new Intent(RuntimeEnvironment.getApplication(), EquipmentIndexActivity.class));
        tap(index.tabBar, "借用");
        View borrow = index.equipmentBorrowFragment.getView();
        borrow.findViewById(R.id.btn_borrow_add).performClick();
        // With an empty search box, add asks for a plate number. With no device on the list,
        // choosing a manager asks for a device first.
        assertEquals("请输入设备牌号", ShadowToast.getTextOfLatestToast());
        borrow.findViewById(R.id.tv_manager_name).performClick();
        assertEquals("请选择设备", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the first form of a 我的办理 list once it shows the text; no button is offered until the
     * form's answer, held back meanwhile, has come. Waits for the form's devices.
     */
    private EquiBorrowActivity openForm(View list, String shown) throws IOException {
        waitUntil(shown, () -> texts(list).contains(shown));
        // Each call makes a new closed latch, because the previous gate may already be open.
        gate = new CountDownLatch(1);
        // Each call puts another proxy in front and points the proxy port property at it. All
        // proxies stay until the test ends.
        holdBack("deviceInoutService.getDeviceInoutData");
        ((ListView) list.findViewById(R.id.ListView_HydrometryTaskListActivity_list)).getChildAt(0).performClick();
        EquiBorrowActivity form = follow(EquiBorrowActivity.class);
        for (int id : new int[]{R.id.btn01, R.id.btn02, R.id.btn03, R.id.btn04, R.id.btn05}) {
            // While the form's answer is held, none of the five action buttons may show.
            assertEquals(View.GONE, form.findViewById(id).getVisibility());
        }
        // Opening the gate releases the held answer, and the wait below lets it land.
        gate.countDown();
        ListView devices = form.findViewById(R.id.lv_list);
        waitUntil("form loaded", () -> devices.getChildCount() > 0);
        return form;
    }

    /** A row for the form's device that shows the text, as its list builds it now. */
    private static View deviceRow(EquiBorrowActivity form, String text) {
        ListView devices = form.findViewById(R.id.lv_list);
        for (int i = 0; i < devices.getAdapter().getCount(); i++) {
            // convertView is null, so each call builds a fresh row whose listeners act on item i.
            // It is not the view shown on screen.
            View row = devices.getAdapter().getView(i, null, devices);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no device row " + text);
    }

    /** Taps the form's button and confirms, as the user does; waits for the server's answer. */
    private static void act(EquiBorrowActivity form, int button) {
        form.findViewById(button).performClick();
        tap(dialog(), "确定");
        // ll_tips shows once the server has answered the action.
        waitUntil("form handled", () -> form.findViewById(R.id.ll_tips).getVisibility() == View.VISIBLE);
    }

    @Test
    public void managerApprovesAPendingBorrowForm() throws Exception {
        // Taken before any step, so every time shown on the finished form can be compared with it.
        // Strings in this pattern sort in time order when compared as text.
        String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // Adds DAID 4 to form 2 before the app loads, so the form holds two devices. Approval
        // lends both, and the return below covers only one.
        server.put("inoutdevs", row("DIID", 2, "DAID", "4"));
        EquipmentIndexActivity index = openEquipment();
        tap(index.tabBar, "我的办理");
        View todo = index.equipmentHandleHomeFragment.fragment1.getView();
        EquiBorrowActivity form = openForm(todo, "[李四]设备借用-待审核");
        // A pending form shows btn03, the button act presses for approval, and not btn04, which
        // the borrower later uses to return.
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn03).getVisibility());
        View screen = form.getWindow().getDecorView();
        assertTrue(texts(screen).contains("流速仪/LS25-3A"));
        assertEquals(View.GONE, form.findViewById(R.id.btn04).getVisibility());

        act(form, R.id.btn03);
        // After approval, form 2's FORM_STATUS reads 3 and both of its devices read 1.
        assertEquals("3", String.valueOf(row("inouts", "DIID", 2).get("FORM_STATUS")));
        assertEquals("1", String.valueOf(row("devices", "DAID", "1").get("INOUT_STATUS")));
        assertEquals("1", String.valueOf(row("devices", "DAID", "4").get("INOUT_STATUS")));

        form.findViewById(R.id.tv_tips3).performClick();
        returnResult(index, form);
        // Tapping tv_tips3 and returning the result moves the handling pager to its second page,
        // index 1.
        assertEquals(1, index.equipmentHandleHomeFragment.viewPager.getCurrentItem());
        View doing = index.equipmentHandleHomeFragment.fragment2.getView();
        // The pending form must leave the first list and appear as 已出库 on the second.
        waitUntil("lists reloaded", () -> !texts(todo).contains("待审核") && texts(doing).contains("[李四]设备借用-已出库"));

        // 李四 hands back the 流速仪 alone
        signIn("lisi");
        // The session now belongs to lisi, the borrower, so a new index screen is launched for
        // that account.
        EquipmentIndexActivity mine = launch(new Intent(RuntimeEnvironment.getApplication(), EquipmentIndexActivity.class));
        tap(mine.tabBar, "我的办理");
        EquiBorrowActivity back = openForm(mine.equipmentHandleHomeFragment.fragment1.getView(), "[李四]设备借用-已出库");
        // a return photo for each device; the 全站仪's is deleted after the 流速仪's sheet was open
        for (String device : new String[]{"流速仪/LS25-3A", "全站仪"}) {
            // Each device gets a return photo. The wait lets each upload finish before the next
            // sheet opens, so the two do not overlap.
            pickFromAlbum(back, () -> deviceRow(back, device).findViewById(R.id.iv_return_imag).performClick(), "back");
            waitUntil("return photo up", () -> HttpUtils.pending() == 0);
        }
        // The 流速仪's sheet is opened and dismissed before the 全站仪's photo is deleted. This checks
        // that a deletion goes to the row whose sheet is open, not to the one opened earlier.
        deviceRow(back, "流速仪/LS25-3A").findViewById(R.id.iv_return_imag).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        deviceRow(back, "全站仪").findViewById(R.id.iv_return_imag).performClick();
        tap(dialog(), "删除影像文件");
        // Only 流速仪 is selected, so btn04 returns it alone.
        deviceRow(back, "流速仪/LS25-3A").findViewById(R.id.iv_select).performClick();
        act(back, R.id.btn04);
        assertNotNull(row("inoutdevs", "DAID", "1").get("R_PIC"));
        // The returned device keeps its return photo; the deleted one leaves DAID 4 without R_PIC.
        assertEquals(null, row("inoutdevs", "DAID", "4").get("R_PIC"));

        // the manager confirms: the 全站仪 stays lent
        signIn();
        EquipmentIndexActivity again = launch(new Intent(RuntimeEnvironment.getApplication(), EquipmentIndexActivity.class));
        tap(again.tabBar, "我的办理");
        EquiBorrowActivity confirm = openForm(again.equipmentHandleHomeFragment.fragment1.getView(), "[李四]设备借用-待确认归还");
        // btn05 confirms the return: device 1 reads 0 again, while device 4 keeps 1.
        act(confirm, R.id.btn05);
        assertEquals("0", String.valueOf(row("devices", "DAID", "1").get("INOUT_STATUS")));
        assertEquals("1", String.valueOf(row("devices", "DAID", "4").get("INOUT_STATUS")));

        // the finished form tells when each step was taken
        confirm.findViewById(R.id.tv_tips3).performClick();
        returnResult(again, confirm);
        // The finished form appears in the third list, fragment3.
        EquiBorrowActivity done = openForm(again.equipmentHandleHomeFragment.fragment3.getView(), "[李四]设备借用-已归还");
        for (int id : new int[]{R.id.tv_b_time, R.id.tv_r_time, R.id.tv_f_time}) {
            String shown = text(done.getWindow().getDecorView(), id);
            // substring(5) skips the first five characters of each shown text, which must come
            // before the time. The rest must compare no earlier than start.
            assertTrue(shown, shown.substring(5).compareTo(start) >= 0);
        }
    }
}
