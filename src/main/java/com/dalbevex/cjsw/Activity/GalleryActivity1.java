/*
 * Shows a full-screen image pager built from a list of maps passed in the Intent under
 * "inspectionPicMap". Each map supplies url, description, author, locationText and eventTime for
 * one page. A page-change listener keeps curIndex and the caption panel (setInfo) in step with the
 * page on screen. The download button saves the image at curIndex into the app folder and then
 * triggers a media scan. A type of "doc" hides the caption panel.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Adapter.ImagePagerAdapter1;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.PathUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Widget.PhotoView.ViewPagerIndicator.HackyViewPager;
import com.galbenia.Widget.PhotoView.ViewPagerIndicator.PageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片查看界面
 */

public class GalleryActivity1 extends BaseActivity {
	
	PageIndicator mIndicator;
	HackyViewPager pager;
	ArrayList<HashMap<String, String>> inspectionPicMap;
	int curIndex;
	Button btnBack;
	LinearLayout llDownloading;
	TextView tvDownloading;
	Button btnImgDown;
	TextView tv_author;
	TextView tv_locationText;
	TextView tv_index;
	TextView tv_descption;
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		curIndex = getIntent().getIntExtra("curIndex", 0);
		type=getIntent().getStringExtra("type");
		// initUI, the download button and setInfo index this list directly, so the Intent must
		// carry a non-empty list, and curIndex must be a valid position in it.
		inspectionPicMap = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("inspectionPicMap");
		initUI();
	}
	
	private void initUI(){
		btnBack = (Button)findViewById(R.id.Button_GalleryActivity_back);
		tv_descption = (TextView)findViewById(R.id.tv_descption);
		tv_index = (TextView)findViewById(R.id.tv_index);
		tv_author = (TextView)findViewById(R.id.tv_author);
		tv_locationText = (TextView)findViewById(R.id.tv_locationText);
		
		LinearLayout ll_info= (LinearLayout) findViewById(R.id.ll_info);
		// For documents the author, place and description panel is hidden.
		if ("doc".equals(type)) {
			ll_info.setVisibility(View.GONE);
		}
		
		llDownloading=(LinearLayout) findViewById(R.id.LinearLayout_MainActivity_downloading);
		tvDownloading=(TextView) findViewById(R.id.TextView_MainActivity_downloading);
		btnImgDown=(Button) findViewById(R.id.Button_GalleryActivity_imgDown);
		btnImgDown.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// curIndex follows the selected page through onPageSelected, so the download takes
				// the image currently on screen.
				if (curIndex>=0&&inspectionPicMap.size()>0) {
					String url = inspectionPicMap.get(curIndex).get("url");
					dowloadIma(url);
				}
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		pager = (HackyViewPager)findViewById(R.id.pager);
		pager.setBackgroundColor(0xFF000000);		
		
		displayGallery();
	}

	
	private void displayGallery() {
	   pager.setAdapter(new ImagePagerAdapter1(inspectionPicMap, this));	   
	   pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// The caption is refreshed and curIndex is updated for the newly selected page.
			setInfo(position);
			curIndex = position;
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	});
	   pager.setCurrentItem(curIndex);
	   // setInfo is called directly so the caption is filled even when the starting page is 0 and
	   // the pager reports no page change.
	   setInfo(curIndex);
	   
	}
	
	private void setInfo(int index){
		String description = inspectionPicMap.get(index).get("description");
		String author = inspectionPicMap.get(index).get("author");
		String locationText = inspectionPicMap.get(index).get("locationText");
		String eventTime = inspectionPicMap.get(index).get("eventTime");
		tv_descption.setText(description);
		// The counter is 1-based: index 2 in a list of 5 shows "3/5".
		tv_index.setText((index+1)+"/"+inspectionPicMap.size());
		// The author and the event time are joined by the fixed "记录于" text between them.
		tv_author.setText(author+" 记录于 "+eventTime);
		tv_locationText.setText(locationText);
	}
	
	private void dowloadIma(String IMG_URL){
		// Each save gets a new millisecond-based file name, and any existing file with that name
		// is removed first.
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
						// Multiplying before dividing keeps the percentage from dropping to 0. For
						// example, current 300 of total 1200 gives 30000/1200 = 25.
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
					// On failure the overlay is hidden and the library's message is shown as a
					// toast.
					llDownloading.setVisibility(View.GONE);
					makeToast(msg);
				}	
		});
	}
}
