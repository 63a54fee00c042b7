/*
 * Shows the city entries from a string array, sorted by Chinese collation, as a plain list of
 * names, and returns the tapped city to the caller. Each entry is split at its first "|": the part
 * before is shown and returned as cityName, the part after is returned as cityId. Row positions
 * index straight into the sorted array, so the list and the array must keep the same order.
 */
package com.DradaRen.Ui.SortListview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.DradaRen.R;
import com.DradaRen.Utils.BaseActivity;
import com.DradaRen.Utils.StringUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 城市列表（按中文读音排序），点击返回所选城市
 */
@ContentView(R.layout.activity_city_list)
public class ListActivity extends BaseActivity {

    @ViewInject(R.id.layout_title)
    private TextView layout_title;
    @ViewInject(R.id.city_list)
    private ListView cityList;
    private String[] allCity;// "城市名|城市代码"
    /**
     * The result code sent back with setResult, used in place of RESULT_OK.
     */
    private int CITY_OK = 1;// MainActivity的请求码

    @Event(R.id.layout_back)
    private void onButtonClick(View v) {
        finish();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // This must run before the content view is set, which the xUtils inject call that follows
        // does from the @ContentView layout; Android refuses window features requested after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        x.view().inject(this);
    }

    @Override
    protected void initVariables() {
        layout_title.setText(getResources().getString(R.string.city_list_title));
        allCity = getResources().getStringArray(R.array.date);
        // Sorting in place here, before loadData builds the names, keeps allCity[position]
        // matching the row the user taps.
        Arrays.sort(allCity, Collator.getInstance(Locale.CHINA));
    }

    @Override
    protected void loadData() {
        List<String> names = new ArrayList<String>();
        for (String city : allCity) {
            // Only the name before the first "|" is shown; an entry with no "|" is shown whole.
            names.add(StringUtil.getString(city, "|"));
        }
        cityList.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, names));
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same position reads the sorted array because the adapter's names were built
                // from it in the same order.
                String city = allCity[position];
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putString("cityName", StringUtil.getString(city, "|"));
                // For "广州|440100" the id is "440100"; with no "|", indexOf gives -1 and the whole
                // entry is returned as the id.
                bundle.putString("cityId", city.substring(city.indexOf("|") + 1));
                // The full raw entry is also passed back, so the caller can split it again if
                // needed.
                bundle.putString("city", city);
                intent.putExtras(bundle);
                setResult(CITY_OK, intent);
                finish();
            }
        });
    }
}
