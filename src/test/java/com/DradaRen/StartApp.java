/*
 * Drives the app from its launcher activity to the main screen under Robolectric and prints what a
 * user would see there. It prints the application and launcher classes, the city name, the side
 * menu's entries, the three tab labels, and the Button texts that appear after each map marker is
 * tapped. It asserts nothing, so it fails only on an exception or a wait that times out.
 */
package com.DradaRen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.DradaRen.Activity.Left.Guide.GuideActivity;
import com.DradaRen.Activity.Load.LoadActivity;
import com.DradaRen.Activity.MainActivity;
import com.baidu.mapapi.map.MapView;

import org.junit.Test;

import java.util.List;

/**
 * The app's start here (README: `mvn -q test -Dtest=StartApp`): the stand-ins and the device as AppTest gives them,
 * the manifest's launcher started with MyApplication, the guide's last page tapped, then the main screen printed once
 * the first map tab shows its markers. Not a test of the default run.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("application: " + context.getClass().getName() + ", launcher: " + launch.getComponent().getClassName());
        GuideActivity guide = follow(start(LoadActivity.class, launch), GuideActivity.class);
        ((ViewPager) guide.findViewById(R.id.page)).setCurrentItem(4);
        tap(((List<View>) field(guide, "pageViews")).get(4));
        MainActivity main = follow(guide, MainActivity.class);
        MapView map = (MapView) main.findViewById(R.id.mapView1);
        // The markers are added to the MapView only after the station data arrives, so the MapView
        // has no children until then.
        waitFor("the stations' markers", () -> map.getChildCount() > 0);
        System.out.println("screen: " + main.getClass().getSimpleName() + " (" + context.getString(R.string.app_name) + ")");
        System.out.println("city: " + text(main, R.id.city_name));
        ListView menu = (ListView) main.findViewById(R.id.id_lv);
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // The entry texts are read by position from the adapter's private mTxt list, with ", "
            // written before every entry but the first.
            entries.append(i == 0 ? "" : ", ").append(((List<String>) field(menu.getAdapter(), "mTxt")).get(i));
        }
        System.out.println("menu: " + entries);
        System.out.println("tabs: " + ((RadioButton) main.findViewById(R.id.rbElectricity)).getText() + " | "
                + ((RadioButton) main.findViewById(R.id.rbSaleService)).getText() + " | "
                + ((RadioButton) main.findViewById(R.id.rbShop)).getText());
        StringBuilder markers = new StringBuilder();
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i) instanceof ImageView) {
                // Each ImageView child counts as a marker. Idling the main looper runs the work
                // that the click posted; then every Button child now on the map has its text
                // appended.
                tap(map.getChildAt(i));
                shadowOf(main.getMainLooper()).idle();
                for (int j = 0; j < map.getChildCount(); j++) {
                    if (map.getChildAt(j) instanceof Button) {
                        markers.append(markers.length() == 0 ? "" : ", ").append(((Button) map.getChildAt(j)).getText());
                    }
                }
            }
        }
        System.out.println("markers (charging stations): " + markers);
    }
}
