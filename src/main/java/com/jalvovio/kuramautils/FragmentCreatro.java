/*
 * Maps an integer screen id to a freshly created fragment for the SDK's login, account binding and
 * payment screens, returning null for ids it does not know.
 */
package com.jalvovio.kuramautils;

import com.jalvovio.kuramasdk.fragmentsnow.BaseFragment;
import com.jalvovio.kuramasdk.fragmentsnow.kuramaBindAccountFragment;
import com.jalvovio.kuramasdk.fragmentsnow.kuramaBindAllFragment;
import com.jalvovio.kuramasdk.fragmentsnow.kuramaBindTipsFragment;
import com.jalvovio.kuramasdk.fragmentsnow.kuramaEmailBindFragment;
import com.jalvovio.kuramasdk.fragmentsnow.kuramaLoginFragment;
import com.jalvovio.kuramasdk.fragmentsnow.kuramaPayAllFragment;
import com.jalvovio.kuramasdk.fragmentsnow.kuramaPayChooseFragment;
import com.jalvovio.kuramasdk.fragmentsnow.kuramapayFragment;

public class FragmentCreatro {
    public static BaseFragment createNewFragment(int fragmentId) {
        BaseFragment fg = null;
        // Ids 101 and 102 both produce a login fragment; any id outside the listed cases, such as
        // 0, falls to default and null is returned, so callers must check the result before using
        // it.
        switch (fragmentId) {

            /**
             * 账号登陆
             * */
            case 101:
            case 102:
                fg = new kuramaLoginFragment();
                break;
            case 2109:
                fg = new kuramaPayAllFragment();
                break;
            case 2108:
                fg = new kuramapayFragment();
                break;
            case 1104:
                fg = new kuramaBindTipsFragment();
                break;
            case 1105:
                fg = new kuramaBindAllFragment();
                break;
            case 2107:
                fg = new kuramaEmailBindFragment();
                break;
            case 2106:
                fg = new kuramaBindAccountFragment();
                break;
            case 2101:
                fg = new kuramaPayChooseFragment();
                break;

            default:
                break;
        }
        return fg;
    }
}
