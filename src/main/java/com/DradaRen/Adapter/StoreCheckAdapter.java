/*
 * Lists stores with title, address, phone, rating and an image, each read from parallel lists at
 * the row's position, with id setting the count. refreshData swaps in new lists and redraws. For
 * images, a cached copy under the local image folder is bound when ImageUtils reports one.
 * Otherwise the remote URL is shown while XUtil saves it, then rebound to the saved file if the
 * view still carries that URL.
 */
package com.DradaRen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.DradaRen.Interfaces.MyCallBack;
import com.DradaRen.R;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Utils.ImageUtils;
import com.DradaRen.Utils.LogInfo;
import com.DradaRen.Utils.StringUtil;
import com.DradaRen.Utils.XUtil;

import java.io.File;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class StoreCheckAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<String> id, title,address,phone,img,score;
    private ImageOptions imageOptions;
    private int isSuccess;
    private String LocalImg;

    /**
     * Lists are held by reference. Options() and LocalImg must be ready before the first getView
     * binds an image.
     */
    public StoreCheckAdapter(Context context,List<String> id, List<String> title,List<String> address,List<String> phone,List<String> img,List<String> score){
        this.context=context;
        this.id=id;
        this.title=title;
        this.address=address;
        this.phone=phone;
        this.img=img;
        this.score=score;
        Options();
        isSuccess=1;
        LocalImg= UrlPath.LocalImgUrl(context);
    }
    /**
     * Replaces all six list references at once and calls notifyDataSetChanged so the list re-reads
     * getCount and redraws visible rows. Passing a null id list empties the view.
     */
    public void refreshData(List<String> id, List<String> title,List<String> address,List<String> phone,List<String> img,List<String> score){
        this.id=id;
        this.title=title;
        this.address=address;
        this.phone=phone;
        this.img=img;
        this.score=score;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return id!=null?id.size():0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows are inflated and searched; recycled rows reuse the ViewHolder stored as
        // the row's tag.
        if (convertView==null){
            inflater= LayoutInflater.from(parent.getContext());
            convertView=inflater.inflate(R.layout.list_store_view,null);
            holder=new ViewHolder();
            holder.list_address=(TextView)convertView.findViewById(R.id.list_address);
            holder.list_title=(TextView)convertView.findViewById(R.id.list_title);
            holder.list_phone=(TextView)convertView.findViewById(R.id.list_phone);
            holder.list_img=(ImageView)convertView.findViewById(R.id.list_img);
            holder.list_score=(RatingBar)convertView.findViewById(R.id.list_score_bar);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        String titleStr=title.get(position);
        String addressStr=address.get(position);
        String phoneStr=phone.get(position);
        // The score must be a whole-number string: "4" gives a rating of 4, while "4.5" or an
        // empty string throws NumberFormatException from getView.
        int scoreInt=Integer.parseInt(score.get(position));
        String imgStr=img.get(position);

        holder.list_title.setText(titleStr);
        holder.list_address.setText(addressStr);
        holder.list_phone.setText(phoneStr);
        // The int widens to the float that setRating takes.
        holder.list_score.setRating(scoreInt);
        imgTo(holder.list_img, UrlPath.url+imgStr);
        // Scale type is set on each bind, since Options() here sets none.
        holder.list_img.setScaleType(ImageView.ScaleType.FIT_XY);
        return convertView;
    }
    static class ViewHolder {
        public TextView list_address;
        public ImageView list_img;
        public TextView list_title;
        public TextView list_phone;
        public RatingBar list_score;
    }
    private void imgTo(ImageView img, String value) {
        // The URL goes in the ImageView's unkeyed tag, which downloadfile compares against. The
        // row's ViewHolder lives on convertView, so the two tags don't clash.
        img.setTag(value);
        String localImgUrl=LocalImg+ StringUtil.getImgName(value,'/');
        boolean isDir=ImageUtils.isDir(context,localImgUrl);
        //本地有数据
        if(isDir){
            LogInfo.log("有数据:"+value);
            x.image().bind(img,"file:///"+UrlPath.localPic()+LocalImg+StringUtil.getImgName(value,'/'),imageOptions);
        }else{
            //本地无数据
            LogInfo.log("没数据");
            if(!StringUtil.isNullOrEmpty(value)){
                //下载图片
                downloadfile(img,value);
            }
        }
    }


    private void downloadfile(final ImageView imageView,final String url){
        LogInfo.log("地址："+url);
        // Save path: the localPic() root, the LocalImg folder, then the name getImgName takes from
        // the URL, matching the key imgTo checks.
        String filepath= UrlPath.localPic()+LocalImg+StringUtil.getImgName(url,'/');
        LogInfo.log("保存地址："+filepath);
        x.image().bind(imageView,url,imageOptions);
        XUtil.DownLoadFile(url, filepath, new MyCallBack<File>(){
            // Shadows the adapter's field. Only onError sets it to 0, so onFinished detects
            // failure only when onError runs first.
            private int isSuccess=1;// 这次下载是否成功
            @Override
            public void onFinished() {
                super.onFinished();
                // Rebind only after success, and only if the view still shows this URL, not a
                // newer row's.
                if(isSuccess==1 && url.equals(imageView.getTag())){
                    x.image().bind(imageView,"file:///"+UrlPath.localPic()+LocalImg+StringUtil.getImgName(url,'/'),imageOptions);
                    LogInfo.log("成功下载图片");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                isSuccess=0;
                LogInfo.log("ex:"+ex);
                LogInfo.log("isOnCallback:"+isOnCallback);
            }
        });

    }
    /**
     * 配置加载图片
     */
    private void Options(){
        // GIFs load as stills, memory cache is off, and one placeholder covers both loading and
        // failure.
        imageOptions=new ImageOptions.Builder()
                .setIgnoreGif(true)
                .setUseMemCache(false)
                .setLoadingDrawableId(R.drawable.car2)
                .setFailureDrawableId(R.drawable.car2)
                .build();


    }
}
