/*
 * Shows one ImageView row per image path, loading each picture from a saved local file when one
 * exists and otherwise from the server. getView builds or reuses a row and passes the full url
 * (UrlPath.url plus the path) to imgTo, which looks for a cached file. On a miss, downloadfile
 * binds the network image at once and also saves the file through XUtil.DownLoadFile. When that
 * download ends with no error and the row still shows the same url, the row is rebound to the
 * saved file. Every bind uses the one ImageOptions built in the constructor.
 */
package com.DradaRen.Adapter.PressCenter;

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

public class CompanyNewsAdapter extends BaseAdapter{

    /**
     * Relative image paths, one per row; a null list gives zero rows.
     */
    private List<String> image;
    private int isSuccess;
    private ImageOptions imageOptions;
    /**
     * Cache subpath from UrlPath.LocalImgUrl; it sits between the cache base and the image's file
     * name.
     */
    private String LocalImg;
    private Context context;
    private LayoutInflater inflater;
    public CompanyNewsAdapter(Context context, List<String> url) {
        // Runs first so imageOptions exists before any bind.
        Options();
        this.context =  context;
        LocalImg = UrlPath.LocalImgUrl(context);
        this.image = url;
        isSuccess = 1;
    }
    @Override
    public int getCount() {
        return image != null ? image.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the path.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and gets a ViewHolder once; a recycled row already carries its
        // holder in the unkeyed tag.
        if (convertView==null){
            inflater=LayoutInflater.from(parent.getContext());
            convertView=inflater.inflate(R.layout.list_view, null);

            viewHolder=new ViewHolder();
            viewHolder.img=(ImageView)convertView.findViewById(R.id.list_img);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        final String imgStr = image.get(position);
        // The stored path is appended unchanged to UrlPath.url, so it must be relative to that
        // base.
        imgTo(viewHolder.img,UrlPath.url + imgStr);
        return convertView;
    }
    private void imgTo(ImageView img, String s) {
        img.setTag(R.id.list_img, s);// 行视图复用时，只显示它现在这一项的图片（无键的tag存着ViewHolder）
        // The cache key is only the name StringUtil.getImgName takes from the url with '/', so two
        // urls giving the same name share one saved file.
        if (ImageUtils.isDir(context,LocalImg+StringUtil.getImgName(s,'/'))){
            LogInfo.log("有数据:"+s);
            x.image().bind(img, "file:///"+ UrlPath.localPic()+LocalImg+StringUtil.getImgName(s,'/'), imageOptions);
        }else{
            LogInfo.log("没数据");
            // Only a non-empty url starts a download.
            if (!StringUtil.isNullOrEmpty(s)){
                downloadfile(img,s);
            }
        }
    }
    private void downloadfile(final ImageView imageView, final String url)  {//下载文件
        LogInfo.log("地址："+ url);
        //保存文件路径
        final String filepath= UrlPath.localPic() +LocalImg+StringUtil.getImgName(url,'/');
        LogInfo.log("保存地址："+filepath);
        //网络读取图片
        x.image().bind(imageView,url,imageOptions);

        XUtil.DownLoadFile(url, filepath, new MyCallBack<File>() {
            // Per-download flag that shadows the adapter field, so one failed request can't block
            // another row's rebind.
            private int isSuccess = 1;// 这次下载是否成功

            @Override
            public void onFinished() {
                super.onFinished();
                // Rebinds to the saved file only when no error was reported and the keyed tag
                // still holds this url; a row recycled for another image in the meantime is left
                // alone.
                if (isSuccess==1 && url.equals(imageView.getTag(R.id.list_img))){
                    x.image().bind(imageView,"file:///"+ UrlPath.localPic()+LocalImg+StringUtil.getImgName(url,'/'), imageOptions);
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
    private void Options() {
        // Shared options: stretch to fill the view, skip GIFs, no memory cache, and the same
        // default drawable while loading and on failure.
        this.imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)//缩放方式
                .setIgnoreGif(true)                                         //是否忽略GIF
                .setUseMemCache(false)                                             //是否使用内存缓存
                .setLoadingDrawableId(R.drawable.default0)  //默认加载图片
                .setFailureDrawableId(R.drawable.default0)     //加载失败后显示的图片
                .build();                                                          //创建图片设置
    }

    /**
     * Kept in the row's tag so findViewById runs once per inflated row.
     */
    static class ViewHolder{
        public ImageView img;
    }
}
