/*
 * Backs an adapter view of pictures whose relative paths are prefixed with UrlPath.url. Each cell
 * shows a copy cached under the local image folder when ImageUtils reports one, else the remote
 * image while XUtil downloads it there. imgTo tags the ImageView with its URL under R.id.img. The
 * download callback rebinds to the saved file only if that tag still matches, so recycled cells
 * don't show a stale picture.
 */
package com.DradaRen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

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

public class ModelsPicturesAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<String> mImgUrl;
    private ImageOptions imageOptions;
    private int isSuccess;
    private String LocalImg;

    /**
     * Options() runs before any binding. The path list is kept by reference, and its size, or zero
     * when null, sets the cell count.
     */
    public ModelsPicturesAdapter(Context context,List<String> imgUrl){
        Options();
        this.context=context;
        LocalImg = UrlPath.LocalImgUrl(context);
        mImgUrl=imgUrl;
        isSuccess=1;
    }
    @Override
    public int getCount() {
        return mImgUrl!=null?mImgUrl.size():0;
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
        // Inflate and look up only for a new cell; recycled cells reuse the stored ViewHolder.
        if (convertView==null){
            inflater= LayoutInflater.from(parent.getContext());
            convertView=inflater.inflate(R.layout.list_img_view,null);
            holder=new ViewHolder();
            holder.img=(ImageView)convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        String imgStr=mImgUrl.get(position);

        String url= UrlPath.url+imgStr;
        imgTo(holder.img,url);

        return convertView;
    }
    static class ViewHolder {

        public ImageView img;
    }
    private void imgTo(ImageView img, String value) {
        img.setTag(R.id.img,value);// 行视图复用时，只显示它现在这一项的图片（无键的tag存着ViewHolder）
        // This cache key and the one downloadfile saves under are built the same way and must stay
        // in step.
        String localImgUrl=LocalImg+ StringUtil.getImgName(value,'/');
        boolean isDir= ImageUtils.isDir(context,localImgUrl);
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
        // Full save location: the UrlPath.localPic() root, then the LocalImg folder, then the name
        // StringUtil.getImgName takes from the URL.
        String filepath= UrlPath.localPic()+LocalImg+StringUtil.getImgName(url,'/');
        LogInfo.log("保存地址:"+filepath);
        // Show the remote image with the placeholder right away while the file is saved.
        x.image().bind(imageView,url,imageOptions);
        XUtil.DownLoadFile(url, filepath, new MyCallBack<File>(){
            // Per-download flag shadowing the adapter field. Only onError clears it, so onFinished
            // sees the failure only if onError ran first.
            private int isSuccess=1;// 这次下载是否成功
            @Override
            public void onFinished() {
                super.onFinished();
                // Skip after a failure, or when the view has been reused for another URL.
                if(isSuccess==1&&url.equals(imageView.getTag(R.id.img))){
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
        // No scale type is set here, so the layout's own scale type applies. GIFs load as stills
        // and memory caching is off.
        imageOptions=new ImageOptions.Builder()
                .setIgnoreGif(true)
                .setUseMemCache(false)
                .setLoadingDrawableId(R.drawable.car3)
                .setFailureDrawableId(R.drawable.car3)
                .build();


    }
}
