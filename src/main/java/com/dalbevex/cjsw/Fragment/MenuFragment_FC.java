/*
 * Shows the main menu as a grid of 23 entries and starts the screen behind each one when it is
 * tapped. Four arrays, aligned by index, describe the entries: container ids, icon ids, labels and
 * greyed-out icons. Each onResume rebuilds the item and icon lists, then checks the account's
 * permission codes through AuthorityManager, disabling denied items and swapping their icons, and
 * gives every item a fixed quarter of the screen width. itemClick reads the index stored in each
 * item's tag to pick the target activity and extras; one entry first downloads and trims a web
 * page and passes its HTML on.
 */
package com.dalbevex.cjsw.Fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.dalbevex.cjsw.Activity.AboveWarningActivity;
import com.dalbevex.cjsw.Activity.AllStationActivity;
import com.dalbevex.cjsw.Activity.AreaPrecipitationActivity;
import com.dalbevex.cjsw.Activity.ConsultActivity;
import com.dalbevex.cjsw.Activity.GraphicActivity;
import com.dalbevex.cjsw.Activity.HotspotActivity;
import com.dalbevex.cjsw.Activity.InspectionIndexActivity;
import com.dalbevex.cjsw.Activity.MultiStationCompareActivity;
import com.dalbevex.cjsw.Activity.SWJMapActivity;
import com.dalbevex.cjsw.Activity.SettingsActivity;
import com.dalbevex.cjsw.Activity.SimpleListViewActivity;
import com.dalbevex.cjsw.Activity.StoreDischargeActivity;
import com.dalbevex.cjsw.Activity.TelemetryCenterActivity;
import com.dalbevex.cjsw.Activity.WebViewActivity;
import com.dalbevex.cjsw.Manager.AuthorityManager;
import com.dalbevex.cjsw.Manager.UserManager;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.DisplayUtil;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.connection.ConnGET;
import com.galbenia.Utils.connection.callback.PlainTextCallBack;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;

/* **************************************************************************
 * 主菜单界面对应的Fragment类
 * **************************************************************************/
public class MenuFragment_FC extends BaseFragment implements OnClickListener{

