/*
 * Shows a read-only list of cars: parallel lists give each row's name, two prices with a ￥ suffix,
 * and a thumbnail URL. getView inflates list_car_view only when no recycled row is given and keeps
 * the row's views in a ViewHolder tag. Images go through imgTo, which binds a local file if it
 * exists and otherwise calls downloadfile to show the remote image and save a copy; a URL tag on
 * the ImageView stops late downloads from overwriting a reused row.
 */
package com.DradaRen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

/**
 * 列表适配器类
 * 
 */

public class CarGuideAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	/**
	 * 网络请求回调部分
	 */
	private int isSuccess;
	/**
	 * Folder part taken from the context, joined with UrlPath.localPic() and the image name to
	 * make local file paths.
	 */
	private String LocalImg;
	private ImageOptions imageOptions;// 图片的设置信息保存在这里

	private List<String> id;
	private List<String> name;
	private List<String> thumb;
	private List<String> default_price;
	private List<String> goods_price;

	public CarGuideAdapter(Context context, List<String> id, List<String> name,
			List<String> thumb, List<String> default_price,
			List<String> goods_price) {
		super();
		Options();// 生成图片的设置信息
		this.context = context;
		LocalImg = UrlPath.LocalImgUrl(context);
		this.id = id;
		this.name = name;
		this.thumb = thumb;
		this.default_price = default_price;
		this.goods_price = goods_price;
		this.isSuccess = 1;
	}

	// 获得item的数量
	@Override
	public int getCount() {
		// Only id's size is checked, so the name, price and thumb lists must be at least as long
		// as id or getView throws.
		return id != null ? id.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not car data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {

			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.list_car_view, null);
			viewHolder = new ViewHolder();

			viewHolder.name = (TextView) convertView.findViewById(R.id.list_car);
			viewHolder.default_price = (TextView) convertView.findViewById(R.id.list_money2);
			viewHolder.goods_price = (TextView) convertView.findViewById(R.id.list_money1);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.list_img);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		String nameStr = name.get(position);
		String default_priceStr = default_price.get(position);
		String goods_priceStr = goods_price.get(position);
		String imgStr = thumb.get(position);

		viewHolder.name.setText(nameStr);
		// Prices get the currency sign after the number, e.g. "45" becomes "45￥".
		viewHolder.default_price.setText(default_priceStr + "￥");
		viewHolder.goods_price.setText(goods_priceStr + "￥");

		// thumb entries are relative paths; UrlPath.url is prefixed to form the full image URL.
		imgTo(viewHolder.img, UrlPath.url + imgStr);
		
		
		return convertView;
	}

	/**
	 * listview中imageView加载和下载
	 */
	private void imgTo(ImageView img, String value) {
		img.setTag(value);// 行视图复用时，只显示它现在这一项的图片
		// Looks for the file named by StringUtil.getImgName (split on '/') under LocalImg; if it
		// is found it is bound from disk, otherwise a non-empty URL is downloaded.
		if (ImageUtils.isDir(context, LocalImg
				+ StringUtil.getImgName(value, '/'))) {
			LogInfo.log("有数据:" + value);
			x.image().bind(
					img,
					"file:///" + UrlPath.localPic() + LocalImg
							+ StringUtil.getImgName(value, '/'), imageOptions);
		} else {
			LogInfo.log("没数据");
			if (!StringUtil.isNullOrEmpty(value)) {
				downloadfile(img, value);
			}
		}
	}

	private void downloadfile(final ImageView imageView, final String url) {
		LogInfo.log("地址：" + url);
		String filepath = UrlPath.localPic() + LocalImg
				+ StringUtil.getImgName(url, '/');
		LogInfo.log("保存地址：" + filepath);
		// Shows the remote image straight away while the download below writes the file to
		// filepath.
		x.image().bind(imageView, url, imageOptions);
		XUtil.DownLoadFile(url, filepath, new MyCallBack<File>() {
			// Per-download flag, separate from the outer field of the same name; onError sets it
			// to 0.
			private int isSuccess = 1;// 这次下载是否成功

			@Override
			public void onFinished() {
				super.onFinished();
				// Rebinds from disk only when no error was reported and the view's tag still
				// equals this URL, so a reused row keeps its newer image.
				if (isSuccess == 1 && url.equals(imageView.getTag())) {
					x.image().bind(
							imageView,
							"file:///" + UrlPath.localPic() + LocalImg
									+ StringUtil.getImgName(url, '/'),
							imageOptions);
					LogInfo.log("成功下载图片");
				}
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				isSuccess = 0;
				LogInfo.log("ex:" + ex);
				LogInfo.log("isOnCallback:" + isOnCallback);
			}
		});
	}

	private void Options() {
		// Built once in the constructor and used by every bind: GIFs ignored, memory cache off,
		// car2 shown while loading and on failure.
		imageOptions = new ImageOptions.Builder().setIgnoreGif(true)
				.setUseMemCache(false)
				.setLoadingDrawableId(R.drawable.car2)
				// 加载中的图片
				.setFailureDrawableId(R.drawable.car2).build();// 加载失败后显示的图片
	}

	static class ViewHolder {

		public TextView name;
		public TextView default_price;
		public TextView goods_price;
		public ImageView img;
	}

}
