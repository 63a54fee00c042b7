/*
 * Lets the user pick a province, city and district from city.json in assets, shown as three
 * single-choice lists. initVariables parses the file into provinces. loadData restores an earlier
 * choice by name from the "city1", "city2" and "city3" extras, wires the list clicks, and calls
 * show, which rebuilds all three lists from mProvince, mCity and mArea. Picking a higher level
 * resets the lower indices to 0, so they always fall inside the newly shown lists. Confirming
 * returns three names and two codes with result code AREA_OK.
 */
package com.DradaRen.Ui.Cascade.Activity;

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
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 地区选择：省 → 市 → 区（数据取自assets/city.json）
 */
@ContentView(R.layout.activity_city_choose)
public class CityChooseActivity extends BaseActivity {

    @ViewInject(R.id.layout_title)
    private TextView layout_title;
    @ViewInject(R.id.province_list)
    private ListView provinceList;// 省级
    @ViewInject(R.id.city_list)
    private ListView cityList;// 市级
    @ViewInject(R.id.area_list)
    private ListView areaList;// 区县级
    /**
     * cities and areas always belong to the current mProvince and mCity, because show reassigns
     * them on every call.
     */
    private JSONArray provinces, cities, areas;
    /**
     * These are indices into provinces, cities and areas. Each starts at 0, the first entry, when
     * nothing is restored.
     */
    private int mProvince, mCity, mArea;// 当前所选
    private int AREA_OK = 17;// StoreCheckActivity的处理结果标志

    @Event({R.id.layout_back, R.id.determine})
    private void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.determine:// 确定
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                // Reads from cities and areas as show last set them, so the names and codes match
                // the three highlighted rows.
                bundle.putString("city1", provinces.getJSONObject(mProvince).getString("name"));
                bundle.putString("city2", cities.getJSONObject(mCity).getString("name"));
                bundle.putString("city3", areas.getJSONObject(mArea).getString("name"));
                // city2Code is the city's code, while cityCode is the district's code.
                bundle.putString("city2Code", cities.getJSONObject(mCity).getString("code"));
                bundle.putString("cityCode", areas.getJSONObject(mArea).getString("code"));
                intent.putExtras(bundle);
                // The starting intent is reused, so its original extras go back to the caller
                // together with the new ones.
                setResult(AREA_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        x.view().inject(this);
    }

    @Override
    protected void initVariables() {
        layout_title.setText(getResources().getString(R.string.area_choose_title));
        try {
            // readLine drops line breaks, which is harmless because JSON allows whitespace between
            // tokens.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    getAssets().open("city.json"), "UTF-8"));
            StringBuilder build = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                build.append(line);
            }
            reader.close();
            provinces = JSON.parseArray(build.toString());
        } catch (Exception e) {
            // A read or parse error is only printed, and provinces stays null, yet loadData
            // depends on it.
            e.printStackTrace();
        }
    }

    @Override
    protected void loadData() {
        Bundle bundle = getIntent().getExtras();
        // Any extras at all trigger the restore. A missing name makes getString return null, find
        // matches nothing, and that level falls back to index 0.
        if (bundle != null) {// 上次所选
            mProvince = find(provinces, bundle.getString("city1"));
            // The city is looked up only within the restored province, and the district only
            // within the restored city.
            mCity = find(provinces.getJSONObject(mProvince).getJSONArray("city"), bundle.getString("city2"));
            mArea = find(provinces.getJSONObject(mProvince).getJSONArray("city")
                    .getJSONObject(mCity).getJSONArray("area"), bundle.getString("city3"));
        }
        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mProvince = position;
                // The lower levels are reset because the old indices may not exist in the new
                // province's lists.
                mCity = 0;
                mArea = 0;
                show();
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCity = position;
                mArea = 0;
                show();
            }
        });
        areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the index is stored, because the district is the lowest level and no list
                // depends on it.
                mArea = position;
            }
        });
        show();
    }

    // 按所选的省、市显示三级列表
    private void show() {
        // For example, with mProvince 2 and mCity 0, cities becomes provinces[2].city and areas
        // becomes that list's entry 0 "area" array.
        cities = provinces.getJSONObject(mProvince).getJSONArray("city");
        areas = cities.getJSONObject(mCity).getJSONArray("area");
        setList(provinceList, provinces, mProvince);
        setList(cityList, cities, mCity);
        setList(areaList, areas, mArea);
    }

    /**
     * Each call builds a fresh name list and adapter, then marks the row at checked as selected.
     */
    private void setList(ListView listView, JSONArray array, int checked) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < array.size(); i++) {
            names.add(array.getJSONObject(i).getString("name"));
        }
        listView.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_single_choice, names));
        listView.setItemChecked(checked, true);
    }

    // 名称在列表中的位置，没有时为0
    private int find(JSONArray array, String name) {
        // A linear scan by exact name, where the first match wins. No match, or a null name,
        // returns 0.
        for (int i = 0; i < array.size(); i++) {
            if (array.getJSONObject(i).getString("name").equals(name)) {
                return i;
            }
        }
        return 0;
    }
}
