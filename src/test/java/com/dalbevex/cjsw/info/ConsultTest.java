/*
 * Checks the consultation screens by seeding documents into the fake server's "consultfiles"
 * table, opening a main-menu tile, choosing a column by its label and comparing the documents
 * listed. Each test starts with two FTYPE 5 documents, one for this year and one for last year.
 * ConsultManager's static list is set to null first, so a list kept from an earlier test cannot be
 * shown. openColumn stores the ConsultActivity in the consult field that tapColumn reads, so
 * tapColumn only works after openColumn.
 */
package com.dalbevex.cjsw.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.dalbevex.cjsw.Activity.ConsultActivity;
import com.dalbevex.cjsw.Activity.ConsultFileActivity;
import com.dalbevex.cjsw.Manager.ConsultManager;
import com.dalbevex.cjsw.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

/** Analysis results and forecast documents by column and year, downloaded and opened read-only in WPS. */
public class ConsultTest extends InfoTestBase {
    /**
     * Read from the device clock when the test object is built, so seeded names and expected texts
     * follow the current year.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);

    @Before
    public void seedDocuments() {
        ConsultManager.jaConsultFileList = null;
        doc(11, 5, year + "年水雨情综合分析", "zh-" + year);
        doc(12, 5, (year - 1) + "年水雨情综合分析", "zh-" + (year - 1));
    }

    private void doc(int idx, int ftype, String name, String file) {
        // FTM is the first ten characters (yyyy-MM-dd) of the current time; TNAME and HTMLNAME
        // share the file stem, ending in .doc and .pdf.
        server.put("consultfiles", row("IDX", String.valueOf(idx), "FTYPE", String.valueOf(ftype), "FTM", hoursFromNow(0).substring(0, 10),
                "TM", hoursFromNow(0), "NODENAME", name, "SNAME", name, "TNAME", file + ".doc", "HTMLNAME", file + ".pdf", "USERCODE", "admin"));
    }

    private ConsultActivity consult;

    private ConsultFileActivity openColumn(int tile, int listId, String column) {
        consult = openTile(tile, ConsultActivity.class);
        ConsultFileActivity files = tapColumn(listId, column);
        ListView list = files.findViewById(R.id.PullableListView_ConsultFileActivity_docs);
        // Waits for drawn rows, since the list fills only after its data arrives.
        waitUntil("the documents", () -> list.getChildCount() > 0);
        return files;
    }

    private ConsultFileActivity tapColumn(int listId, String column) {
        ListView columns = consult.findViewById(listId);
        int pos = 0;
        // Scans the adapter's rows until a row's "text" entry matches; the loop has no end check,
        // so the column must be listed.
        while (!column.equals(((java.util.Map<?, ?>) columns.getItemAtPosition(pos)).get("text"))) {
            pos++;
        }
        shadowOf(columns).performItemClick(pos);
        return follow(ConsultFileActivity.class);
    }

    @Test
    public void documentIsDownloadedAndOpenedReadOnlyInWps() throws Exception {
        PackageInfo wps = new PackageInfo();
        wps.packageName = "cn.wps.moffice_eng";
        ConsultFileActivity files = openColumn(6, R.id.ListView_ConsultActivity_docs, "水雨情综合分析");
        // Puts a package with the WPS name into the shadow package manager before any document is
        // tapped.
        shadowOf(files.getPackageManager()).installPackage(wps);
        ListView list = files.findViewById(R.id.PullableListView_ConsultFileActivity_docs);
        // This year's document is expected above last year's.
        assertEquals(year + "年水雨情综合分析\n" + (year - 1) + "年水雨情综合分析\n", texts(list));

        shadowOf(list).performItemClick(0);
        Intent open = nextStarted();
        // The intent must name WPS's PreStartActivity2 and carry OpenMode ReadOnly, and its data
        // path points to the downloaded file.
        assertEquals("cn.wps.moffice.documentmanager.PreStartActivity2", open.getComponent().getClassName());
        assertEquals("ReadOnly", open.getStringExtra("OpenMode"));
        File doc = new File(open.getData().getPath());
        assertTrue(doc.getName().endsWith(".doc"));
        // A non-empty file shows the download wrote content before WPS was started.
        assertTrue(doc.length() > 0);
    }

    @Test
    public void forecastMaterialsListTheirColumnsAndFilterByYear() {
        // FTYPE 8 rows named with the "dq" prefix are expected under 短期降雨预报, listed with the
        // column name in place of "dq", as the assertion below shows.
        doc(21, 8, "dq" + year + "年12月", "dq-" + year);
        doc(22, 8, "dq" + (year - 1) + "年12月", "dq-" + (year - 1));
        ConsultFileActivity files = openColumn(17, R.id.ListView_ConsultActivity_forecast, "短期降雨预报");
        ListView list = files.findViewById(R.id.PullableListView_ConsultFileActivity_docs);
        assertEquals("短期降雨预报" + year + "年12月\n短期降雨预报" + (year - 1) + "年12月\n", texts(list));

        // The title bar's right button opens a year dialog; picking last year must leave only that
        // year's document.
        files.findViewById(R.id.Button_titlebar_rightBtn).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), String.valueOf(year - 1));
        waitUntil("the year's documents", () -> ("短期降雨预报" + (year - 1) + "年12月\n").equals(texts(list)));

        // a column without documents says so
        ShadowToast.reset();
        // Uses the consult screen opened above, choosing another column in the same forecast list.
        ConsultFileActivity none = tapColumn(R.id.ListView_ConsultActivity_forecast, "中期降雨预报");
        assertEquals("文献列表中没有发现有效文件", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) none.findViewById(R.id.PullableListView_ConsultFileActivity_docs)).getChildCount());
    }
}
