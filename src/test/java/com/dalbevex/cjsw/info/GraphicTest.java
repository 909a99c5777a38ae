/*
 * Checks the image viewer GraphicActivity as reached from three menu tiles: rainfall, satellite
 * and model forecast. Each test seeds extra rows into the fake server's "products" or "nephograms"
 * table on top of what it already holds. It then counts the ViewPager's pages through images,
 * which waits until the adapter reports exactly that count. Changing the time slot opens a dialog
 * whose option is clicked by its text, and the changeTime button's label must then show the chosen
 * slot.
 */
package com.dalbevex.cjsw.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ListView;

import com.dalbevex.cjsw.Activity.GraphicActivity;
import com.dalbevex.cjsw.Activity.SimpleListViewActivity;
import com.dalbevex.cjsw.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** Rainfall, satellite and model-forecast images of the latest day with products, by day and time slot. */
public class GraphicTest extends InfoTestBase {

    private static int images(GraphicActivity screen, int count) {
        ViewPager pager = screen.findViewById(R.id.pager);
        // The wait needs an exact count, so a load with another count keeps it waiting instead of
        // passing.
        waitUntil(count + " images", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == count);
        // The count is returned for callers that want it; the tests here ignore it.
        return pager.getAdapter().getCount();
    }

    @Test
    public void rainfallShowsTheWholeDayOrThePeriods() {
        // The first ten characters of the formatted time are the yyyy-MM-dd day.
        String today = hoursFromNow(0).substring(0, 10);
        server.put("products", row("kind", "实况时段", "day", today, "name", "p3.png", "url", "http://203.0.113.10:9999/products/p3.png"));
        GraphicActivity rain = openTile(10, GraphicActivity.class);
        images(rain, 2);
        Button time = rain.findViewById(R.id.Button_GraphicActivity_changeTime);
        assertEquals("依据时间:全天", time.getText().toString());

        time.performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "时段");
        images(rain, 3);
        assertEquals("依据时间:时段", time.getText().toString());
    }

    @Test
    public void satelliteShowsTheLatestDayThenThePickedDay() {
        GraphicActivity cloud = openTile(14, GraphicActivity.class);
        images(cloud, 2);
        // The row is seeded after the first load, so only a reload for the picked day can raise
        // the count from two to three.
        server.put("nephograms", row("nid", 9, "day", hoursFromNow(-24).substring(0, 10), "name", "cloud-9.png"));
        // Calls the calendar callback directly with a time 24 hours back (86,400,000 ms) instead
        // of driving the calendar view.
        cloud.onCalendarDaySelected(new Date(System.currentTimeMillis() - 86400_000L));
        images(cloud, 3);
    }

    @Test
    public void modelForecastShowsThe08RunFirstAndSwitchesRuns() {
        String day = hoursFromNow(0).substring(0, 10);
        // stamp is the day without dashes, so for run 0800 the URL ends in those day digits, then
        // 0800_000_024.png.
        String stamp = day.replace("-", "");
        for (String run : new String[]{"0800", "2000"}) {
            server.put("products", row("kind", "EC", "day", day, "name", "ec" + run,
                    "url", "http://203.0.113.10:9999/products/EC_rain_24h_asia_" + stamp + run + "_000_024.png"));
        }
        tapTile(16);
        SimpleListViewActivity menu = follow(SimpleListViewActivity.class);
        ListView rows = menu.findViewById(R.id.ListView_ListActivity_list);
        assertEquals("欧洲中心资料\n日本数值资料\nWRF数值资料\n中国气象(T639)资料\n", texts(rows));
        // Row 0 is 欧洲中心资料, the EC source whose products were seeded.
        shadowOf(rows).performItemClick(0);
        GraphicActivity ec = follow(GraphicActivity.class);
        images(ec, 1);
        Button time = ec.findViewById(R.id.Button_GraphicActivity_changeTime);
        // The 08 run is chosen on opening, so one image shows.
        assertEquals("依据时间:08", time.getText().toString());

        time.performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "全部");
        // the two runs and the day's two seeded images
        images(ec, 4);
        time.performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "20:00");
        // Choosing 20:00 leaves only the 2000 run's image.
        images(ec, 1);
        assertEquals("依据时间:20", time.getText().toString());
    }
}
