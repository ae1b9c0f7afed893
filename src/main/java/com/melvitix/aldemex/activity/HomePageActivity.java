/*
 * Main screen with two tabs over one container. Both fragments are added once at start, and tab
 * clicks only show one and hide the other, so neither is recreated and each keeps its state. Text
 * colour marks the current tab, and permission results are also handed to HomeFragment.
 */
package com.melvitix.aldemex.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.login.DRCActivity;
import com.melvitix.aldemex.fragment.HomeFragment;
import com.melvitix.aldemex.fragment.PersonFragment;

/**
 * The main screen after login: the home page (HomeFragment) and "me" (PersonFragment) under two
 * tabs. HomeFragment asks this activity for the location permission, so the result goes back to it.
 */
public class HomePageActivity extends DRCActivity implements View.OnClickListener {
    private HomeFragment homeFragment;
    private PersonFragment personFragment;
    private TextView tvTabHome, tvTabPerson;

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_home_page;
    }

    @Override
    protected void initCustomViews(View customView) {
        // Hides DRCActivity's header, because this page draws its own tab bar.
        getHeadView().setVisibility(View.GONE);
        tvTabHome = customView.findViewById(R.id.tv_tab_home);
        tvTabPerson = customView.findViewById(R.id.tv_tab_person);
        tvTabHome.setOnClickListener(this);
        tvTabPerson.setOnClickListener(this);
        homeFragment = new HomeFragment();
        personFragment = new PersonFragment();
        // Both fragments go into the same container in one transaction, with PersonFragment hidden
        // at once, so the home page is what shows first.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_home_page, homeFragment)
                .add(R.id.fl_home_page, personFragment)
                .hide(personFragment)
                .commit();
    }

    @Override
    public void onClick(View v) {
        // Any click that is not the home tab counts as the person tab; only the two tab views use
        // this listener.
        boolean home = v.getId() == R.id.tv_tab_home;
        Fragment show = home ? homeFragment : personFragment;
        Fragment hide = home ? personFragment : homeFragment;
        getSupportFragmentManager().beginTransaction().show(show).hide(hide).commit();
        // The selected tab takes theme_color and the other takes evrilia_hint.
        tvTabHome.setTextColor(getResources().getColor(home ? R.color.theme_color : R.color.evrilia_hint));
        tvTabPerson.setTextColor(getResources().getColor(home ? R.color.evrilia_hint : R.color.theme_color));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // HomeFragment's handler is called directly, so it gets the result even while hidden.
        homeFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
