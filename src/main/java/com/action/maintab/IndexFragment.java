/*
 * Runs a home tab: it locates the device once, uses the located or chosen city to fetch banner and
 * grid adverts, loads the user's card and QR data, and opens pages or screens from taps.
 * onCreateView starts a one-shot location request; on success its listener calls getBanner for
 * positions 1 and 3 and then getCityData, whose matchCity stores the city code and clears isCityIn
 * when the city is served. A static Handler advances the three-page ViewPager every TIME
 * milliseconds, and setIndicator keeps the dots and the shared currentPosition in step with the
 * page shown. Every request goes through DRCHttp after the session cookies from DRCApplication are
 * copied into DRCHttp and OkHttpClientManager.
 */
package com.action.maintab;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.base.BaseFragment;
import com.melvitix.core.callback.ObserverCallback;
import com.melvitix.core.util.Constant;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.activity.ClickUrlActivity;
import com.melvitix.aldemex.activity.LocationChooseActivity;
import com.evrilia.aldemex.activity.MainActivity;
import com.evrilia.aldemex.activity.MipcaActivityCapture;
import com.evrilia.aldemex.activity.QrCodePayActivity;
import com.evrilia.aldemex.activity.QrcodeImgActivity;
import com.evrilia.aldemex.activity.newui.HomeActivity;
import com.evrilia.aldemex.adapter.GridAdapter;
import com.evrilia.aldemex.bean.MainGridBean;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.ImageCompressUtils;
import com.evrilia.aldemex.util.JSONUtil;
import com.evrilia.aldemex.util.ToastUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.vlife.mobile.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * The only message code the slide handler acts on; it is both sent and reposted with this
	 * value.
	 */
	private static final int CHECK_CHANGE = 100;
	/**
	 * Milliseconds, used both as the auto-slide interval and as the window in clickTwoFinish
	 * within which a second back press finishes the activity.
	 */
	private static final long TIME = 2000;
	public ViewPager viewPager;
	public LinearLayout indicatorLayout;
	public LinearLayout lin_pay,lin_sys,lin_shop;
	private ImageView img1,img2,img3;
	private List<View> viewList;
	private View view1,view2,view3;
	public ImageView indicators[];
	private String[] urls,gridNames,advertUrl,appIndexId,clickUrls,routerType;
	/**
	 * Static, so it is shared by every instance. The handler increments it before moving the
	 * pager, and setIndicator overwrites it with the page actually selected.
	 */
	private static int currentPosition=0;
	private MainActivity mainActivity;
	private List<MainGridBean> mGridList = new ArrayList<MainGridBean>();
	private GridAdapter gridAdapter; 
	private RecyclerView recyclerGrid;
	public ImageView img_infoView,img_qrcode;
	/**
	 * These static values are written by getErWeiMa, each only when the response holds a non-empty
	 * value for it, so a missing field keeps the previous value.
	 */
	public static String str_QrCode = "";
	public static String userName = "";
	public static String cardMemberCN = "";
	public static String cardMemberEN = "";
	public static String cardMember = "";
	public TextView tv_card,tv_card_en;
	public ImageView img_member;
	public LinearLayout top_lin;
	public RelativeLayout rel_location;

	private MyHandler mMyHandler;

	/**
	 * Located city name with "市" removed, empty until a fix succeeds. matchCity compares it with
	 * the served city names, and it is passed to the city chooser as "city".
	 */
	public String amapLoca = "";
	/**
	 * Set from AMapLocation.getCityCode on a successful fix. The requests in this class read
	 * DRCApplication.cityCode instead.
	 */
	public String cityCode;
	private static final String IMAGE_FILE_NAME ="temp_head_image.jpg"; 
	//用于保存调用相机拍照后所生成的文件
    private static final int CODE_GALLERY_REQUEST = 0xa0;    //打开相册请求码
    private static final int CODE_CAMERA_REQUEST = 0xa1;    //打开相机请求码
    private static final int CODE_RESULT_REQUEST = 0xa2;    //裁剪请求码
    private static int output_X = 600;  //裁剪框宽
    private static int output_Y = 600;  //裁剪框高
    /**
     * Set by cropRawPhoto before the crop starts and read when CODE_RESULT_REQUEST returns, so the
     * crop result is only found after cropRawPhoto has run.
     */
    private Uri uritempFile;	   //裁剪后的地址
	public static final int qr_ac_result=0x009;
	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;
	public String[] cityArray;
	public String shopUrl = "";
    /**
     * True while no served city is known. matchCity, or a city returned by LocationChooseActivity,
     * sets it false, and the shop button only sends a request once it is false. No code here sets
     * it back to true.
     */
    public boolean isCityIn = true;
	/**
	 * The value 1 matches none of the CODE_* values (0xa0 to 0xa2), so after the city result is
	 * handled the switch in onActivityResult does nothing for it.
	 */
	private final static int REQUESTCODE = 1;// 城市选择的请求码
	public TextView tv_location;
    /**
     * Builds the view and starts a single high-accuracy location fix. It then wires the click
     * targets, creates three indicator dots and three pager pages, starts the slide loop and loads
     * card data without opening the QR screen. The location client is created here and destroyed
     * in onDestroyView, so each new view gets its own client.
     */
    @Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_main, container, false);
		initViews(view);
		mainActivity = (MainActivity)getActivity();
		mLocationClient = new AMapLocationClient(mainActivity.getApplicationContext());
		//设置定位回调监听
		mLocationClient.setLocationListener(mAMapLocationListener);
		
		mLocationOption = new AMapLocationClientOption();
		//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// A once-only fix makes the listener report one result, so its banner and city requests
		// run once per created view.
		mLocationOption.setOnceLocation(true);
		mLocationOption.setOnceLocationLatest(true);
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();
		indicatorLayout = (LinearLayout) view
				.findViewById(R.id.indicator);
		top_lin = (LinearLayout) view.findViewById(R.id.top_lin);
		img_member = (ImageView)view.findViewById(R.id.img_member);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		lin_sys = (LinearLayout) view.findViewById(R.id.lin_sys);
		lin_pay = (LinearLayout) view.findViewById(R.id.lin_pay);
		lin_shop = (LinearLayout) view.findViewById(R.id.lin_shop);
		img_infoView = (ImageView)view.findViewById(R.id.img_infoView);
		img_qrcode = (ImageView)view.findViewById(R.id.img_qrcode);
		rel_location = (RelativeLayout)view.findViewById(R.id.rel_location);
		tv_location = (TextView)view.findViewById(R.id.tv_location);
		tv_card = (TextView)view.findViewById(R.id.tv_card);
		tv_card_en = (TextView)view.findViewById(R.id.tv_card_en);
	    lin_sys.setOnClickListener(this);
	    lin_pay.setOnClickListener(this);
	    lin_shop.setOnClickListener(this);
        img_qrcode.setOnClickListener(this);
        rel_location.setOnClickListener(this);
		GridLayoutManager mgr=new GridLayoutManager(mainActivity,3);
		recyclerGrid = (RecyclerView)view.findViewById(R.id.recyclerGrid);
		recyclerGrid.setLayoutManager(mgr);
		recyclerGrid.setItemAnimator(new DefaultItemAnimator());
		// 创建底部指示器(小圆点)
		indicators = new ImageView[3];
		// One dot per pager page. setIndicator marks dots by page index, so the array length has
		// to match the three views in viewList.
		for (int i = 0; i < indicators.length; i++) {
			View view1 = LayoutInflater.from(getActivity()).inflate(
					R.layout.indicator, null);
			indicators[i] = (ImageView) view1
					.findViewById(R.id.image_indicator);
			indicatorLayout.addView(view1);
		}
		// 设置默认选项
		setIndicator(0);
		LayoutInflater inflater1 = getActivity().getLayoutInflater(); 
		view1 = inflater1.inflate(R.layout.vplayout1, null);
		view2 = inflater1.inflate(R.layout.vplayout2, null);
		view3 = inflater1.inflate(R.layout.vplayout3, null);
		img1 = (ImageView)view1.findViewById(R.id.img1);
		img2 = (ImageView)view2.findViewById(R.id.img2);
		img3 = (ImageView)view3.findViewById(R.id.img3);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		viewList = new ArrayList<View>();
		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);
		viewPager.setAdapter(pagerAdapter);
		// onPageSelected fires for swipes and for the handler's setCurrentItem calls alike, so the
		// dots and currentPosition follow either source.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				setIndicator(position);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// When the view is recreated, the old handler's queued messages are removed first so only
		// one slide loop runs. The first slide happens TIME ms after creation.
		if (mMyHandler != null)
			mMyHandler.removeCallbacksAndMessages(null);
		mMyHandler = new MyHandler(IndexFragment.this);
		mMyHandler.sendEmptyMessageDelayed(CHECK_CHANGE, TIME);
		// Passing true loads the name, card level and QR value without opening QrcodeImgActivity.
		getErWeiMa(true);
		return view;
	}

	// ViewPager须提供adapter以作为其数据来源, 对于ViewPager来说适配器相当于中间人的角色。
	PagerAdapter pagerAdapter = new PagerAdapter() {
		/**
		 * view是否从Object中返回
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page view serves as its own key, because instantiateItem returns the view it
			// adds, so identity comparison is enough.
			return arg0 == arg1;
		}

		/**
		 * 获取viewPager数量
		 */
		@Override
		public int getCount() {
			return viewList.size();
		}

		/**
		 * 销毁Position位置的界面
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

		/**
		 * 初始化position位置的界面
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same instance that is added here is later removed by destroyItem for the same
			// position.
			container.addView(viewList.get(position));
			return viewList.get(position);
		}
	};
	
	
	/**
	 * Static handler holding the fragment only through a WeakReference, so queued slide messages
	 * do not keep a destroyed fragment alive. Each message reposts itself, so the loop runs until
	 * onCreateView (for a new view) or onDestroy clears the queue.
	 */
	private static class MyHandler extends Handler{
		WeakReference<Fragment>  mActivityReference;
		MyHandler (Fragment mFragment){
			mActivityReference = new WeakReference<Fragment>(mFragment);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final Fragment mFragment=mActivityReference.get();
			switch (msg.what) {
			case CHECK_CHANGE:
				if (mFragment!=null){
					IndexFragment mIndexFragment=(IndexFragment) mFragment;
					if(mIndexFragment.viewPager!=null){
						// Example: currentPosition 2 becomes 3, and 3 % 3 shows page 0.
						// onPageSelected then calls setIndicator(0), which resets currentPosition
						// to 0, so it stays within 0 to 2 between ticks.
						currentPosition++;
                        mIndexFragment.viewPager.setCurrentItem(currentPosition%3);
					}

				}

				break;
			default:
				break;
			}
			 // Reposted for every message, even when the fragment is gone or the pager is null.
			 // Only removeCallbacksAndMessages in onCreateView or onDestroy stops the cycle.
			 sendEmptyMessageDelayed(CHECK_CHANGE, TIME);
		}

	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initViews(View view) {
	}

	private long mExitTime = 0;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the client created in onCreateView. A recreated view builds a new one.
		mLocationClient.stopLocation();
		mLocationClient.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.img_qrcode:
				getErWeiMa(false);
				break;
			case R.id.rel_location:
				Intent intent = new Intent(getActivity(), LocationChooseActivity.class);
				intent.putExtra("city", amapLoca);
				startActivityForResult(intent, REQUESTCODE);
				break;
			case R.id.lin_sys:
				Intent intentCap = new Intent();
				intentCap.setClass(getActivity(), MipcaActivityCapture.class);
				startActivity(intentCap);
				break;
			case R.id.lin_pay:
				Intent intentQrcode = new Intent();
				intentQrcode.setClass(getActivity(), QrCodePayActivity.class);
				startActivity(intentQrcode);
				break;
			case R.id.lin_shop:
				// The shop page is only requested after a served city is known. getShopping then
				// sends DRCApplication.cityCode.
				if(isCityIn){
					ToastUtils.showToast(getActivity(), "请选择城市");
				}else{
					getShopping(DRCApplication.cityCode);
				}
				break;
			case R.id.img1:
				Intent intentclick1 = new Intent(getActivity(),ClickUrlActivity.class);
				// clickUrls is only filled by getBanner for position 1, with three slots. Until
				// then, the page opens without a "clickUrl" extra.
				if(clickUrls!=null && clickUrls.length!=0){
					intentclick1.putExtra("clickUrl", clickUrls[0]);
				}
				startActivity(intentclick1);
				break;
			case R.id.img2:
				Intent intentclick2 = new Intent(getActivity(),ClickUrlActivity.class);
				if(clickUrls!=null && clickUrls.length!=0){
					intentclick2.putExtra("clickUrl", clickUrls[1]);
				}
				startActivity(intentclick2);
				break;
			case R.id.img3:
				Intent intentclick3 = new Intent(getActivity(),ClickUrlActivity.class);
				if(clickUrls!=null && clickUrls.length!=0){
					intentclick3.putExtra("clickUrl", clickUrls[2]);
				}
				startActivity(intentclick3);
				break;
			default:break;
		}
	}


	@Override
	public void noticeReceiver(BaseActivity baseActivity, String action, String msg, ObserverCallback objectBack) {
		switch (action){
			case "refresh_main":
				getErWeiMa(true);
				break;
			default:
				break;
		}
	}

	/**
	 * Resets every dot to the unselected drawable, then marks the selected one and stores its
	 * index in currentPosition. The length check skips the marking when the index lies outside the
	 * array.
	 */
	private void setIndicator(int selectedPosition) {
		currentPosition=selectedPosition;
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setBackgroundResource(R.drawable.icon_point_pre);
		}
		//删除if判断后容易引发：length=0; index=0，报异常
		if (indicators.length>selectedPosition){
			indicators[selectedPosition]
					.setBackgroundResource(R.drawable.icon_point);
		}

	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//从城市选择界面返回时，获取到城市
		if (resultCode == 2 && requestCode == REQUESTCODE) {
			final String three = data.getStringExtra("city");
			isCityIn = false;
			tv_location.setText(three);
			DRCApplication.cityName = data.getStringExtra("city");
			DRCApplication.cityCode = data.getStringExtra("cityCode");
			getBanner("1",three);
			getBanner("3",three);
		}

		// 0 is Activity.RESULT_CANCELED, so a cancelled chooser, picker, camera or crop stops
		// here.
		if (resultCode == 0) return;
        switch (requestCode) {
            case CODE_GALLERY_REQUEST:
                // The gallery result URI goes straight into the crop step.
                cropRawPhoto(data.getData());
                break;
                  
            case CODE_CAMERA_REQUEST:
                if (hasSdcard()) {
                    // Reads the same file name that choseHeadImageFromCameraCapture asked the
                    // camera to write in the external storage root.
                    File tempFile = new File(Environment.getExternalStorageDirectory(),
                            IMAGE_FILE_NAME);
                    cropRawPhoto(Uri.fromFile(tempFile));
                } else {
                	Toast.makeText(mainActivity, "没有SDCard!", Toast.LENGTH_LONG).show();
                }
              
                break;
               
            case CODE_RESULT_REQUEST:
                if (data != null) {
                    Bitmap bitmap = null;
					// The cropped image is read from uritempFile, not from data, and is shown on
					// the third banner page.
					bitmap = ImageCompressUtils.decodeUri(mainActivity, uritempFile);
                    img3.setImageBitmap(bitmap);
                }
                break;
        }
	}



	  /**
	   * Shows a top-aligned, translucent dialog holding a 500 px QR code of a fixed text. lp is
	   * the window's own attributes object; its edits apply through setAttributes before show. If
	   * encoding throws, the dialog still shows with an empty image.
	   */
	  private void showCustomizeDialog() {
			final Dialog dialog = new Dialog(mainActivity);
			dialog.setContentView(R.layout.dialog_qrcode);
			Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.TOP);
			dialogWindow.setWindowAnimations(R.style.dialogQrCodeStyle);
			
			 lp.x = 25; // 新位置X坐标 
		     lp.y = 100; // 新位置Y坐标 
		     lp.width = 600; // 宽度 
		     lp.height = 600; // 高度 
		     lp.alpha = 0.8f; // 透明度
			ImageView img_qrcode = (ImageView) dialog.findViewById(R.id.img_qrcode);
			try {
				img_qrcode.setImageBitmap(createQRCode("万科通", 500));
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialogWindow.setAttributes(lp);
			dialog.show();
		}


		
