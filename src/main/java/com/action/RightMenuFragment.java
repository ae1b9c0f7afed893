/*
 * Builds the side drawer: a header with the user's avatar, name and notice, a non-scrolling list
 * of menu items, and a logout button. Menu content comes only from the "right_menu_data"
 * notification, whose JSON is parsed into SideData. Its item list is kept in tempList and copied
 * into list, the object the adapter was built with. Item clicks of type "N" or "H" hide the
 * sliding menu and register a one-shot closed listener that opens the target page once the menu
 * has closed; "SignIn" instead posts to the server and shows the gained points in the tapped row.
 * Notifications "F", "G" and "is_sign" copy tempList again so rows are rebound.
 */
package com.action;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.action.fingerprint.PrintIndexFragment;
import com.action.gesture.GestureIndexFragment;
import com.action.openacc.IDCardCheckFragment;
import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.base.BaseFragment;
import com.melvitix.core.callback.ObserverCallback;
import com.melvitix.core.control.Controller;
import com.melvitix.core.util.ImageLoadUtil;
import com.melvitix.core.util.NetWorkUtil;
import com.evrilia.aldemex.activity.MainActivity;
import com.evrilia.aldemex.adapter.SideMenuAdapter;
import com.evrilia.aldemex.bean.menu.SideData;
import com.evrilia.aldemex.bean.menu.SideMenuData;
import com.evrilia.aldemex.network.ActionDo;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.CommonWay;
import com.evrilia.aldemex.util.GotoUtils;
import com.evrilia.aldemex.util.MethodUtils;
import com.evrilia.aldemex.util.parseutils.GsonUtils;
import com.evrilia.aldemex.view.VerticalFlipper;
import com.evrilia.aldemex.view.dialog.CommonDialogs;
import com.evrilia.aldemex.view.item.CommonItemText;
import com.evrilia.aldemex.view.slidingmenu.SlidingMenu;
import com.vlife.mobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 侧边栏展示
 */