	/**
	 * Gives BaseFragment the layout resource; initUI looks up every id from itemID and iconID in
	 * it.
	 */
	@Override
	protected int setContentView() {
		return R.layout.fragment_menu3;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here, before any onResume, so setPermission can read the screen width from it.
		displayUtil = new DisplayUtil(getActivity());
		initTitlebar("主菜单");
		// Passes this fragment as the button's listener, so its taps arrive in onClick.
		setTitlebarRightButton("设置", this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// initUI must run first because setPermission indexes into the items and icons lists it
		// builds. Redoing both on each resume lets a login or a permission change made elsewhere
		// show when the menu comes back.
		initUI();
		setPermission();
		// The settings button is only reachable while a user is logged in.
		btnTitlebarRight.setVisibility(UserManager.isLogin() ?View.VISIBLE:View.GONE );
	}
	
	/**
	 * Rebuilds items and icons from scratch, so index i in both lists, in the arrays and in the
	 * item's tag all name the same entry.
	 */
	private void initUI()
	{
		items = new ArrayList<LinearLayout>();
		icons = new ArrayList<View>();
		for(int i=0; i< itemID.length; i++)
		{
			LinearLayout item = (LinearLayout)findViewById(itemID[i]);
			// itemClick casts this tag back to Integer to choose the action.
			item.setTag(i);
			item.setOnClickListener(itemClick);
			items.add(item);
			
			View vIcon = findViewById(iconID[i]);
			// Only the first pass saves the background. Later resumes find the tag already set and
			// keep it, so a disabled drawable put on by setPermissionDate is never saved as the
			// icon to restore.
			if(vIcon.getTag() == null)
				vIcon.setTag(vIcon.getBackground());	// the layout's icon, given back by setPermissionDate
			icons.add(vIcon);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// Only the settings button leads anywhere; a tap on the left title button is ignored.
		if(v==btnTitlebarRight)
		{
			 Intent intent = new Intent(getActivity(), SettingsActivity.class);
			 startActivity(intent);
		}
		else  if(v == btnTitlebarLeft)
		{
		}
	}

	/**
	 * Fetches the page asynchronously and only then starts the given intent, with the cleaned HTML
	 * under the "action" extra. If the block is missing or the request fails, it shows a toast and
	 * starts nothing.
	 */
	private void getWeatherDivContent(final Intent intent)
	{
		final String url = "http://www.weather.com.cn/index/zxqxgg1/wlstyb.shtml";
		ConnGET conn = new ConnGET();
		conn.setUrl(url);
		conn.startWithCallBack(new PlainTextCallBack()
		{
			@Override
			public void onSuccess(String resultStr)
			{
				if(!isAdded())
					return; // the screen left before the page came
				// Takes the first element whose class attribute is exactly "content_doc"; Jsoup's
				// first() gives null when none matches, which leads to the toast below.
				Element e = Jsoup.parse(resultStr).getElementsByAttributeValue("class", "content_doc").first();
				if(e!=null)
				{
					YCDebug.Print(this, e.toString());
					// The relaxed whitelist drops tags it does not allow, such as scripts, while
					// style and class are kept on all tags. The page url serves as the base URI
					// for relative links.
					String html = Jsoup.clean(e.toString(), url, Whitelist.relaxed().addAttributes(":all", "style", "class"));
					// A plain text replace: only the exact text width:550px becomes width:300px,
					// so style="width:550px" changes but "width: 550px" with a space does not.
					intent.putExtra("action", html.replace("width:550px", "width:300px"));
					startActivity(intent);
				}
				else
					makeToast("未从weather.com.cn取得天气综述信息.");
			}
	 		@Override
			public void onFailure()
			{
				if(!isAdded())
					return; // the screen left before the page came
				makeToast("未从weather.com.cn取得天气综述信息");
			}			
		});
	}

	
	///////////////////////////////////////////////////////  权限设置 
	
	private void setPermission()
	{
		// Each call pairs a menu position with its permission code. Positions 1, 2, 4, 20 and 22
		// are not checked here, so their enabled state stays as the layout set it.
		setPermissionDate(0, "DDPF");
		setPermissionDate(3, "XQZY");
		setPermissionDate(5, "CJCX");
		setPermissionDate(6, "FXCG");
		setPermissionDate(7, "DZDB");		
		setPermissionDate(8, "CZDT");
		setPermissionDate(9, "MYLXX");	
		setPermissionDate(10, "JYSKT");	
		setPermissionDate(11, "DZYL");		
		setPermissionDate(12, "QSZS");		
		setPermissionDate(13, "TFLJ");		
		setPermissionDate(14, "WXYT");		
		setPermissionDate(15, "CWYB");		
		setPermissionDate(16, "MSYB");		
		setPermissionDate(17, "YBCL");	
		setPermissionDate(18, "GXLB");	
		setPermissionDate(19, "XLLB");	
		setPermissionDate(21, "LSTQ");
		
		//调整宽度
		for(LinearLayout	element	:	items)
		{
		    // The cast requires each item's parent to be a LinearLayout.
		    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) element.getLayoutParams();//取控件当前的布局参数
		    // Splits the screen width, less 20dp of margin, into COLUMN_NUM columns; e.g. a 1080px
		    // screen at density 3 gives (1080 - 60) / 4 = 255px, and integer division drops any
		    // remainder.
		    lp.width = (displayUtil.getScreenWidth() - displayUtil.dip2px(20))/COLUMN_NUM ;// 每列等宽
		    // With weight 0 the fixed width is used as is, rather than leftover space being shared
		    // by weight.
		    lp.weight = 0;
		    element.setLayoutParams(lp);
		}
	}
	
	/**
	 * index is a menu position from the parallel arrays. Without the permission the item is
	 * disabled, so itemClick no longer fires for it. Its icon gets the drawable from
	 * iconIDDisabled and its own listener that names the feature from iconLabel. With the
	 * permission the item is enabled and the icon gets back the layout's drawable without that
	 * listener, so a permission gained since an earlier resume shows.
	 */
	private void setPermissionDate(int index, String permissionStr)
	{
		boolean permission = AuthorityManager.hasPermission(permissionStr);
		if(!permission)
		{
			items.get(index).setEnabled(false);
			View view = icons.get(index);
			view.setBackgroundResource(iconIDDisabled[index]);
			// Setting a listener also makes the icon clickable, so a tap on the icon shows this
			// toast.
			view.setOnClickListener(new OnClickListener()
			{	
				@Override
				public void onClick(View view)
				{
					makeToast (" 抱歉，您的账号暂未得到 \""+iconLabel[index]+"\"功能的授权");
				}
			});			
		}
		else
		{
			items.get(index).setEnabled(true);
			View view = icons.get(index);
			// Takes back the Drawable that initUI stored in the tag on the first pass.
			view.setBackground((Drawable) view.getTag());
			view.setOnClickListener(null);
			// Clearing the listener leaves the icon clickable. Turning that off lets taps on the
			// icon pass through to the enabled item and its itemClick.
			view.setClickable(false);
		}
	}
	
	///////////////////////////////////////////////////////  对象 
	
	DisplayUtil	displayUtil;
	
	List<LinearLayout> items;	//item 
	List<View> icons;	//item icon	
	
	/**
	 * Number of equal-width columns used by setPermission.
	 */
	private final int COLUMN_NUM = 4;
	
	/**
	 * Item container ids. A position in this array is the menu index used by every other array,
	 * the item tags and setPermissionDate.
	 */
	int[] itemID = new int[]{
			R.id.LinearLayout_MenuFragment_00,
			R.id.LinearLayout_MenuFragment_01,
			R.id.LinearLayout_MenuFragment_02,
			R.id.LinearLayout_MenuFragment_03,
			R.id.LinearLayout_MenuFragment_04,
			R.id.LinearLayout_MenuFragment_05,
			R.id.LinearLayout_MenuFragment_06,
			R.id.LinearLayout_MenuFragment_07,
			R.id.LinearLayout_MenuFragment_08,
			R.id.LinearLayout_MenuFragment_09,						
			R.id.LinearLayout_MenuFragment_10,		
			R.id.LinearLayout_MenuFragment_11,		
			R.id.LinearLayout_MenuFragment_12,						
			R.id.LinearLayout_MenuFragment_13,	
			R.id.LinearLayout_MenuFragment_14,	
			R.id.LinearLayout_MenuFragment_15,	
			R.id.LinearLayout_MenuFragment_16,	
			R.id.LinearLayout_MenuFragment_17,	
			R.id.LinearLayout_MenuFragment_18,	
			R.id.LinearLayout_MenuFragment_19,	
			R.id.LinearLayout_MenuFragment_20,	
			R.id.LinearLayout_MenuFragment_21,	
			R.id.LinearLayout_MenuFragment_22,					
	};	
	
	/**
	 * Icon view ids, aligned with itemID. initUI reads one per item, so this array must be at
	 * least as long.
	 */
	int[] iconID = new int[]{
			R.id.View_MenuFragment_icon00,
			R.id.View_MenuFragment_icon01,
			R.id.View_MenuFragment_icon02,
			R.id.View_MenuFragment_icon03,
			R.id.View_MenuFragment_icon04,
			R.id.View_MenuFragment_icon05,
			R.id.View_MenuFragment_icon06,
			R.id.View_MenuFragment_icon07,
			R.id.View_MenuFragment_icon08,
			R.id.View_MenuFragment_icon09,
			R.id.View_MenuFragment_icon10,	
			R.id.View_MenuFragment_icon11,	
			R.id.View_MenuFragment_icon12,	
			R.id.View_MenuFragment_icon13,	
			R.id.View_MenuFragment_icon14,	
			R.id.View_MenuFragment_icon15,	
			R.id.View_MenuFragment_icon16,	
			R.id.View_MenuFragment_icon17,	
			R.id.View_MenuFragment_icon18,	
			R.id.View_MenuFragment_icon19,	
			R.id.View_MenuFragment_icon20,	
			R.id.View_MenuFragment_icon21,	
			R.id.View_MenuFragment_icon22,				
	};	
	
	/**
	 * Names used in the permission-denied toast, one per menu index.
	 */
	String[] iconLabel = new String[]{
			"调度批复" ,
			"报讯时效",
			"报讯考核",
			"汛情摘要",
			"热点水情",
			"超警查询",
			"分析成果",
			"多站对比",
			"测站地图",
			"面雨量信息",
			"降雨实况图",
			"单站雨量",
			"趋势综述",
			"台风路径",
			"卫星云图",
			"长委预报",
			"模式预报",	
			"预报材料",	
	        "供蓄列表",
	        "消落列表",
	        "防汛巡查" ,
	        "历史同期",
	        "工程特性",						
	};

	/**
	 * Backgrounds shown on an icon whose permission is missing, indexed like the arrays above.
	 */
	int[] iconIDDisabled = new int[]{
			R.drawable.menu_diaodupifu_disabled,
			R.drawable.menu_baoxunshixiao_disabled,
			R.drawable.menu_baoxunkaohe,
			R.drawable.tab_flood_n,
			R.drawable.tab_hotspot_n,
			R.drawable.menu_chaojingchaxun_disabled,
			R.drawable.menu_fenxichengguo_disabled,
			R.drawable.menu_duozhanduibi_disabled,
			R.drawable.menu_cezhanditu_disabled,
			R.drawable.menu_mianyuliangxinxi_disabled,
			R.drawable.menu_jiangyushikuangtu_disabled,
			R.drawable.menu_danzhanyuliang_disabled,
			R.drawable.menu_qushizongshu_disabled,
			R.drawable.menu_taifenglujing_disabled,
			R.drawable.menu_weixingyuntu_disabled,
	        R.drawable.menu_changweiyubao_disabled,
	        R.drawable.menu_moshiyubao_disabled,
	        R.drawable.menu_yubaocailiao_disabled,
	        R.drawable.menu_gongxu_disabled,
	        R.drawable.menu_xiaoluo_disabled,
	        R.drawable.menu_zhandianxuncha_disabled, 
	        R.drawable.menu_lishitongqi_disabled,
	        R.drawable.menu_gongchengtexing_disabled,						
	};	

	/**
	 * Shared by all items; the position comes from the tag set in initUI. Several entries reuse
	 * one activity and pick their content through extras, e.g. positions 18 and 19 both open
	 * StoreDischargeActivity with different modes.
	 */
	OnClickListener itemClick = new OnClickListener(){
		@Override
		public void onClick(final View v)
		{
			final int position  =(Integer) v.getTag(); 
			
			if(position == 0)
			{
				final Intent intent = new Intent(getActivity(),AllStationActivity.class);
				intent.putExtra("mode", AllStationActivity.MODE_SELECTOR_RR_APPROVAL);
				intent.putExtra("title", "调度批复");
				startActivity(intent);
			}			
			else if(position == 1)
			{
				final Intent intent = new Intent(getActivity(), TelemetryCenterActivity.class);
				startActivity(intent);
			}
			else if(position == 2)
			{
				// This entry opens no screen and only shows a coming-soon toast.
				makeToast("即将上线，敬请期待");
			}			
			else if(position == 4)
			{
				final Intent intent = new Intent(getActivity(), HotspotActivity.class);
				startActivity(intent);
			}
			else if(position == 5)
			{
				final Intent intent = new Intent(getActivity(), AboveWarningActivity.class);
				startActivity(intent);
			}
			else if(position == 6)
			{
				final Intent intent = new Intent(getActivity(), ConsultActivity.class);
				// Mode 0 here and mode 1 at position 17 open the same activity for two menu
				// entries.
				intent.putExtra("mode", 0);
				startActivity(intent);
				
			}
			else if(position == 7)
			{
				final Intent intent = new Intent(getActivity(), MultiStationCompareActivity.class);
				startActivity(intent);				
			}
			else if(position == 8)
			{
				final Intent intent = new Intent(getActivity(), SWJMapActivity.class);	
				intent.putExtra("mode", SWJMapActivity.MODE_STATION_LIST);
				startActivity(intent);
			}
			else if(position == 9)
			{
				final Intent intent = new Intent(getActivity(), AreaPrecipitationActivity.class);
				startActivity(intent);	
			}
			else if(position == 10)
			{
				final Intent intent = new Intent(getActivity(), GraphicActivity.class);
				intent.putExtra("mode", GraphicActivity.MODE_PRECIPITATION);
				startActivity(intent);
			}
			else if(position == 11)
			{
				final Intent intent = new Intent(getActivity(), AllStationActivity.class);
				// This entry sends a "temp" extra instead of the "mode" extra that the other
				// AllStationActivity entries send.
				intent.putExtra("temp", 1);
				intent.putExtra("title", "单站雨量");
				startActivity(intent);
			}
			else if(position == 12)//趋势综述
			{
				final Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("title", "趋势综述");
				// No startActivity here: getWeatherDivContent starts the intent only once the page
				// has been fetched and parsed.
				getWeatherDivContent(intent);
			}
			else if(position == 13)//台风路径
			{
				final Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("title", "台风路径");
				// This entry hands the web view a url to load, while position 12 hands it
				// ready-made HTML.
				intent.putExtra("url", "http://typhoon.nmc.cn/mobile.html");
				startActivity(intent);			
			}			
			else if(position == 14)
			{
				final Intent intent = new Intent(getActivity(), GraphicActivity.class);
				intent.putExtra("mode", GraphicActivity.MODE_SATELITE);
				startActivity(intent);			
			}
			else if(position == 15)//长委预报
			{
				final Intent intent = new Intent(getActivity(), SimpleListViewActivity.class);
				intent.putExtra("TYPE", SimpleListViewActivity.MENU_CJH_FORECAST);
				startActivity(intent);			
			}
			else if(position == 16)//模式预报
			{
				final Intent intent = new Intent(getActivity(), SimpleListViewActivity.class);
				intent.putExtra("TYPE", SimpleListViewActivity.MENU_MODE_FORECAST);
				startActivity(intent);			
			}			

			else if(position == 17)//预报材料
			{
				final Intent intent = new Intent(getActivity(), ConsultActivity.class);
				intent.putExtra("mode", 1);
				startActivity(intent);			
			}	
			else if(position == 18)//供蓄列表
			{
				final Intent intent = new Intent(getActivity(), StoreDischargeActivity.class);
				intent.putExtra("mode", StoreDischargeActivity.MODE_STORE);
				startActivity(intent);			
			}	
			else if(position == 19)//消落
			{
				final Intent intent = new Intent(getActivity(), StoreDischargeActivity.class);
				intent.putExtra("mode", StoreDischargeActivity.MODE_DISCHARGE);
				startActivity(intent);			
			}	
			else if(position == 20)//防汛巡查
			{
				final Intent intent = new Intent(getActivity(), InspectionIndexActivity.class);
				startActivity(intent);			
			}	
			else if(position == 21)//历史同期
			{
				final Intent intent = new Intent(getActivity(), AllStationActivity.class);
				intent.putExtra("mode", AllStationActivity.MODE_SELECTOR_ZQ_HISTORICAL);
				intent.putExtra("title", "历史同期");
				startActivity(intent);
			}		
			else if(position == 22)//工程特性
			{
				final Intent intent = new Intent(getActivity(), AllStationActivity.class);
				intent.putExtra("mode", AllStationActivity.MODE_SELECTOR_RR_PROPERTY);
				intent.putExtra("title", "工程特性");
				startActivity(intent);
			}									
		}
	};
}
