/*
 * Shows a full-screen pager of images from a URL list passed in the Intent, starting at curIndex,
 * with a circle page indicator. A download button saves the image on the current page into the app
 * folder through xUtils HttpUtils. Download progress appears in an overlay, and on success a
 * media-scan broadcast makes the file show up in the phone's gallery. When the caller passes from
 * = "TrainingManagementActivity", the download button is hidden.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Adapter.ImagePagerAdapter;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.PathUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Widget.PhotoView.ViewPagerIndicator.CirclePageIndicator;
import com.galbenia.Widget.PhotoView.ViewPagerIndicator.HackyViewPager;
import com.galbenia.Widget.PhotoView.ViewPagerIndicator.PageIndicator;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片查看界面
 */

public class GalleryActivity extends BaseActivity {
	
	PageIndicator mIndicator;
	HackyViewPager pager;
	ArrayList<String> urls;
	int curIndex;
	Button btnBack;
	LinearLayout llDownloading;
	TextView tvDownloading;
	Button btnImgDown;
	String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		curIndex = getIntent().getIntExtra("curIndex", 0);
		urls = getIntent().getStringArrayListExtra("urls");
		from=getIntent().getStringExtra("from");
		initUI();
	}
	
	private void initUI(){
		btnBack = (Button)findViewById(R.id.Button_GalleryActivity_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		pager = (HackyViewPager)findViewById(R.id.pager);
		pager.setBackgroundColor(0xFF000000);		
		// A missing list becomes an empty one, so the adapter and the download check never see
		// null.
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		
		displayGallery();
		
		llDownloading=(LinearLayout) findViewById(R.id.LinearLayout_MainActivity_downloading);
		tvDownloading=(TextView) findViewById(R.id.TextView_MainActivity_downloading);
		btnImgDown=(Button) findViewById(R.id.Button_GalleryActivity_imgDown);
		btnImgDown.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (urls != null && urls.size() > 0) {
					//保存当前显示的图片
					int index = pager.getCurrentItem();
					// An out-of-range pager position falls back to the first URL.
					if (index < 0 || index >= urls.size()) {
						index = 0;
					}
					dowloadIma(urls.get(index));
				}
			}
		});
		if ("TrainingManagementActivity".equals(from)) {
			btnImgDown.setVisibility(View.GONE);
		}
	}

	
	private void displayGallery() {
	   pager.setAdapter(new ImagePagerAdapter(urls, this));	   
	   // This is called after setAdapter, so the pager has pages to jump to.
	   pager.setCurrentItem(curIndex);
	   mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
	   mIndicator.setViewPager(pager);
	}
	
	private void dowloadIma(String IMG_URL){
		// Naming the file by the current milliseconds gives each save a new file, and deleting any
		// existing file clears a clash within the same millisecond.
		final String IMG_PATH = PathUtil.getFolderPathOfAPP()+System.currentTimeMillis()+".jpg";
		final File imgFile = new File(IMG_PATH);
		if (imgFile.exists()) {
			imgFile.delete();
		}
		HttpUtils http = new HttpUtils();
		http.download(
			IMG_URL, 
			IMG_PATH, 
			true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
			false, //不根据请求返回信息中的文件名重命名，文件保存在目标路径。
			new RequestCallBack<File>(){
				@Override
				public void onStart() {
					makeToast("正在连接...");
					llDownloading.setVisibility(View.VISIBLE);
					tvDownloading.setText("正在连接...");
				}
				
				@Override
				public void onLoading(long total, long current, boolean isUploading){
					makeToast("下载中...");
					llDownloading.setVisibility(View.VISIBLE);
					if (total>0) {						
						// Multiplying before dividing keeps the integer division from dropping to
						// 0. For example, current 500000 of total 2000000 gives 50000000/2000000 =
						// 25, shown as "25%".
						String percent = String.format("%d", 100*current/total);
						tvDownloading.setText("正在保存图片\n"+percent+"%");
					}else {						
						tvDownloading.setText("正在保存图片");
					}
				}
				
				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					makeToast("图片成功保存至Hydrology文件夹");
					llDownloading.setVisibility(View.GONE);
					//使文件在手机相册中可见
					
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+imgFile))); 
				}
				
				@Override
				public void onFailure(HttpException e, String msg) {
					llDownloading.setVisibility(View.GONE);
					makeToast(msg);
				}	
		});
	}
}
