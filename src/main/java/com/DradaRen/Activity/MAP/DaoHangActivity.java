/*
 * Shows the start and end of a route passed in as a serialized list of BNRoutePlanNode under the
 * "Plan" extra. initVariables reads the list, and loadData labels the first node as the start and
 * the last as the end.
 */
package com.DradaRen.Activity.MAP;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.DradaRen.R;
import com.DradaRen.Utils.BaseActivity;
import com.DradaRen.Utils.StringUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 导航：显示从第一个节点到最后一个节点的路线（导航由导航引擎完成）
 */
@ContentView(R.layout.activity_dao_hang)
public class DaoHangActivity extends BaseActivity {

    @ViewInject(R.id.layout_title)
    private TextView layout_title;
    @ViewInject(R.id.start_node)
    private TextView startNode;// 起点
    @ViewInject(R.id.end_node)
    private TextView endNode;// 终点
    private ArrayList<BNRoutePlanNode> mList;

    @Event(R.id.layout_back)
    private void onButtonClick(View v) {
        finish();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        x.view().inject(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initVariables() {
        layout_title.setText(getResources().getString(R.string.navigation_title));
        // The extra must be an ArrayList of nodes. If it is missing, mList is null and loadData
        // fails on it.
        mList = (ArrayList<BNRoutePlanNode>) getIntent().getSerializableExtra("Plan");
    }

    @Override
    protected void loadData() {
        // The list needs at least one node. With exactly one node, start and end show the same
        // name.
        startNode.setText("起点：" + nodeName(mList.get(0)));
        endNode.setText("终点：" + nodeName(mList.get(mList.size() - 1)));
    }

    // 节点名称，没有名称时为坐标
    private String nodeName(BNRoutePlanNode node) {
        // For a node with no name at latitude 39.9 and longitude 116.4, the coordinate text built
        // here is "39.9,116.4".
        return StringUtil.get(node.getName(), node.getLatitude() + "," + node.getLongitude());
    }
}