/**    生成二维码Bitmap
* @param str   二维码中包含的文本信息
* @param widthAndHeight    二维码的高、宽
* @return
* @throws WriterException
*/
		public static Bitmap createQRCode(String str, int widthAndHeight)    throws WriterException {
		      Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		      hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		      BitMatrix matrix = new MultiFormatWriter().encode(str,
		              BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
		      int width = matrix.getWidth();
		      int height = matrix.getHeight();  
		      //二维矩阵转为一维像素数组,也就是一直横着排了
		      int[] pixels = new int[width * height];
		      for (int y = 0; y < height; y++) {
		          for (int x = 0; x < width; x++) {
		              if(matrix.get(x, y)){  
		                  // Row-major index. For example, x=3 and y=2 in a 500-wide matrix land at
		                  // 2*500+3 = 1003.
		                  pixels[y * width + x] = 0xff000000;
		              }
		          }
		      }
		      Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		      // A stride equal to width makes each row of pixels map to one bitmap row.
		      bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		      return bitmap;
		  }

    /**   Banner图片信息
     * @param location 	广告位置（1 轮播图，3 宫格）
     * @param cityName 	城市名称
     */
    public void getBanner(final String location, String cityName){
        // Posts the city name and advert position with the session id. The callback then fills the
        // banner pages for position 1, or rebuilds the grid for position 3.
        Map<String, String> par = new HashMap<String,String>();
        par.put("CityName", cityName);
        par.put("Location", location);
        par.put("sessionId", DRCApplication.cookie);
        //设置cookie
        DRCHttp.getInstance().addCookieParams(getActivity(),DRCApplication.cookie);
        OkHttpClientManager.cookie = DRCApplication.androidcookie;
        DRCHttp.getInstance().doPost((BaseActivity) getActivity(), "AdvertListQry.do?_ChannelId=PBOP", par, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object results) {
                JSONObject jsonO = null;
                String BillsMap = "BillsMap";
                String _RejCode  = "111";
                try {
                    jsonO = new JSONObject(results.toString());
                    Log.i("xhy", "1234: "+jsonO);
                    // Position 1 reads LocList1 and position 3 reads LocList3. Any other value
                    // leaves BillsMap as the literal "BillsMap", which fails to parse as an array
                    // and ends in the catch.
                    if("1".equals(location)){
                        BillsMap = jsonO.getString("LocList1");
                    }else if("3".equals(location)){
                        BillsMap = jsonO.getString("LocList3");
                    }
                    JSONArray jsonArrTime = new JSONArray(BillsMap);
				if("1".equals(location)){
					 // Banner arrays are fixed at three, one per page, and the loop stops at the
					 // shorter of the response and 3.
					 urls = new String[3];
					 clickUrls = new String[3];
					int leng1 = jsonArrTime.length();
					for(int a=0;a<leng1 && a<urls.length;a++){
						urls[a] =jsonArrTime.getJSONObject(a).optString("Path");
						clickUrls[a] =jsonArrTime.getJSONObject(a).optString("AdvertUrl");
					}
                    Glide.with(getActivity()).load(urls[0]).into(img1);
                    Glide.with(getActivity()).load(urls[1]).into(img2);
                    Glide.with(getActivity()).load(urls[2]).into(img3);
                    // After this reset, the next handler tick moves to page 1.
                    currentPosition=0;
                    pagerAdapter.notifyDataSetChanged();
				}else if("3".equals(location)){
					int leng1 = jsonArrTime.length();
				    // Grid arrays take the response length. appIndexId only gets a value for
				    // "forward" entries, and changUrl reads that value.
				    urls = new String[leng1];
				    gridNames = new String[leng1];
				    advertUrl = new String[leng1];
					appIndexId = new String[leng1];
					routerType  = new String[leng1];
					for(int a=0;a<leng1;a++){
						urls[a] =jsonArrTime.getJSONObject(a).optString("Path");
						gridNames[a] =jsonArrTime.getJSONObject(a).optString("AdvertTheme");
						advertUrl[a] =jsonArrTime.getJSONObject(a).optString("AdvertUrl");
						routerType[a] =jsonArrTime.getJSONObject(a).optString("RouterType");
						if("forward".equals(routerType[a])){
							appIndexId[a] =jsonArrTime.getJSONObject(a).optString("AppId");
						}else if("direct".equals(routerType[a])){
							
						}
					}
					// A new adapter is built for each response, from urls and gridNames. mGridList
					// is passed unchanged.
					gridAdapter = new GridAdapter(mainActivity, mGridList, urls);
					gridAdapter.setNameList(gridNames);
					gridAdapter.setOnItemClickListener(new GridAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(View view, int position) {
							// A tap past the end of advertUrl shows a toast. "forward" entries go
							// through changUrl to get a signed address, and all others open their
							// AdvertUrl directly.
							if(advertUrl != null && position<advertUrl.length){
								if("forward".equals(routerType[position])){
									changUrl(position);
								}else{
									Intent intentclick3 = new Intent(getActivity(),ClickUrlActivity.class);
									intentclick3.putExtra("clickUrl", advertUrl[position]);
									startActivity(intentclick3);
								}
							}else{
								ToastUtils.showToast(getActivity(), "无链接");
							}
					 	}
					});

				    gridAdapter.notifyDataSetChanged();
					recyclerGrid.setAdapter(gridAdapter);
				}
            } catch (JSONException e) {
                e.printStackTrace();}
                if ("000000".equals(_RejCode)) {

                }
            }
            @Override
            public void onError(Object error) {
                Toast.makeText(getActivity(), "error: " + error.toString(), 0).show();
            }
        });
    }

    /**
     * Asks the server for a sign-on address for grid entry i, sending its AppId and AdvertUrl,
     * then acts on _RejCode.
     */
    private void changUrl(final int i) {

        Map<String, String> par = new HashMap<String,String>();
        par.put("City", DRCApplication.cityName);
        Log.i("xhy", "sfsf: "+ DRCApplication.cityCode);
        par.put("AppId", appIndexId[i]);
        Log.d("appIndexId", appIndexId[i]);
        par.put("Url", advertUrl[i]);
        par.put("sessionId", DRCApplication.cookie);
        //设置cookie
        DRCHttp.getInstance().addCookieParams(getActivity(),DRCApplication.cookie);
        OkHttpClientManager.cookie = DRCApplication.androidcookie;
        DRCHttp.getInstance().doPost((BaseActivity) getActivity(), "OnlineHome.do?_ChannelId=PBOP", par, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object results) {
                JSONObject jsonO = null;
                String _RejMsg,_RejCode,ssourl,url,signData,newUrl;
                try {
                    jsonO = new JSONObject(results.toString());
                    Log.i("xhy", "2344: "+jsonO.toString());
                    _RejCode = jsonO.optString("_RejCode");
                    _RejMsg = jsonO.optString("_RejMsg");
                    url = jsonO.optString("Url");
                    signData = jsonO.optString("signData");
                    ssourl = jsonO.optString("ssourl");
                    // Joined without encoding. For example, ssourl S, Url U and signData D give
                    // "S?url=U&signData=D".
                    newUrl = ssourl+"?url="+url+"&signData="+signData;
                    Log.i("xhy", "55555: "+newUrl);
                    // Both login-loss codes clear Constant.isLogin, cancel auto login, open
                    // HomeActivity and finish the host. USER_OTHER_LOGIN also shows the server
                    // message.
                    if("USER_NOT_LOGIN".equals(_RejCode)){
                        Constant.isLogin = false;
                        DRCApplication.cancelAutoLogin();
                        Intent intent = new Intent(getActivity(),HomeActivity.class);
                        startActivity(intent);
                        activity.finish();
                    }else if("USER_OTHER_LOGIN".equals(_RejCode)){
                        Toast.makeText(DRCApplication.getContext(), _RejMsg, Toast.LENGTH_LONG).show();
                        Constant.isLogin = false;
                        DRCApplication.cancelAutoLogin();
                        Intent intent = new Intent(getActivity(),HomeActivity.class);
                        startActivity(intent);
                        activity.finish();
                    }else
                    if(TextUtils.isEmpty(_RejCode) || "000000".equals(_RejCode) ){
                        Intent intentclick3 = new Intent(getActivity(),ClickUrlActivity.class);
                        intentclick3.putExtra("clickUrl", newUrl);
                        startActivity(intentclick3);
                    }else{
                        Toast.makeText(DRCApplication.getContext(), _RejMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();}
            }
            @Override
            public void onError(Object error) {
                Toast.makeText(getActivity(), "error: " + error.toString(), 0).show();
            }
        });
    }
    /**
     * Uses the same endpoint as changUrl with AppId "13" and an empty Url, and opens the joined
     * address without looking at _RejCode. The city sent is DRCApplication.cityCode.
     */
    public void getShopping(String cityCode){
        Map<String, String> par = new HashMap<String,String>();
        par.put("City", DRCApplication.cityCode);
        par.put("AppId", "13");
        par.put("Url", "");
        par.put("sessionId", DRCApplication.cookie);
        //设置cookie
        DRCHttp.getInstance().addCookieParams(getActivity(),DRCApplication.cookie);
        OkHttpClientManager.cookie = DRCApplication.androidcookie;
        DRCHttp.getInstance().doPost((BaseActivity) getActivity(), "OnlineHome.do?_ChannelId=PBOP", par, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object results) {
                JSONObject jsonO = null;
                String url,signData,ssourl,newUrl;
                try {
                    jsonO = new JSONObject(results.toString());
                    url = jsonO.optString("Url");
                    signData = jsonO.optString("signData");
                    ssourl = jsonO.optString("ssourl");
                    newUrl = ssourl+"?url="+url+"&signData="+signData;
                    Log.i("xhy", "shopingurl: "+newUrl);
                     Intent intentclick3 = new Intent(getActivity(),ClickUrlActivity.class);
                     intentclick3.putExtra("clickUrl", newUrl);
                     startActivity(intentclick3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Object error) {
                Toast.makeText(getActivity(), "error: " + error.toString(), 0).show();
            }
        });
    }
    /**
     * 从相机获取
     */
	private void choseHeadImageFromCameraCapture() {
        // When storage is mounted, the camera is told to write into the temp file. The result
        // returns as CODE_CAMERA_REQUEST, which crops that file.
        Intent intentFromCapture = new Intent("android.media.action.IMAGE_CAPTURE");
        //判断sd卡是否存在
        if (hasSdcard()) {
            intentFromCapture.putExtra("output",
                    Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(),
                            IMAGE_FILE_NAME)));
        }
        startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
    }
   
    /**
     * 从手机相册选择
     */
    private void choseHeadImageFromGallery() {
        // Picks any image type; the returned URI is handed to cropRawPhoto in onActivityResult.
        Intent intentFromGallery = new Intent();
        //设置文件类型
        intentFromGallery.setType("image/*");
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
    }
    /**
     *  判断sdcard是否被挂载
     */
    public static boolean hasSdcard() {
        // Mounted means the state string equals MEDIA_MOUNTED.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Requests the system crop action with a 1:1 ratio at 600 by 600, saved as JPEG to small.jpg
     * in the external storage root. The target URI is saved in uritempFile for onActivityResult.
     */
    public void cropRawPhoto(Uri uri) { 
    	 Intent intent = new Intent("com.android.camera.action.CROP");
    	 intent.setDataAndType(uri, "image/*");
    	 //发送裁剪信号
    	 intent.putExtra("crop", "true");
    	 //X方向上的比例
    	 intent.putExtra("aspectX", 1);
    	 //Y方向上的比例
    	 intent.putExtra("aspectY", 1);
    	 intent.putExtra("outputX", output_X);
    	 intent.putExtra("outputY", output_Y);
	     uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
    	 intent.putExtra("output", uritempFile);
    	 intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
         startActivityForResult(intent, CODE_RESULT_REQUEST);
   }
    //裁剪头像的绘制(内存方式)
    private void setImageToHeadView(Intent intent) {
        // Reads the inline "data" bitmap, shows it on img3 and saves a compressed copy in the Ask
        // folder. The folder is created first so the stream can open, and stream errors are
        // printed and skipped.
        Bundle extras = intent.getExtras();
        if (extras != null) {
        	Bitmap photo = extras.getParcelable("data");	
        	img3.setImageBitmap(photo);
			File nf = new File(Environment.getExternalStorageDirectory()
					+ "/Ask");
			nf.mkdir();
			// 创建图片文件  
			File f = new File(Environment.getExternalStorageDirectory()
					+ "/Ask", "okkk.jpg"); 
			FileOutputStream out;  
			try {  
			    out = new FileOutputStream(f);  
			    photo.compress(Bitmap.CompressFormat.PNG, 90, out);  
			    try {  
			        out.flush();  
			        out.close();  
			    } catch (IOException e1) {  
			        e1.printStackTrace();  
			    }  
			} catch (FileNotFoundException e2) {  
			    e2.printStackTrace();  
			}
        }
	}

    
	/**
	 * Posts the session id and updates the static card fields and the views from the response,
	 * each only when its value is non-empty. With isInit false, it then opens QrcodeImgActivity
	 * with a slide animation. onError does nothing, so a failed request leaves the earlier values
	 * in place.
	 */
	private void getErWeiMa(final boolean isInit) {
		final Context myContext = getActivity();
		Map<String, String> par = new HashMap<String, String>();
		par.put("sessionId", DRCApplication.cookie);
		DRCHttp.getInstance().addCookieParams(myContext, DRCApplication.cookie);
		OkHttpClientManager.cookie = DRCApplication.androidcookie;
		DRCHttp.getInstance().doPost((BaseActivity) myContext,
				"UserQRImg.do?_ChannelId=PBOP", par, false,
				new NetWorkUtil.ResultCallBack() {

					@Override
					public void onSuccess(Object results) {
						// The callback result is expected to be a String holding the JSON body.
						String str_0 = (String) results;
						JSONObject mJSONObject;
						try {
							mJSONObject = new JSONObject(str_0);
							// 错误码
							String rejCode = mJSONObject.optString("_RejCode");
							// 失败描述
							String rejMsg = mJSONObject.optString("_RejMsg");
							Log.i("xhy", "erweimasd: "+rejCode+" rejMsg "+rejMsg);

							if (!"".equals(JSONUtil.getString(mJSONObject,
									"QrCode"))) {
								str_QrCode = JSONUtil.getString(mJSONObject,
										"QrCode");
							}
							if (!"".equals(JSONUtil.getString(mJSONObject,
									"Name"))) {
								userName = JSONUtil.getString(mJSONObject,
										"Name");

							}
							if (!"".equals(JSONUtil.getString(mJSONObject,
									"CardMemberCN"))) {
								cardMemberCN = JSONUtil.getString(mJSONObject,
										"CardMemberCN");
								tv_card.setText(cardMemberCN);

							}
							if (!"".equals(JSONUtil.getString(mJSONObject,
									"CardMemberEN"))) {
								cardMemberEN = JSONUtil.getString(mJSONObject,
										"CardMemberEN");
								tv_card_en.setText(cardMemberEN);

							}

							if (!"".equals(JSONUtil.getString(mJSONObject,
									"CardMember"))) {
								cardMember = JSONUtil.getString(mJSONObject,
										"CardMember");
								// Only this exact code selects the blue badge and top background.
								// Any other non-empty code selects the golden pair.
								if("2170012001".equals(cardMember)){
									img_member.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.member_blue));
                                    top_lin.setBackground(getActivity().getResources().getDrawable(R.drawable.home_top_bg));
                                }else{
                                    img_member.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.member_golden));
                                    top_lin.setBackground(getActivity().getResources().getDrawable(R.drawable.home_top_golden_bg));
                                }
							}
							if(!isInit){
								Intent mIntent = new Intent(getActivity(),QrcodeImgActivity.class);
								startActivity(mIntent);
								getActivity().overridePendingTransition(R.anim.anim_top_in,R.anim.anim_bottom_out);  
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(Object error) {

					}
				});
	}

				@Override
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					boolean flag = true;
					if (KeyEvent.KEYCODE_BACK == keyCode) {
						clickTwoFinish();
					} else {
						flag = super.onKeyDown(keyCode, event);
					}
					return flag;
						}

				/**
				 * Fetches the served cities as code and name maps into DRCApplication.cityList,
				 * then matches amapLoca against them. The location listener calls this after a fix
				 * fails as well, when amapLoca holds what an earlier fix left, or empty if none.
				 */
				private void getCityData() {
					Map<String, String> par = new HashMap<String, String>();
					DRCHttp.getInstance().addCookieParams(getActivity(),
							DRCApplication.cookie);
					OkHttpClientManager.cookie = DRCApplication.cookie;
					DRCHttp.getInstance().doPost((BaseActivity) getActivity(),
							"CityListQry.do?_ChannelId=PBOP", par, false,
							new NetWorkUtil.ResultCallBack() {
								@Override
								public void onSuccess(Object results) {
									JSONObject jsonO = null;
									String BillsMap = "BillsMap";
									String _RejCode = "111";

									try {
										jsonO = new JSONObject(results.toString());
										BillsMap = jsonO.getString("List");
										JSONArray jsonBillsMap = new JSONArray(
												BillsMap);
										// 存入 arraylist
										int leng = jsonBillsMap.length();
										List<HashMap<String, String>> cityList = new ArrayList<>();
										for (int i = 0; i < leng; i++) {
											// Each element is re-parsed from its string. If an
											// entry lacks "code" or "name", get throws, the catch
											// ends the loop, and DRCApplication.cityList is left
											// unchanged.
											JSONObject jsonCiity = new JSONObject(
													jsonBillsMap.get(i).toString());
											HashMap<String, String> cityName = new HashMap<>();
											cityName.put("code", jsonCiity.get("code")
													.toString());
											cityName.put("name", jsonCiity.get("name")
													.toString());
											cityList.add(cityName);
										}
										DRCApplication.cityList = cityList;
										matchCity(DRCApplication.cityList,amapLoca);
										Log.d("cityList", "----"+"   "+DRCApplication.cityList.toString());

									} catch (JSONException e) {
										e.printStackTrace();
									}
									if ("000000".equals(_RejCode)) {
										Log.d("jsonO", "----"+jsonO.toString());
									}
								}
								@Override
								public void onError(Object error) {
								}
							});

				}

				/**匹配城市code
				 * @param cityList	arraylist
				 * @param str	传入城市名称
				 */
				private void matchCity(List<HashMap<String, String>> cityList,String str) {
					// An empty name does nothing. Otherwise every entry is scanned; each exact
					// name match stores its code, so the last match wins, and clears isCityIn. If
					// isCityIn is still true, the prompt and toast show. Because isCityIn is never
					// reset, a miss after an earlier match shows no prompt.
					if("".equals(str)){
						
					}else{
						int leng = cityList.size();
						for (int i = 0; i < leng; i++) { 					//遍历list
							String cityName = cityList.get(i).get("name");
							if(str.equals(cityName)){ 	//匹配
								DRCApplication.cityCode = cityList.get(i).get("code");
								Log.d("DRCApplication.cityCode", "---"+DRCApplication.cityCode);
								isCityIn = false;
							}
						}
						if(isCityIn){	//为真时，未定位到所在城市
							tv_location.setText("请定位");
							ToastUtils.showToast(getActivity(),"城市不在服务城市范围内，需手动选择城市。");
						}
					
					}
				}

				/*
				 * 定位监听器
				 */
				AMapLocationListener mAMapLocationListener  = new AMapLocationListener() {
					// A null location is ignored, and error code 0 means success.
					// DRCApplication.cityCode takes the AdCode here, and matchCity may replace it
					// with a served city code.
					@Override
					public void onLocationChanged(AMapLocation amapLocation) {
						if (amapLocation != null) {
							if (amapLocation.getErrorCode() == 0) {
								amapLoca = amapLocation.getCity();
								DRCApplication.cityCode = amapLocation.getAdCode();
								Log.d("addresscode", "---CityCode"+amapLocation.getCityCode()+"----"+"AdCode"+amapLocation.getAdCode());
								// For example, "X市" requests banners for "X", and amapLoca is
								// stored as "X". Names without the suffix pass unchanged.
								if(amapLoca.contains("市")){
									getBanner("1", amapLoca.replace("市", ""));
									getBanner("3", amapLoca.replace("市", ""));
									amapLoca = amapLoca.replace("市", "");
								}else{
									getBanner("1", amapLoca);
									getBanner("3", amapLoca);
								}
								DRCApplication.cityName = amapLoca;
								DRCApplication.nowCity = amapLoca;
								cityCode = amapLocation.getCityCode();
								//定位成功回调信息，设置相关消息,获取城市正常，设置自动定位的城市
								tv_location.setText(amapLoca);
								getCityData(); 
							} else {
								//显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
								Log.e("AmapError","location Error, ErrCode:"
										+ amapLocation.getErrorCode() +
										", errInfo:"+ amapLocation.getErrorInfo());
								// the served cities are still needed to choose one by hand
								getCityData();
							}
						}
					}
					
				};
			
            /**
             * For example, a press at 10000 ms shows the toast and records 10000. A press at 11500
             * ms (1500 ≤ 2000) finishes the activity. A press at 12500 ms (2500 > 2000) would show
             * the toast again.
             */
            public void clickTwoFinish() {
			if (System.currentTimeMillis() - mExitTime > TIME) {
				Toast.makeText(getActivity(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				getActivity().finish();
			}
		}


  @Override
   public void onDestroy() {
           // Clears the slide messages while this fragment still holds its handler.
           if (mMyHandler != null)
			mMyHandler.removeCallbacksAndMessages(null);
           super.onDestroy();
   }
}
