/*
 * Hosts the app's main screen: a fragment tab host with two tabs ("index" and "life"), a header
 * whose title follows the selected tab, a right sliding menu and two dialogs (a public notice and
 * an exit confirmation). onCreate builds everything through init and initDialods. It then replays
 * a login reply from the launching intent and routes push-notification extras to other activities.
 * Afterwards the screen is driven by string notices arriving in noticeReceiver. Login and logout
 * switch the side menu, the avatar and the "more" icon, and they chain the fingerprint guide,
 * gesture guide and notice dialog in that order.
 */
package com.evrilia.aldemex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.action.RightMenuFragment;
import com.action.gesture.GestureSettingFragment;
import com.action.guide.PrintGuideFragment;
import com.action.maintab.Fragment_mine;
import com.action.maintab.IndexFragment;
import com.action.message.MsgListFragment;
import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.callback.ObserverCallback;
import com.melvitix.core.control.Controller;
import com.melvitix.core.util.Constant;
import com.melvitix.core.util.ImageLoadUtil;
import com.melvitix.core.util.NetWorkUtil;
import com.evrilia.aldemex.DRCApplication;
import com.melvitix.aldemex.util.DRCConstants;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.activity.newui.HomeActivity;
import com.evrilia.aldemex.base.SlidingBaseActivity;
import com.evrilia.aldemex.bean.msg.Msg;
import com.evrilia.aldemex.network.ActionDo;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.CommonWay;
import com.evrilia.aldemex.util.DimenUtils;
import com.evrilia.aldemex.util.GotoUtils;
import com.evrilia.aldemex.util.MethodUtils;
import com.evrilia.aldemex.util.MsgUtils;
import com.evrilia.aldemex.util.NavigationAdajustUtil;
import com.evrilia.aldemex.util.parseutils.GsonUtils;
import com.evrilia.aldemex.view.SaveFragStateTabHost;
import com.evrilia.aldemex.view.dialog.CommonDialogs;
import com.evrilia.aldemex.view.slidingmenu.SlidingMenu;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements tab-change, touch and click listeners itself so that the tab host, the fourth tab
 * indicator and the header icons can all report back to this instance.
 */
@SuppressWarnings("unchecked")
public class MainActivity extends SlidingBaseActivity implements TabHost.OnTabChangeListener, View.OnTouchListener, View.OnClickListener{

	/**
	 * Tag of the last tab reported by onTabChanged; log_out compares it with "pandect" to decide
	 * whether to jump back to the index tab.
	 */
	private String currentTabId = "";
	private SaveFragStateTabHost tabHost;
	/**
	 * Indexed by the tab position passed to getTabHostView, in parallel with mTextArray; both hold
	 * four entries, so only indices 0 to 3 are valid.
	 */
	private int[] mImageArray = new int[]{R.drawable.tabhost_index,R.drawable.tabhost_wealth,
											R.drawable.tabhost_life,R.drawable.tabhost_mine};
	private int[] mTextArray = new int[]{R.string.main_index,R.string.main_wealth, R.string.my_life, R.string.main_pandect};

	/**
	 * Indicator view built for tab position 3; onTouch compares the touched view with it by
	 * reference, and it stays null until getTabHostView(3) runs.
	 */
	private View view3;
	
	/**
	 * Static, so it is replaced by whichever MainActivity instance ran onCreate last.
	 */
	public static Tencent mTencent;
	private CommonDialogs exitDialogs;
	private SlidingMenu menu;
	private RightMenuFragment rightMenuFragment;


	private ImageView ivMsg;
	private ImageView ivLogo;
	private TextView tvTitle;
	private ImageView ivMsgDot;
	private ImageView ivUser;
	private ImageView ivMore;
	/**
	 * Single notice dialog reused for every alertPublic call; only its text and dismiss listener
	 * change between uses.
	 */
	private CommonDialogs publicDialods;
	private TextView tvPulic;

	private FingerprintManagerCompat compat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		NavigationAdajustUtil.assistActivity(findViewById(R.id.body));
		rightMenuFragment = new RightMenuFragment();

