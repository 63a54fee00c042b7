/*
 * Shows the registration screen as a two-tab FragmentTabHost, one tab for individual users and one
 * for company users, each hosting its own fragment inside R.id.register_tabcontent. onCreate runs
 * initViews, initVariables and loadData in that order. initViews injects the views and builds the
 * tabs from three index-aligned arrays, initVariables switches to the titled header, and loadData
 * does nothing. The header back control closes the activity.
 */
package com.DradaRen.Activity.Right.Register;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.DradaRen.Activity.Right.Fragment.RegisterTab.RegisterCompanyUsersFragment;
import com.DradaRen.Activity.Right.Fragment.RegisterTab.RegisterIndividualUsersFragment;
import com.DradaRen.R;
import com.DradaRen.Utils.LogInfo;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 注册
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends FragmentActivity {
    @ViewInject(android.R.id.tabhost)
	private FragmentTabHost mTabHost;
    
    private LayoutInflater layoutInflater;
	//定义数组来存放Fragment界面
    private Class[] fragmentArray = {RegisterIndividualUsersFragment.class, RegisterCompanyUsersFragment.class};
    /**
     * fragmentArray, mImageViewArray and mTextviewArray are read with the same index i, and the
     * loop count comes from fragmentArray. The other two arrays must therefore be at least as
     * long.
     */
    private int [] mImageViewArray = {R.drawable.bt_true_flase2,R.drawable.bt_true_flase2};
    private String [] mTextviewArray = {"个人用户","公司用户"};
    @ViewInject(R.id.head1)
    private RelativeLayout head1;     
    @ViewInject(R.id.head2)
    private RelativeLayout head2;
    @ViewInject(R.id.layout_title)
    private TextView layout_title; 
    @ViewInject(R.id.layout_back)
    private FrameLayout layout_back;
    private Context context;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogInfo.logclass(getClass().getSimpleName());
        initViews(savedInstanceState);
        initVariables();
        loadData();
        
    }
    
    protected void initViews(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content view is set. x.view().inject applies
        // @ContentView, so this call has to come before the injection on the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        x.view().inject(this);
        context = getBaseContext();
        
        //实例化布局对象
        layoutInflater = LayoutInflater.from(this);
        //初始化TabHost
        mTabHost.setup(this, getSupportFragmentManager(), R.id.register_tabcontent);
        int count = fragmentArray.length;       
        mTabHost.getTabWidget().setDividerDrawable(null); 
        // Each tab is tagged with its label. For example, index 1 gives the tag 公司用户 with the
        // company fragment and the second drawable.
        for(int i = 0; i < count; i++){  
            //设置Tab按钮的图标和文字
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
            //将Tab按钮添加进Tab选项卡中
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
        }
    }
    
    /**  
     * 生成Tab按钮的视图
     */ 
    private View getTabItemView(int index){
        // The view is inflated without a parent so that the tab host attaches it as the indicator.
        View view = layoutInflater.inflate(R.layout.sign_tab_view, null);
   
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview1);
        imageView.setImageResource(mImageViewArray[index]);
        TextView textView = (TextView) view.findViewById(R.id.textview1);
        textView.setText(mTextviewArray[index]);
        
        return view;
    }
    
    @Event({R.id.layout_back})
    private void onButtonClick(View v) { 
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
        }
    };
   
    protected void initVariables() {
        String title=getResources().getString(R.string.register2);
        // Only one of the two header layouts is shown. head2 is used here, and the title comes
        // from the register2 string.
        head2.setVisibility(View.VISIBLE);
        head1.setVisibility(View.GONE);
        layout_title.setText(title);
    }

    
    protected void loadData() {
        
    }

}
