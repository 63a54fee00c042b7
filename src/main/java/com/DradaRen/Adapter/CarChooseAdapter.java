/*
 * Lets the user pick one car from a list and return it to the calling screen. Parallel lists
 * supply each row's name, two prices shown with a ￥ suffix, and a thumbnail that is loaded from a
 * local file if present or else downloaded. Tapping a row's layout opens CarGuideActivity with a
 * URL built from that car's id and the saved city. Checking a row's RadioButton records
 * checkedPosition, clears the earlier choice, and rebinds the hosting Activity's determine button
 * so it returns the chosen car's fields with result code 4 and finishes. The context must be that
 * Activity, since the button and radios are found through it.
 */
package com.DradaRen.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DradaRen.Activity.Left.CarGuide.CarGuideActivity;
import com.DradaRen.Interfaces.MyCallBack;
import com.DradaRen.R;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Utils.ImageUtils;
import com.DradaRen.Utils.LogInfo;
import com.DradaRen.Utils.SharedUtil;
import com.DradaRen.Utils.StringUtil;
import com.DradaRen.Utils.XUtil;

import java.io.File;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 列表适配器类
 * 
 * 
 */

public class CarChooseAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private static final int COMPLETED = 0;

	/**
	 * 网络请求回调部分
	 */
	private int isSuccess;
	private String LocalImg;
	private ImageOptions imageOptions;// 图片的设置信息保存在这里
	/**
	 * Result code handed to setResult when a choice is confirmed.
	 */
	private int CHEAK_OK = 4;

	/**
	 * Kept as a field but set again in every getView call, so it only ever points to the holder of
	 * the row being bound.
	 */
	private ViewHolder viewHolder = null;
	private List<String> id;
	private List<String> name;
	private List<String> thumb;
	private List<String> default_price;
	private List<String> goods_price;
	private Button determine;
	/**
	 * -1 means nothing chosen; otherwise it is the chosen row index, which is also the view id
	 * given to that row's RadioButton.
	 */
	private int checkedPosition = -1;

	public CarChooseAdapter(Context context, List<String> id,
			List<String> name, List<String> thumb, List<String> default_price,
			List<String> goods_price) {
		super();
		Options();// 生成图片的设置信息
		this.context = context;
		// Image folder part taken from the context; imgTo and downloadfile join it with
		// UrlPath.localPic() and the image name to form the local file path.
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
		return id != null ? id.size() : 0;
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

		if (convertView == null) {

			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.list_car_choose_view, null);
			viewHolder = new ViewHolder();

			viewHolder.choose = (RadioButton) convertView
					.findViewById(R.id.choose);
			viewHolder.lin_car = (RelativeLayout) convertView
					.findViewById(R.id.lin_car);

			viewHolder.name = (TextView) convertView
					.findViewById(R.id.list_car);
			viewHolder.default_price = (TextView) convertView
					.findViewById(R.id.list_money2);
			viewHolder.goods_price = (TextView) convertView
					.findViewById(R.id.list_money1);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.list_img);
			determine = (Button) ((Activity) context).findViewById(R.id.determine);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		final String idStr = id.get(position);
		String nameStr = name.get(position);
		String defaultPriceStr = default_price.get(position);
		String goodsPriceStr = goods_price.get(position);
		String imgStr = thumb.get(position);

		viewHolder.name.setText(nameStr);
		// Prices are shown with the currency sign after the number, e.g. "199" becomes "199￥".
		viewHolder.default_price.setText(defaultPriceStr + "￥");
		viewHolder.goods_price.setText(goodsPriceStr + "￥");

		// The stored thumb is a relative path, prefixed with UrlPath.url to form the image URL.
		imgTo(viewHolder.img, UrlPath.url + imgStr);
		// 尚未选择车辆时，确定按钮只提示选择
		if (checkedPosition == -1) {
			determine.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(context, "请选择车辆", Toast.LENGTH_LONG).show();
				}
			});
		}

		viewHolder.lin_car.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The city comes from the shared data file "LoadApp" under key "cityChoose", with
				// "" as the default.
				String FileName = "LoadApp";
				String key = "cityChoose";
				String city = SharedUtil.getData(context, FileName, key, "")
						.toString();
				Intent intent = new Intent(context, CarGuideActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", UrlPath.UrlCarGuide(idStr, city));
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		// Giving the radio its position as view id lets the listener read the row index from
		// buttonView and find the previous radio with findViewById; a recycled radio gets the new
		// row's id here.
		viewHolder.choose.setId(position);
		viewHolder.choose
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							if (checkedPosition != -1 && checkedPosition != buttonView.getId()) {
								RadioButton tempButton = (RadioButton) ((Activity) context)
										.findViewById(checkedPosition);
								if (tempButton != null)
									tempButton.setChecked(false);
							}
							checkedPosition = buttonView.getId();

							// The listener reads checkedPosition when clicked, not when created,
							// so it always returns the latest choice.
							determine.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The Activity's own starting Intent carries the result
									// extras: carName, carMoney from goods_price, carGold from
									// default_price, and id.
									Intent intent = ((Activity) context)
											.getIntent();
									Bundle bundle = new Bundle();
									bundle.putString("carName",
											name.get(checkedPosition));
									bundle.putString("carMoney",
											goods_price.get(checkedPosition));
									bundle.putString("carGold",
											default_price.get(checkedPosition));
									bundle.putString("id",
											id.get(checkedPosition));
									intent.putExtras(bundle);
									((Activity) context).setResult(CHEAK_OK,
											intent);
									((Activity) context).finish();
								}
							});
						}
					}
				});
		// Restores each row's check state from checkedPosition so a recycled radio keeps no stale
		// check; the listener is already attached, so turning a radio on here runs it again with
		// the same position and rebinds determine.
		if (position == checkedPosition) {
			viewHolder.choose.setChecked(true);
		} else {
			viewHolder.choose.setChecked(false);
		}

		return convertView;
	}

	/**
	 * listview中imageView加载和下载
	 */
	private void imgTo(ImageView img, String value) {
		// The tag records which URL this view now shows, so a download that finishes after the row
		// is reused does not overwrite the newer image.
		img.setTag(value);
		// The cached file name is what StringUtil.getImgName takes from the URL with '/' as
		// separator; if that file exists it is bound from disk, otherwise a non-empty URL is
		// downloaded.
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
		// The remote URL is bound at once for display while the same file is saved to filepath in
		// the background.
		x.image().bind(imageView, url, imageOptions);
		XUtil.DownLoadFile(url, filepath, new MyCallBack<File>() {
			// Per-download flag that hides the outer isSuccess field; onError clears it so
			// onFinished does not bind a file that failed to download.
			private int isSuccess = 1;// 这次下载是否成功

			@Override
			public void onFinished() {
				super.onFinished();
				// Rebinds from the saved file only if no error was reported and the view's tag
				// still equals this URL.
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
		// Shared by every row: GIFs ignored, memory cache off, and car2 shown both while loading
		// and on failure.
		imageOptions = new ImageOptions.Builder().setIgnoreGif(true)
				.setUseMemCache(false)
				.setLoadingDrawableId(R.drawable.car2)
				// 加载中的图片
				.setFailureDrawableId(R.drawable.car2).build();// 加载失败后显示的图片
	}

	/**
	 * Row view cache; lin_car receives the click that opens the guide page, choose receives the
	 * selection.
	 */
	static class ViewHolder {
		public RadioButton choose;
		
		public TextView name;
		public TextView default_price;
		public TextView goods_price;
		public ImageView img;
		public RelativeLayout lin_car;// 总的布局
	}

}
