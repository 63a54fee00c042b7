/*
 * Shows the answer to one common question, with the question's title in the header, and closes on
 * back or pause. initViews injects the layout and views. initVariables then fills in the answer
 * text and the header title from the launching intent's extras.
 */
package com.DradaRen.Activity.Left.CommonProblem;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DradaRen.R;
import com.DradaRen.Utils.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 常见问题详情
 */
@ContentView(R.layout.activity_answer_questions)
public class CommonProblemActivity extends BaseActivity {

    private Context context;

    @ViewInject(R.id.answers)
    private TextView answers;  // 答案

    @ViewInject(R.id.head2)
    private RelativeLayout head2;  // head
    @ViewInject(R.id.layout_title)
    private TextView layout_title;  // 中间标题
    @ViewInject(R.id.head1)
    private RelativeLayout head1;  // 主页的head
    @ViewInject(R.id.layout_back)
    private FrameLayout layout_back;  // 返回箭头


    //点击事件监听
    @Event(R.id.layout_back)
    private void onButtonClick(View v) {
        // The back arrow is the only bound control, and it just closes the screen.
        switch (v.getId()) {

            //返回,结束页面
            case R.id.layout_back:
                finish();
                break;
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        //去掉Activity上面的标题栏(在setContentView()之前执行)
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        x.view().inject(this);
        // loadData is empty here, so this call does nothing; all content comes from the intent
        // extras in initVariables.
        loadData();
        context = getBaseContext();

    }

    /**
     * Expects "answers" and "title" string extras. It writes to the injected views, so
     * x.view().inject in initViews must have run first.
     */
    @Override
    protected void initVariables() {
        //从上一个页面获取传过来的数据
        Bundle bundle = getIntent().getExtras();

        // 设置问题答案
        String mAnswers = bundle.getString("answers");
        answers.setText(mAnswers);

        String title = bundle.getString("title");
        // Shows the secondary header with the back arrow and title, and hides the main one.
        head2.setVisibility(View.VISIBLE);
        head1.setVisibility(View.GONE);
        layout_title.setText(title);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause closes the screen, so it is not kept once the user leaves it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
