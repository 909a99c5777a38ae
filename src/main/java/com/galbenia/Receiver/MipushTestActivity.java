/*
 * Handles a tap on a push notification opened through Umeng's click activity. The payload arrives
 * in onMessage as the JSON string extra "body", is logged, and is posted to the handler. The
 * handler parses it into a UMessage and reads the station fields meano, obitmcd and stcd from its
 * extra map. It then picks the detail screen whose code matches obitmcd, starts it with those
 * values, and closes this activity. The handler builds its intents from the context field set in
 * onCreate, so onCreate must have run before a message is handled.
 */
package com.galbenia.Receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalbevex.cjsw.Activity.ChlorineActivity;
import com.dalbevex.cjsw.Activity.EvaporationDataCheckActivity;
import com.dalbevex.cjsw.Activity.LargeSectionActivity;
import com.dalbevex.cjsw.Activity.PrecipitationDataCheckActivity;
import com.dalbevex.cjsw.Activity.StaffGaugeActivity;
import com.dalbevex.cjsw.Activity.SuspendedLoadActivity;
import com.dalbevex.cjsw.Activity.TideWaterDetailActivity;
import com.dalbevex.cjsw.Activity.WaterBenchmarkAddDataActivity;
import com.dalbevex.cjsw.Activity.WaterFlowDataCheckActivity;
import com.dalbevex.cjsw.Activity.WaterLevelDataCheckActivity;
import com.dalbevex.cjsw.Activity.WaterTemperatureDataCheckActivity;
import com.dalbevex.cjsw.Model.StationTaskModel;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;
import com.galbenia.Utils.YCDebug;

import java.util.Map;

import org.json.JSONObject;

public class MipushTestActivity extends UmengNotifyClickActivity {
    /**
     * Set to this activity in onCreate and read only inside the handler; before onCreate it is
     * null.
     */
    Context context;
    private static String TAG = MipushTestActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**
     * Does not act on the body here: it passes the raw string on through a Message, so parsing and
     * navigation run on the thread whose looper the handler was created with.
     */
    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        Log.i(TAG, body);
        // Message.obtain reuses a pooled Message when one is free; the body string travels in obj
        // and is cast back to String in handleMessage.
        Message message = Message.obtain();
        message.obj = body;
        handler.sendMessage(message);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that runs this field initializer,
     * which is the thread constructing the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                String s = (String) msg.obj;
                // If the body cannot be parsed, the exception goes straight to the catch, which
                // skips everything below, finish included, so this activity stays open.
                UMessage message = new UMessage(new JSONObject(s));
                Map<String, String> map = message.extra;
                YCDebug.Print(context, s);

                // Each lookup yields null when the key is absent. A null obitmcd matches no branch
                // below, because every test calls equals on the literal rather than on the value.
                String meano = map.get("meano");
                String obitmcd = map.get("obitmcd");
                String stcd = map.get("stcd");

                StationTaskModel stationTaskModel = new StationTaskModel();
                stationTaskModel.setMeano(meano);
                stationTaskModel.setStcd(stcd);
                stationTaskModel.setObitmcd(obitmcd);

                // Codes are compared whole and case-sensitively, so "Z" and "ZE" reach different
                // screens. Every branch forwards stcd under the upper-case key "STCD", and obitmcd
                // and meano under their own names.
                if ("E".equals(obitmcd)) {
                    Intent intent = new Intent(context, EvaporationDataCheckActivity.class);
                    intent.putExtra("STCD", stcd);
                    intent.putExtra("obitmcd", obitmcd);
                    intent.putExtra("meano", meano);
                    startActivity(intent);
                } else if ("T".equals(obitmcd)) {
                    Intent intent = new Intent(context, WaterTemperatureDataCheckActivity.class);
                    intent.putExtra("STCD", stcd);
                    intent.putExtra("obitmcd", obitmcd);
                    intent.putExtra("meano", meano);
                    startActivity(intent);
                } else if ("Z".equals(obitmcd)) {
                    Intent intent = new Intent(context, WaterLevelDataCheckActivity.class);
                    intent.putExtra("STCD", stcd);
                    intent.putExtra("obitmcd", obitmcd);
                    intent.putExtra("meano", meano);
                    startActivity(intent);
                } else if ("P".equals(obitmcd)) {
                    Intent intent = new Intent(context, PrecipitationDataCheckActivity.class);
                    intent.putExtra("STCD", stcd);
                    intent.putExtra("obitmcd", obitmcd);
                    intent.putExtra("meano", meano);
                    startActivity(intent);
                } else if ("Q".equals(obitmcd)) {
                    Intent intent = new Intent(context, WaterFlowDataCheckActivity.class);
                    intent.putExtra("obitmcd", obitmcd);
                    intent.putExtra("meano", meano);
                    intent.putExtra("STCD", stcd);
                    intent.putExtra("UI_MODE", "1");
                    startActivity(intent);
                } else if ("D".equals(obitmcd)) {
                    Intent intent = new Intent(context, TideWaterDetailActivity.class);
                    intent.putExtra("obitmcd", obitmcd);
                    intent.putExtra("meano", meano);
                    intent.putExtra("STCD", stcd);
                    intent.putExtra("isEdit", 2);
                    startActivity(intent);
                } else if ("BM".equals(obitmcd)) {
                    Intent intent = new Intent(context, WaterBenchmarkAddDataActivity.class);
                    intent.putExtra("obitmcd", obitmcd);
                    intent.putExtra("meano", meano);
                    intent.putExtra("STCD", stcd);
                    intent.putExtra("isEdit", 2);
                    startActivity(intent);
                } else if ("ZE".equals(obitmcd)) {
                    Intent intent = new Intent(context, StaffGaugeActivity.class);
                    intent.putExtra("obitmcd", obitmcd);
                    intent.putExtra("meano", meano);
                    intent.putExtra("STCD", stcd);
                    intent.putExtra("UI_MODE", "1");
                    startActivity(intent);

                } else if ("XS".equals(obitmcd)) {
                    Intent intent = new Intent(context, LargeSectionActivity.class);
                    intent.putExtra("obitmcd", obitmcd);
                    intent.putExtra("meano", meano);
                    intent.putExtra("STCD", stcd);
                    intent.putExtra("UI_MODE", "1");
                    startActivity(intent);

                } else if ("CL".equals(obitmcd)) {
                    Intent intent = new Intent(context, ChlorineActivity.class);
                    intent.putExtra("STCD", stcd);
                    intent.putExtra("obitmcd", obitmcd);
                    intent.putExtra("meano", meano);
                    startActivity(intent);

                } else if ("A".equals(obitmcd)) {
                    Intent intent = new Intent(context, SuspendedLoadActivity.class);
                    intent.putExtra("obitmcd", obitmcd);
                    intent.putExtra("meano", meano);
                    intent.putExtra("STCD", stcd);
                    intent.putExtra("UI_MODE", "1");
                    startActivity(intent);

                }
                // Runs after any branch or none, so an unrecognised obitmcd still closes this
                // activity without opening a screen.
                finish();

            } catch (Exception e) {
                // Parsing and startActivity failures end here and only print the stack trace.
                e.printStackTrace();
            }
        }
    };



}
