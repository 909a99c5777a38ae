/*
 * Shared helpers for the request-screen tests. They get the application and the signed-in user's
 * token, read the text of a view by id, and wait for the topmost dialog's list to fill before
 * tapping its rows. They also put server rows so the seeded request reads as accepted, and launch
 * the measurement detail screen with the model its caller passes. token() reads a static user
 * model, so it holds only after a user has been set there.
 */
package com.dalbevex.cjsw.requests;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.HydrometryActivitiesDetailActivity;
import com.dalbevex.cjsw.AppTestBase;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Model.HyrometryActivitieModel;
import com.dalbevex.cjsw.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Helpers for the measurement request and data table screens. */
abstract class RequestsTestBase extends AppTestBase {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String token() {
        // Reads the static user model; if none has been set, this throws NullPointerException.
        return HydrologyApplication.userModel.getToken();
    }

    static String text(Activity a, int id) {
        // The cast throws ClassCastException when the id names a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The list of the dialog showing on top, once the server has filled it. */
    static ListView dialogList() {
        // Polls until the latest dialog is showing and its adapter has at least one row, so a
        // dismissed, empty or still-loading list keeps the wait going instead of returning early.
        waitUntil("dialog list", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            ListView l = d == null || !d.isShowing() ? null : (ListView) d.findViewById(R.id.lv_list_info);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0;
        });
        // The list is looked up again because the one found inside the lambda is not visible here.
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list_info);
    }

    static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns an empty string when no dialog was shown or the latest one is dismissed, so
        // callers can test contains without a null check.
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    /** Taps row i of a list, as a finger on the shown row would. */
    static void tapRow(ListView list, int i) {
        // A fresh row view is built from the adapter, and i is passed as both position and id, so
        // a listener reading either sees the same index.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** The seeded request (aid 1, hiid 1, 江口 flow) as accepted by its receiver, the signed-in user. */
    void acceptSeededRequest() {
        // Both rows carry status 1, so the screens that read instances and activities see the
        // receiver's accepted state.
        server.put("instances", row("hiid", 1, "status", 1, "statusnm", "测验中"));
        server.put("activities", row("aid", 1, "status", 1));
    }

    /** HydrometryActivitiesDetailActivity as the request detail's 查看测验任务 opens it. */
    HydrometryActivitiesDetailActivity openMeasurement(int aid, String inttn) {
        HyrometryActivitieModel model = new HyrometryActivitieModel();
        model.setAid(aid);
        model.setInttn(inttn);
        Intent intent = new Intent(app(), HydrometryActivitiesDetailActivity.class);
        intent.putExtra("hActivitie", model);
        return launch(intent);
    }

}
