/*
 * Exercises station configuration. openStation goes from menu tile 18 to the station lists and
 * checks that the followed station appears among favourites. It then opens the named station's
 * detail and presses the title bar's right button, which is the edit-mode entry the class comment
 * refers to. Each test adds an item through a dialog, waits for the detail form to show it and
 * checks the server's rows, then removes one through a long press confirmed in a dialog. The row
 * count of the server's "stfields" table shows whether an add, a delete or a refusal reached the
 * store.
 */
package com.dalbevex.cjsw.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dalbevex.cjsw.Activity.StationConfigActivity;
import com.dalbevex.cjsw.Activity.StationConfigDetailActivity;
import com.dalbevex.cjsw.R;
import com.galbenia.Widget.YCDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** My stations and followed stations, and a station's observation fields and equipment added and removed in edit mode. */
public class StationConfigTest extends InfoTestBase {

    /**
     * followed is only checked for presence among favourites; name picks the row in the station
     * list to open.
     */
    private StationConfigDetailActivity openStation(String name, String followed) {
        StationConfigActivity config = openTile(18, StationConfigActivity.class);
        ListView mine = config.findViewById(R.id.ListView_config_mystation);
        ListView favorites = config.findViewById(R.id.ListView_config_myfavorite);
        waitUntil("my stations", () -> mine.getChildCount() > 0 && favorites.getChildCount() > 0);
        assertTrue(texts(favorites).contains(followed));
        // Finds the first station row whose text begins with the name; a station whose name only
        // starts with it would also match.
        int pos = 0;
        while (!texts(mine.getChildAt(pos)).startsWith(name)) {
            pos++;
        }
        shadowOf(mine).performItemClick(pos);
        StationConfigDetailActivity detail = follow(StationConfigDetailActivity.class);
        ViewGroup fields = detail.findViewById(R.id.LinearLayout_observationfield_form);
        // The right button is pressed only after the fields have loaded, so the edit mode acts on
        // a filled form.
        waitUntil("the station's fields", () -> fields.getChildCount() > 0);
        detail.findViewById(R.id.Button_titlebar_rightBtn).performClick();
        return detail;
    }

    /**
     * The long press opens a YCDialog, and its right button is the one that confirms the delete.
     */
    private static void confirmDelete(View row) {
        row.performLongClick();
        ((YCDialog) ShadowDialog.getLatestDialog()).btnRight.performClick();
    }

    @Test
    public void observationFieldIsAddedAndRemoved() {
        StationConfigDetailActivity detail = openStation("江口", "清溪水库");
        ViewGroup fields = detail.findViewById(R.id.LinearLayout_observationfield_form);
        // Each field shows as name, datum, then height; the seed holds two fields before anything
        // is added.
        assertEquals("基本水尺\n冻结基面\n45.0\n比降上水尺\n冻结基面\n45.6\n", texts(fields));
        // Staff load on their own request, so the test waits for them separately.
        waitUntil("the station staff", () -> texts(detail.findViewById(R.id.LinearLayout_personnel_form)).contains("站长"));

        detail.findViewById(R.id.tv_add_observationfield).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView datums = dialog.findViewById(R.id.lv_datum_list);
        waitUntil("the datums", () -> datums.getChildCount() == 2);
        ((EditText) dialog.findViewById(R.id.et_ObservationField_name)).setText("比降下水尺");
        ((EditText) dialog.findViewById(R.id.et_ObservationField_datum_height)).setText("44.8");
        // The second datum (position 1) is chosen. The asserts expect it listed as 1985国家高程基准 and
        // stored with DTID 2.
        shadowOf(datums).performItemClick(1);
        dialog.findViewById(R.id.tv_ObservationField_ok).performClick();
        waitUntil("the new field listed", () -> fields.getChildCount() == 3);
        assertTrue(texts(fields).endsWith("比降下水尺\n1985国家高程基准\n44.8\n"));
        // The new field is the third stfields row, index 2, stored under 江口's code 60100100.
        Map<String, Object> added = server.rows("stfields").get(2);
        assertEquals("60100100", added.get("STCD"));
        assertEquals("2", String.valueOf(added.get("DTID")));

        // Deleting the first field leaves 比降上水尺 first and the server back at two rows.
        confirmDelete(fields.getChildAt(0));
        waitUntil("the field removed", () -> fields.getChildCount() == 2);
        assertTrue(texts(fields).startsWith("比降上水尺\n"));
        assertEquals(2, server.rows("stfields").size());
    }

    @Test
    public void equipmentIsAddedAndRemoved() {
        StationConfigDetailActivity detail = openStation("江口", "清溪水库");
        ViewGroup equipment = detail.findViewById(R.id.LinearLayout_equipment_form);
        // Equipment loads separately from the fields, so the test waits for its own two rows:
        // model, then type.
        waitUntil("the equipment", () -> equipment.getChildCount() == 2);
        assertEquals("重庆水文仪器厂LS25-3A\n流速仪\n进口RiverPro 1200\nADCP\n", texts(equipment));

        detail.findViewById(R.id.tv_add_equipment).performClick();
        ListView all = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list_info);
        // The dialog lists all three pieces of equipment; picking the one at index 2 appends it to
        // the station's list.
        waitUntil("all equipment", () -> all.getChildCount() == 3);
        shadowOf(all).performItemClick(2);
        waitUntil("the new equipment listed", () -> equipment.getChildCount() == 3);
        assertTrue(texts(equipment).endsWith("苏光DS3\n水准仪\n"));

        confirmDelete(equipment.getChildAt(0));
        waitUntil("the equipment removed", () -> equipment.getChildCount() == 2);
        assertTrue(texts(equipment).startsWith("进口RiverPro 1200\n"));
    }

    @Test
    public void incompleteFieldIsRefused() {
        // Leaves one config screen below the one openStation opens, so the refusal is checked with
        // two instances alive.
        openTile(18, StationConfigActivity.class); // an earlier screen, still open below the next
        StationConfigDetailActivity detail = openStation("江口", "清溪水库");
        detail.findViewById(R.id.tv_add_observationfield).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_ObservationField_name)).setText("比降下水尺");
        // Only the name is filled; datum and height are left empty. The dialog must stay open with
        // a toast, and stfields must keep its two rows.
        dialog.findViewById(R.id.tv_ObservationField_ok).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(2, server.rows("stfields").size());
    }
}
