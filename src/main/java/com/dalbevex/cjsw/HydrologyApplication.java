/*
 * Holds state shared across the app in static fields and sets up the app's libraries when the
 * process starts. onCreate stores the instance, loads the user, registers for push messages,
 * configures the image loader, parses the built-in precipitation bands, starts the map SDK and
 * reads the version code. The station list, favorites, user and date range live in public statics
 * that screens read and write directly; AllStationActivity, for example, loads stationList when it
 * is null. getUniquePsuedoID builds a device ID from build properties without needing the
 * application instance.
 */
package com.dalbevex.cjsw;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.SDKInitializer;
import com.dalbevex.cjsw.Manager.UserManager;
import com.dalbevex.cjsw.Model.AreaRainModel;
import com.dalbevex.cjsw.Model.FavoriteObject;
import com.dalbevex.cjsw.Model.PrecipitationLevelModel;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.Model.UserModel;
import com.dalbevex.cjsw.Utils.PathUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.galbenia.Receiver.UmengNotificationService;
import com.galbenia.Utils.YCDebug;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class HydrologyApplication extends Application {

	/**
	 * Set first in onCreate so that getInstance returns the running application from then on.
	 */
	private static HydrologyApplication instance;
	public static int versionCode;



	public static Date hydrometryDateStart;         // 水情日期起始时间
	public static Date hydrometryDateEnd;           // 水情日期结束时间
	public static List<FavoriteObject> favoriteStations;
	public static List<AreaRainModel> areaRainList;
	public static List<StationModel> sortedStationList;
	public static List<PrecipitationLevelModel> precipitationLevel;
	public static UserModel userModel;
	/**
	 * Stays null until a screen loads it; AllStationActivity treats null as "not loaded yet" and
	 * loads it once.
	 */
	public static JSONObject stationList;
	public static Integer isNeedRefreshFavorList;
	public static Integer isNeedCheckUpdate;
	public static HashMap<String, String> dynaactionFormMap = new HashMap<String, String>();


	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Each process start resets the changed-user flag to false.
		isChangeUser = false;
		UserManager.load();
		initUmentPush();
		initImageLoader();
		initPrecipitationLevel();
		initBaiduMap();

		PackageManager manager = getPackageManager();
		PackageInfo info;
		try {
			// If the package lookup throws, versionCode falls back to 0.
			info = manager.getPackageInfo(this.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			versionCode = 0;
		}
	}

	public static HydrologyApplication getInstance() {
		if (instance == null) {
			instance = new HydrologyApplication();
		}
		return instance;
	}

	private void initPrecipitationLevel() {
		// Six bands are parsed from the inline JSON, each with min, max, level, label and color;
		// each band's min equals the max of the band below, so a total of 30 lies between 25 and
		// 50, level 3.
		precipitationLevel = new ArrayList<PrecipitationLevelModel>();
		String jsondata = "[\n" +
				"                {\n" +
				"                    \"sectionDescribe\": \">=250\",\n" +
				"                    \"sectionLevel\": 6,\n" +
				"                    \"sectionMax\": 999999999,\n" +
				"                    \"sectionMin\": 250,\n" +
				"                    \"sectionColor\":\"#860012\",\n" +
				"                    \"sid\": 6\n" +
				"                },\n" +
				"                {\n" +
				"                    \"sectionDescribe\": \"100~250mm\",\n" +
				"                    \"sectionLevel\": 5,\n" +
				"                    \"sectionMax\": 250,\n" +
				"                    \"sectionMin\": 100,\n" +
				"                    \"sectionColor\":\"#f500ff\",\n" +
				"                    \"sid\": 5\n" +
				"                },\n" +
				"                {\n" +
				"                    \"sectionDescribe\": \"50~100mm\",\n" +
				"                    \"sectionLevel\": 4,\n" +
				"                    \"sectionMax\": 100,\n" +
				"                    \"sectionMin\": 50,\n" +
				"                    \"sectionColor\":\"#0000e7\",\n" +
				"                    \"sid\": 4\n" +
				"                },\n" +
				"                {\n" +
				"                    \"sectionDescribe\": \"25~50mm\",\n" +
				"                    \"sectionLevel\": 3,\n" +
				"                    \"sectionMax\": 50,\n" +
				"                    \"sectionMin\": 25,\n" +
				"                    \"sectionColor\":\"#66b4ff\",\n" +
				"                    \"sid\": 3\n" +
				"                },\n" +
				"                {\n" +
				"                    \"sectionDescribe\": \"10~25mm\",\n" +
				"                    \"sectionLevel\": 2,\n" +
				"                    \"sectionMax\": 25,\n" +
				"                    \"sectionMin\": 10,\n" +
				"                    \"sectionColor\":\"#2e8f24\",\n" +
				"                    \"sid\": 2\n" +
				"                },\n" +
				"                {\n" +
				"                    \"sectionDescribe\": \"<10mm\",\n" +
				"                    \"sectionLevel\": 1,\n" +
				"                    \"sectionMax\": 10,\n" +
				"                    \"sectionMin\": 0,\n" +
				"                    \"sectionColor\":\"#aaf786\",\n" +
				"                    \"sid\": 1\n" +
				"                }\n" +
				"            ]";
		precipitationLevel = JSON.parseArray(jsondata, PrecipitationLevelModel.class);
		YCDebug.println(precipitationLevel.toString());
	}

	/**
	 * Keeps its default text until push registration succeeds, and it stays so on failure.
	 */
	public static String device_token = "no device token";
	private void initUmentPush() {
		UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", 1, "YOUR_UMENG_MESSAGE_SECRET");
		//获取消息推送代理示例
		final PushAgent mPushAgent = PushAgent.getInstance(this);
		//注册推送服务，每次调用register方法都会回调该接口
		mPushAgent.register(new IUmengRegisterCallback() {

			@Override
			public void onSuccess(final String deviceToken) {
				//注册成功会返回device token
				Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The token is written inside a Runnable posted to a Handler, not assigned
						// directly in the callback.
						device_token = deviceToken;
						YCDebug.println("Umeng device_token: " + device_token);
					}
				});
			}

			@Override
			public void onFailure(String s, String s1) {

			}
		});
		// Further push channels are registered after the main agent, and the service class set
		// last handles the incoming messages.
		MiPushRegistar.register(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
		HuaWeiRegister.register(this);
		MeizuRegister.register(this, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
		mPushAgent.setPushIntentServiceClass(UmengNotificationService.class);
	}

	public static boolean isChangeUser = false;
	public static int hydrometryTabIndex = 0;
	public static boolean useDevelopeService = false;

	// 初始化通用图片加载器
	private void initImageLoader() {
		// Cached images go under the app folder returned by PathUtil.
		File cacheDir = new File(PathUtil.getFolderPathOfAPP());

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_stub) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon_empty) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_error) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.ARGB_8888) // 设置图片的解码类型
				.displayer(new FadeInBitmapDisplayer(500)) // 设置图片渐显的时间
				.build();

		// Loader threads run at NORM_PRIORITY - 2, that is 5 - 2 = 3, below normal, so image work
		// yields to the UI thread.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.defaultDisplayImageOptions(defaultOptions)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSizePercentage(5)
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.diskCacheSize(100 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();

		ImageLoader.getInstance().init(config);
	}

	private void initBaiduMap() {
		//初始化SDK
		SDKInitializer.initialize(getApplicationContext());
	}

	// 根据设备信息生成伪唯一ID
	public static String getUniquePsuedoID() {
		// The ID is based solely on the device's build information,
		// so collisions between devices are possible.
		String m_szDevIDShort = "35"
				+ (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
				+ (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10)
				+ (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10)
				+ (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10)
				+ (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10)
				+ (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
				+ (Build.USER.length() % 10); // 13 digits

		String serial;
		try {
			// Build.SERIAL is read by reflection; the two string hash codes become the UUID's high
			// and low 64 bits.
			serial = android.os.Build.class.getField("SERIAL").get(null).toString();
			return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
		} catch (Exception e) {
			serial = "serial";
		}
		// Reached only when reading SERIAL throws, so every such device shares the low half, the
		// hash of "serial", and differs only by its build digits.
		return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
	}

}