public class RightMenuFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 侧边栏菜单项列表
     */
    private List<SideMenuData> list = new ArrayList<>();

    /**
     * 服务端返回的菜单项列表
     */
    private List<SideMenuData> tempList = new ArrayList<>();

    private LinearLayout llTop;
    private ImageView ivLogo;
    private TextView tvName, tvInfo, tvExit;
    private RecyclerView recyclerView;
    private SideMenuAdapter adapter;
    /**
     * Host activity, cast in initViews; every click handler calls hideSideMenu or getSideMenu on
     * it, so this fragment only works when attached to MainActivity.
     */
    private MainActivity mainActivity;
    private CommonDialogs logoutDialogs;

    /**
     * Inflates the drawer layout and wires all views, the adapter and the logout dialog before
     * returning the view.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_right_menu, container, false);

        initViews(view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initDatas(savedInstanceState);
    }

    /**
     * Binds the header and list views, builds the adapter over the list field, and prepares the
     * logout dialog once so onClick only has to show it.
     */
    private void initViews(View contentView) {
        mainActivity = (MainActivity) getActivity();

        llTop = (LinearLayout) contentView.findViewById(R.id.menu_personal);

        ivLogo = (ImageView) contentView.findViewById(R.id.menu_logo);
        tvName = (TextView) contentView.findViewById(R.id.menu_name);
        tvInfo = (TextView) contentView.findViewById(R.id.menu_user_info);
        tvExit = (TextView) contentView.findViewById(R.id.menu_exit);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.menu_recycle);

        /** 此处LinearLayoutManager设置为不可滑动 */
        LinearLayoutManager manager = new LinearLayoutManager(mainActivity) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }

        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Tells the RecyclerView that adapter changes don't alter its own size, so
        // notifyDataSetChanged does not force a relayout of its parent.
        recyclerView.setHasFixedSize(true);

        //设置菜单项的点击事件
        adapter = new SideMenuAdapter(mainActivity, list, new SideMenuAdapter.OnSideClickListener() {

            @Override
            public void onSideClickListener(final View view, final SideMenuData menu) {
                // Dispatches on the item type sent by the server: "N" picks a native action by id,
                // "H" opens the item's action as a web page, and any other type is ignored.
                switch (menu.getType()) {
                    //隔空
                    case "N":
                        switch (menu.getId()) {
                            case "OpenAcct":
                                //隔空-首次开户
                                mainActivity.hideSideMenu();
                                // Registered right after hideSideMenu, so the ID-card check page
                                // opens only in onClosed, after the drawer is gone; setting the
                                // listener back to null makes it one-shot, so a later manual close
                                // opens nothing.
                                mainActivity.getSideMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {

                                    @Override
                                    public void onClosed() {
                                        GotoUtils.getInstance().gotoFragmentWithActivity(mainActivity, IDCardCheckFragment.class.getName());
                                        mainActivity.getSideMenu().setOnClosedListener(null);
                                    }

                                });

                                break;

                            case "GesturePwdSet":
                                //隔空-手势密码设置
                                mainActivity.hideSideMenu();
                                // Same close-then-open pattern, targeting the gesture password
                                // page.
                                mainActivity.getSideMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {

                                    @Override
                                    public void onClosed() {
                                        GotoUtils.getInstance().gotoFragmentWithActivity(mainActivity, GestureIndexFragment.class.getName());
                                        mainActivity.getSideMenu().setOnClosedListener(null);
                                    }

                                });

                                break;

                            case "FingerPwdSet":
                                //隔空-指纹密码设置
                                mainActivity.hideSideMenu();
                                // Same close-then-open pattern, targeting the fingerprint settings
                                // page.
                                mainActivity.getSideMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {

                                    @Override
                                    public void onClosed() {
                                        GotoUtils.getInstance().gotoFragmentWithActivity(mainActivity, PrintIndexFragment.class.getName());
                                        mainActivity.getSideMenu().setOnClosedListener(null);
                                    }

                                });

                                break;

                            case "SignIn":
                                //签到
                                Map<String, String> params = new HashMap<>();
                                // Sign-in posts an empty parameter map and leaves the drawer open,
                                // so the gained points can be shown inside the tapped row.
                                DRCHttp.getInstance().doPost(activity, ActionDo.SignIn, params, false, new NetWorkUtil.ResultCallBack() {

                                    @Override
                                    public void onSuccess(Object result) {
                                        try {
                                            // The response is read as JSON; optString gives an
                                            // empty string if GainPoint is absent, e.g.
                                            // {"GainPoint":"5"} yields "5".
                                            JSONObject person = new JSONObject(result.toString());
                                            String point = person.optString("GainPoint");

                                            // Assumes the clicked view is a CommonItemText whose
                                            // extra container holds a VerticalFlipper as its first
                                            // child; any other row layout would throw
                                            // ClassCastException here.
                                            CommonItemText item = (CommonItemText) view;
                                            VerticalFlipper vf = (VerticalFlipper) item.getExtra().getChildAt(0);
                                            vf.setPoint(point);
                                            vf.start();

                                            // Stores the sign-in under is_sign, then sends
                                            // refresh_pandect so the home page updates as well.
                                            activity.sharedPreUtil.setState("is_sign", true);

                                            //通知首页签到
                                            Controller.sendNotification(activity, "refresh_pandect", "", null);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Object error) {

                                    }

                                });

                                break;

                            default:
                                break;
                        }

                        break;

                    //h5界面
                    case "H":
                        // Kept final because the closed listener reads it later, after the drawer
                        // has closed.
                        final String action = menu.getAction();
                        mainActivity.hideSideMenu();
                        mainActivity.getSideMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {

                            @Override
                            public void onClosed() {
                                GotoUtils.getInstance().gotoWebFragment(mainActivity, action);
                                mainActivity.getSideMenu().setOnClosedListener(null);
                            }

                        });

                        break;

                    default:
                        break;
                }
            }

        });
        recyclerView.setAdapter(adapter);

        // Both views route to this fragment's onClick, which acts only on the exit view; a header
        // click falls through to the default branch.
        llTop.setOnClickListener(this);
        tvExit.setOnClickListener(this);

        // Built once: the left button only dismisses, and the right button logs out and then
        // dismisses.
        logoutDialogs = new CommonDialogs(activity, R.string.dialog_common_title, R.string.dialog_logout);
        logoutDialogs.setOnLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logoutDialogs.dismiss();
            }

        }).setOnRightListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonWay.logout(activity);
                logoutDialogs.dismiss();
            }

        }).hideTop();
    }

    /**
     * Runs from onActivityCreated, so all views and the adapter are already bound by then.
     */
    public void initDatas(Bundle savedInstanceState) {

    }

    @Override
    public void noticeReceiver(BaseActivity baseActivity, String notifyName, final String param, final ObserverCallback callback) {
        switch (notifyName) {
            //接收侧面菜单数据
            case "right_menu_data":
                // An empty payload changes nothing. Before parsing, the raw text is searched for
                // item ids: without "GesturePwdSet" the gesture flag is cleared and G is removed
                // as default login type, and without "FingerPwdSet" the same happens for
                // fingerprint with F, so a feature the server no longer lists doesn't stay on.
                if (!TextUtils.isEmpty(param)) {
                    if (!param.contains("GesturePwdSet")) {
                        activity.sharedPreUtil.setState("is_gestrue", false);
                        CommonWay.closeDefaultLoginType(activity, "G");
                    }

                    if (!param.contains("FingerPwdSet")) {
                        activity.sharedPreUtil.setState("is_print", false);
                        CommonWay.closeDefaultLoginType(activity, "F");
                    }

                    // A null result leaves both the header and the list as they were.
                    SideData sideData = GsonUtils.toObj(param, SideData.class);

                    if (sideData != null) {
                        // The avatar URL is the clipped portal URL followed by the server's
                        // headPic path, with menu_logo_def as the fallback image.
                        ImageLoadUtil.getInstance(mainActivity).loadImage(ivLogo, MethodUtils.clipIvPath(mainActivity.getString(R.string.portal_url)) + sideData.getHeadPic(), MethodUtils.getResourceDrawableId("menu_logo_def"));
                        tvName.setText(sideData.getCifName());
                        tvInfo.setText(sideData.getSecretNotice());

                        // tempList keeps the server items for refreshView; a null or empty list
                        // leaves the previous menu on screen instead of blanking it.
                        tempList = sideData.getAppLeftMenu();
                        if (tempList != null && tempList.size() != 0) {
                            // Items are copied into list rather than replacing the field, because
                            // the adapter was given that list object at construction.
                            list.clear();
                            list.addAll(tempList);

                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                break;

            //指纹切换
            case "F":
                // "F", "G" and "is_sign" all redraw rows from the cached tempList, so each row is
                // rebound and re-reads its state; nothing is fetched from the server again.
                refreshView();

                break;

            //手势密码切换
            case "G":
                refreshView();

                break;

            //签到
            case "is_sign":
                refreshView();

                break;

            // Replaces the notice line under the name with the param text.
            case "mark_info":
                tvInfo.setText(param);

                break;

            default:
                break;
        }
    }

    /**
     * 刷新视图
     */
    private void refreshView() {
        // Does nothing until a non-empty menu has arrived through "right_menu_data".
        if (tempList != null && tempList.size() != 0) {
            list.clear();
            list.addAll(tempList);

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //退出登录
            case R.id.menu_exit:
                // Hides the drawer before showing the confirmation; logout itself happens only
                // through the dialog's right button.
                mainActivity.hideSideMenu();

                logoutDialogs.show();

                break;

            default:
                break;
        }
    }

}