		init();
		// the reply of the login that opened this screen, once the menu and the tabs are up
		final String login = getIntent().getStringExtra("login_info");
		if (login != null) {
			// Posting to the decor view runs the login on the UI thread after onCreate has
			// returned, instead of inside it.
			getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					CommonWay.login(baseAt, login, "");
				}
			});
		}
		
		initJpushReceiveData();

		compat = FingerprintManagerCompat.from(baseAt);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

	}

	/** 初始化极光推送 */
	@SuppressWarnings("deprecation")
	private void initJpushReceiveData(){
		// The "url" extra takes precedence: clickUrl is used only when url is null or empty, and
		// with both empty no other activity is started.
		String url = getIntent().getStringExtra("url");
		String jno = getIntent().getStringExtra("jno");
		String clickUrl = getIntent().getStringExtra("clickUrl");
		
		Log.i("MainActivity","qwer123: "+url + " clickUrl: "+clickUrl);
		if (!TextUtils.isEmpty(url)) {//点击进入可跳转的
			Intent intent = new Intent(this, JPushUrlActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("jno", jno);
			this.startActivity(intent);
			
		}else if (!TextUtils.isEmpty(clickUrl)) {//点击进入普通带网页的
			Intent intent = new Intent(this, ClickUrlActivity.class);
			intent.putExtra("clickUrl", clickUrl);
			this.startActivity(intent);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	private void init(){

		 ivMsg = (ImageView) findViewById(R.id.main_msg);
		 ivMsgDot = (ImageView) findViewById(R.id.main_msg_dot);
		 ivLogo = (ImageView) findViewById(R.id.main_logo);
		 ivUser = (ImageView) findViewById(R.id.main_user);
		 tvTitle = (TextView) findViewById(R.id.main_title);
		ivMore = (ImageView) findViewById(R.id.main_more);

		ivMsg.setOnClickListener(this);
		ivUser.setOnClickListener(this);



		tabHost = (SaveFragStateTabHost) findViewById(R.id.tabHost);
		// The tab host must be bound to the support fragment manager and the real_content
		// container before addTab, because each tab creates its fragment inside that container.
		tabHost.setup(this, getSupportFragmentManager(), R.id.real_content);
		tabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);

		// The tag strings are the keys select() switches on, and the indicator index picks the
		// matching icon and label. For example, index 2 gives tabhost_life with my_life, although
		// that tab hosts Fragment_mine.
		TabHost.TabSpec tabSpec0 = tabHost.newTabSpec("index").setIndicator(getTabHostView(0));
		tabHost.addTab(tabSpec0, IndexFragment.class , null);
		TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("life").setIndicator(getTabHostView(2));
		tabHost.addTab(tabSpec2, Fragment_mine.class , null);

		tabHost.setOnTabChangedListener(this);
		
		// The behind view is inflated only when the current layout lacks menu_frame, so the
		// replace below always finds a container for rightMenuFragment.
		if(findViewById(getResources().getIdentifier("menu_frame", "id", getPackageName())) == null){
			this.setBehindContentView(R.layout.fragment_right_menu_frame);
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, rightMenuFragment).commit();
		 
		menu = getSlidingMenu();
		menu.setMode(1);
		menu.setBehindOffset(DimenUtils.dip2px(60));
		menu.setTouchModeAbove(0);
		menu.setFadeEnabled(false);
		menu.setFadeDegree(0.25f);
		menu.setBehindScrollScale(0.25f);
		// Sliding stays off until the "log_in" notice turns it on and "log_out" turns it off
		// again.
		menu.setSlidingEnabled(false);
		menu.setBehindOffsetRes(R.dimen.menu_width);
		menu.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {			
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Scaling by 1.0 on both axes is an identity transform, so the content above the
				// menu is drawn unchanged at every percentOpen.
				canvas.scale(1.0f, 1.0f, canvas.getWidth(), canvas.getHeight() / 2);
			}
		});
		
		initDialods();
	}

	/**
	 * Builds both dialogs once. The notice dialog gets a custom middle view with its own close
	 * button, and the exit dialog dismisses on the left button and logs out on the right.
	 */
	private void initDialods(){
		publicDialods = new CommonDialogs(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_public_notice, null);
		ImageView close = (ImageView) view.findViewById(R.id.dialog_public_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				publicDialods.dismiss();
			}
		});
		tvPulic = (TextView) view.findViewById(R.id.dialog_public_text);
		publicDialods.setMiddleView(view);
		publicDialods.hideTop();
		publicDialods.hideLeftTxt();

		exitDialogs = new CommonDialogs(this, R.string.dialog_common_title,
				R.string.dialog_confirm_exit);
		exitDialogs.setOnLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialogs.dismiss();
			}
		}).setOnRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialogs.dismiss();
				CommonWay.logout(baseAt);
				// Killing the process right after logout ends the whole app rather than just this
				// activity.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}).hideTop();
	}
	
	
	/**
	 * Inflates one tab indicator. Only index 3 is stored in view3 and gets the touch listener, so
	 * indices outside 0 to 3 overflow the resource arrays.
	 */
	private View getTabHostView(int index) {
		View view = LayoutInflater.from(this).inflate(R.layout.item_tabhost_main, null);
		if (3 ==index) {
			view3 = view;
			view3.setOnTouchListener(this);
		}
		
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageArray[index]);

		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextArray[index]);
		return view;
	}

	public SlidingMenu getSideMenu(){
		return menu;
	}

	public void showSideMenu(){
		menu.showMenu();
	}

	public void hideSideMenu(){
		menu.showContent();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Back is always consumed. It goes to the visible Fragment_mine or IndexFragment and closes an
	 * open side menu, and super is never called for it, so back alone does not finish this
	 * activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;

		if (KeyEvent.KEYCODE_BACK == keyCode) {		//返回键

			if (getVisibleFragment() instanceof Fragment_mine) {
				((Fragment_mine)getVisibleFragment()).onKeyDown(keyCode, event);
			} else if (getVisibleFragment() instanceof IndexFragment) {
				((IndexFragment)getVisibleFragment()).onKeyDown(keyCode, event);
			}

			//隐藏侧边栏
			if (menu.isMenuShowing()) {
				menu.showContent();
			}
			handled = true;
		}else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled ;
	}

	/**
	 * Returns the first visible fragment in the manager's list order, or null when none is
	 * visible. rightMenuFragment shares this manager, so it can be returned, in which case
	 * onKeyDown forwards nothing.
	 */
	public Fragment getVisibleFragment(){
		FragmentManager fragmentManager = getSupportFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();
		for(Fragment fragment : fragments){
			if(fragment != null && fragment.isVisible()){
				return fragment;
	        }
	    }

		return null;
	}
	
	/**
	 * The notice must not be null, because a switch on a null String throws NullPointerException;
	 * notices that match no case are ignored.
	 */
	@Override
	public void noticeReceiver(BaseActivity baseActivity, String notice,
			String json, ObserverCallback callback) {

		switch (notice) {
			case "logout":	//退出登录
				Log.i("MainActivity","mainAC: logout");
				// After clearing the login flag and stopping auto-login, this activity finishes so
				// HomeActivity replaces it.
				Constant.isLogin = false;
				//停止自动登录
				DRCApplication.cancelAutoLogin();

				Intent intent = new Intent(this, HomeActivity.class);
				startActivity(intent);
				finish();

				break;
			case "log_in":
				// The avatar URL is the clipped portal_url followed by the stored user_logo value,
				// with menu_logo_def as the fallback drawable.
				ImageLoadUtil.getInstance(this).loadImage(ivUser, MethodUtils.clipIvPath(getString(R.string.portal_url)) + baseAt.sharedPreUtil.getString("user_logo"),
						MethodUtils.getResourceDrawableId("menu_logo_def"));
				menu.setSlidingEnabled(true);
				ivMore.setVisibility(View.VISIBLE);
				ivUser.setBackgroundResource(R.drawable.menu_logo_def);
				break;
			case "log_out":
				hideSideMenu();
				menu.setSlidingEnabled(false);
				ivMore.setVisibility(View.GONE);
				ivUser.setImageResource(MethodUtils.getResourceDrawableId("main_user"));
				ivUser.setBackgroundResource(R.drawable.main_user);
				// The pandect tab is left for index on logout.
				if ("pandect".equals(currentTabId)) {
					showIndex();
				}
				break;
			case "go_wealth":
					showWealth();
					break;
			case "guide_print":
				guidePrint();
				break;
			case "guide_gesture":
				guideGesture();
				break;
			case "alter_list":
				alertPublic(json);
				break;
		}
	}

	/**
	 * Fingerprint guide only when it is enabled, the device is on API 23 or higher and fingerprint
	 * hardware is detected. Every other case falls through to guideGesture, which in turn falls
	 * through to the notice dialog, so at most one step of the chain is shown.
	 */
	private void guidePrint(){
		boolean enable = baseAt.sharedPreUtil.getState("print_enable");
		if(enable){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && compat.isHardwareDetected()) {
				GotoUtils.getInstance().gotoFragmentWithActivity(baseAt,
						PrintGuideFragment.class.getName());
			} else {
				guideGesture();
			}
		}else{
			guideGesture();
		}
	}

	private void guideGesture(){
		boolean enable = baseAt.sharedPreUtil.getState("gesture_enable");
		if(enable){
			Bundle bundle = new Bundle();
			// These two extras tell GestureSettingFragment that it was opened from this guide
			// flow.
			bundle.putString("params", "from_gguide");
			bundle.putString("flag", "T");
			GotoUtils.getInstance().gotoFragmentWithActivity(baseAt, GestureSettingFragment.class.getName(), bundle);
		}else{
			//公告弹窗
			alertPublic(baseAt.sharedPreUtil.getString("alter_list"));
		}
	}

	/**
	 * Only the first message of the parsed list is shown; a null or empty list shows nothing. On
	 * dismiss, the message's NoticeSeq is marked read locally and posted to NewsRead, so a read
	 * message is not shown again.
	 */
	private void alertPublic(String json){
		List<Msg> list = GsonUtils.toList(json, Msg.class);
		if (list != null && list.size() > 0) {
			final Msg msg = list.get(0);
			tvPulic.setText(msg.getContent());
			// Each call replaces the previous dismiss listener, so the dialog reports only the
			// message it currently shows.
			publicDialods.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// 将已读消息写到preference中
					MsgUtils.getInstance(baseAt).setReadStata(msg.getNoticeSeq());
					// 将已读信息提交
					Map<String, String> params = new HashMap<String, String>();
					params.put("NoticeSeq", msg.getNoticeSeq());
					DRCHttp.getInstance().doPost(baseAt, ActionDo.NewsRead, params, false,
							new NetWorkUtil.ResultCallBack() {

								@Override
								public void onSuccess(Object object) {

								}

								@Override
								public void onError(Object object) {

								}
							});
				}
			});
			if (!MsgUtils.getInstance(baseAt).isReaded(msg.getNoticeSeq())) {
				publicDialods.show();
			}
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		currentTabId = tabId;
		select(tabId);
	}

	public void showIndex(){
		tabHost.setCurrentTab(0);
		select("index");
	}

	public void showWealth(){
		tabHost.setCurrentTab(1);
		select(tabHost.getCurrentTabTag());
	}

	public void showLife(){
		tabHost.setCurrentTab(2);
		select("life");
	}

	public void showPandect(){
		tabHost.setCurrentTab(3);
		select("pandect");
	}

	/**
	 * Tags other than the four cases leave the header untouched; the logo is hidden in every case.
	 * Selecting "pandect" also broadcasts refresh_pandect so that tab reloads.
	 */
	private void select(String tabId){
		switch (tabId) {
			case "index":
				ivLogo.setVisibility(View.GONE);
				tvTitle.setVisibility(View.GONE);
				tvTitle.setText("");
				break;
			case "wealth":
				ivLogo.setVisibility(View.GONE);
				tvTitle.setVisibility(View.VISIBLE);
				tvTitle.setText(R.string.main_wealth);
				break;
			case "life":
				ivLogo.setVisibility(View.GONE);
				tvTitle.setVisibility(View.VISIBLE);
				tvTitle.setText(R.string.main_life);
				break;
			case "pandect":
				ivLogo.setVisibility(View.GONE);
				tvTitle.setVisibility(View.VISIBLE);
				tvTitle.setText(R.string.main_pandect);
				Controller.sendNotification(baseAt,"refresh_pandect","",null);
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean flag = false;
		// Only ACTION_DOWN on the fourth tab indicator is checked. Returning true when not logged
		// in consumes the touch, so the tab does not switch and HomeActivity opens instead.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(view3 == v){
				if (!sharedPreUtil.getState("is_login")) {
					switchTo();
					flag = true;
				}
			}
		}
		return flag;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.main_msg:
				GotoUtils.getInstance().gotoFragmentWithActivity(baseAt, MsgListFragment.class.getName());
				break;
			case R.id.main_user:

				switchTo();

				break;
		}
	}

	public void clickTwoFinish(){

	}
	
	/**
	 * Unlike the logout notice, this keeps MainActivity on the back stack.
	 */
	private void switchTo(){
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
	}
	
	
	private void getMsgList(){
		// The request is sent only while MSG_REFRESH is set. The flag is cleared on success before
		// parsing, so a JSON failure does not cause a later retry.
		if (DRCConstants.MSG_REFRESH) {
			Map<String, String> paraMap = new HashMap<String, String>();
			DRCHttp.getInstance().doPost(baseAt, ActionDo.NewsList, paraMap, false, new NetWorkUtil.ResultCallBack() {

				@Override
				public void onSuccess(Object object) {
					try {
						DRCConstants.MSG_REFRESH = false;
						JSONObject jsonObject = new JSONObject(object.toString());
						List<Msg> listTemp = GsonUtils.toList(jsonObject.optString("List"), Msg.class);
						// The red dot reflects whether any message in the returned list is still
						// unread according to MsgUtils.
						if (MsgUtils.getInstance(baseAt).hasNoReadMsg(listTemp)) {
							ivMsgDot.setVisibility(View.VISIBLE);
						}else{
							ivMsgDot.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Object object) {

				}
			});

		}


	}

	/**
	 * Hiding and showing the tab host leaves the current tab and its fragments as they are.
	 */
	public void hideMainTabHost() {
		tabHost.setVisibility(View.GONE);
	}
	
	public void showMainTabHost() {
		tabHost.setVisibility(View.VISIBLE);
	}
}
