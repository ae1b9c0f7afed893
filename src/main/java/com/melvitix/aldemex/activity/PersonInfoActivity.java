/*
 * Fills the profile screen from the UserInfo singleton, with the values read once in
 * initCustomViews.
 */
package com.melvitix.aldemex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.login.DRCActivity;
import com.melvitix.aldemex.data.UserInfo;
import com.melvitix.aldemex.view.GlideCircleTransform;

/**
 * The logged-in user's details: head image, name and mobile number.
 */
public class PersonInfoActivity extends DRCActivity {

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_person_info;
    }

    @Override
    protected void initCustomViews(View view) {
        setmTitle("个人信息");
        UserInfo user = UserInfo.getUserInfo();
        // The default head image shows while loading and when the URL fails to load;
        // GlideCircleTransform shapes the loaded image.
        Glide.with(this).load(user.getHeadUrl()).placeholder(R.mipmap.default_headimage).error(R.mipmap.default_headimage)
                .transform(new GlideCircleTransform(this)).into((ImageView) view.findViewById(R.id.iv_info_head));
        ((TextView) view.findViewById(R.id.tv_info_name)).setText(user.getUserName());
        ((TextView) view.findViewById(R.id.tv_info_phone)).setText(user.getMobile());
    }
}
