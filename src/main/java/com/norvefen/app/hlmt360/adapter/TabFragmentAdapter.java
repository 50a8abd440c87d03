/*
 * Builds the six pages of the login flow by position: login, password, forgotten username,
 * username recovery, forgotten password and password recovery. Only the login page receives
 * tabletMode; the others use their no-argument constructors.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norvefen.app.hlmt360.fragments.ForgetPasswordFragment;
import com.norvefen.app.hlmt360.fragments.ForgetUsernameFragment;
import com.norvefen.app.hlmt360.fragments.LoginFragment;
import com.norvefen.app.hlmt360.fragments.PasswordFragment;
import com.norvefen.app.hlmt360.fragments.RecoverPasswordFragment;
import com.norvefen.app.hlmt360.fragments.RecoverUsernameFragment;

public class TabFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Used only at position 0, where it is passed to LoginFragment.newInstance.
     */
    private boolean tabletMode = false;

    public TabFragmentAdapter(FragmentManager fm, Context context, boolean tabletMode) {
        super(fm);
        this.tabletMode = tabletMode;
    }

    @Override
    public Fragment getItem(int position) {

        // FragmentPagerAdapter keeps the fragment returned for each position, so each case runs
        // once per position while the adapter's fragments stay attached.
        switch (position){
            case 0: return LoginFragment.newInstance(tabletMode);
            case 1: return new PasswordFragment();
            case 2: return new ForgetUsernameFragment();
            case 3: return new RecoverUsernameFragment();
            case 4: return new ForgetPasswordFragment();
            case 5: return new RecoverPasswordFragment();
        }

        return null;
    }

    @Override
    public int getCount() {
        // Must equal the number of cases in getItem, which returns null for any position outside 0 to 5.
        return 6;
    }
}
