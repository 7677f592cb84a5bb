/*
 * Keeps the list of remembered login accounts in memory and persists it through kuramaFileTools as
 * numbered key slots. On the first getInstance the list is loaded: a cursor value gives the slot
 * count, and each slot i supplies a name, two password fields and a type, with unnamed slots
 * skipped. Every mutating method reorders or edits the list and then calls save, which rewrites
 * the named accounts into slots 0 upward and stores the new count. Index 0 is treated as the
 * default account, so moving an entry to the front makes it the default.
 */
package com.jalvovio.kuramasdk.supportmanger;

import android.content.Context;

import com.jalvovio.kuramasdk.sdktools.kuramaImpl;
import com.jalvovio.kuramautils.StringConfigs;
import com.jalvovio.kuramautils.kuramaFileTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccountUserMgr {

    private static AccountUserMgr mInstance;

    /**
     * Index 0 is the default account; entries without a name stay in memory but are dropped on
     * save.
     */
    public List<Account> mAccounts;

    public static class Account {
        public String account;
        public String old_pwd;
        public String new_pwd;
        public String type;

        /**
         * Fields are stored as given; null or empty values are kept.
         */
        public Account(String acc, String old, String n, String t) {
            account = acc;
            old_pwd = old;
            new_pwd = n;
            type = t;
        }

        public Account() {
            old_pwd = null;
            new_pwd = null;
            account = null;
            type = null;
        }
    }

    public static AccountUserMgr getInstance() {
        if (mInstance == null) {
            mInstance = new AccountUserMgr();
            // load runs once, on first access, and reads through the context held by kuramaImpl.
            mInstance.load();
        }
        return mInstance;
    }

    public static Context getContext() {
        return kuramaImpl.getInstance().getContext();
    }

    private void load() {
        Context con = getContext();
        // The cursor defaults to 0, which gives an empty list when nothing has been saved.
        int count = kuramaFileTools.readInt(con, StringConfigs.EG_ACC_CURSOR, 0);

        mAccounts = new ArrayList<Account>();
        addacc(con, count);
    }

    /**
     * 读取保存的账号，没有名字的跳过
     */
    private void addacc(Context con, int count) {

        for (int i = 0; i < count; i++) {
            // 根据key获得名字
            String name = kuramaFileTools.readString(con, StringConfigs.EG_SDK_LOGIN_NAME + i);
            // 根据key获得密码
            String old_pwd = kuramaFileTools.readString(con, StringConfigs.EG_SDK_LOGIN_OLDPWD + i);
            String new_pwd = kuramaFileTools.readString(con, StringConfigs.EG_SDK_LOGIN_NEWPWD + i);
            String type = kuramaFileTools.readString(con, StringConfigs.EG_ACC_LOGIN_TYPE + i);

            // A slot with a null or empty name is skipped, so the list can be shorter than the
            // stored count.
            if (name == null || name.length() < 1) {
                continue;
            }
            Account a = new Account(name, old_pwd, new_pwd, type);

            mAccounts.add(a);
        }
    }

    public void save() {
        Context con = getContext();
        // A null list clears the stored preferences through clearPrefs instead of writing slots.
        if (mAccounts == null) {
            kuramaFileTools.clearPrefs(con);
            return;
        }
        int i = 0;
        // The count is the number of slots actually written, not the list size; example: list [A,
        // unnamed, B] writes A to slot 0 and B to slot 1 and stores 2. Slots above the new count
        // keep their old values but are never read back, since load reads only up to the cursor.
        i = getSavedCnt(con, i);

        kuramaFileTools.saveInt(con, StringConfigs.EG_ACC_CURSOR, i);
    }

    /**
     * 最终获取保存的数量
     */
    private int getSavedCnt(Context con, int i) {
        // i advances only for written entries, which keeps the slots contiguous from 0.
        for (int j = 0; j < mAccounts.size(); j++) {

            // 保存数据以名字为准，有名字的保存
            if (mAccounts.get(j).account == null
                    || mAccounts.get(j).account.length() < 1) {
                continue;
            }

            kuramaFileTools.saveString(con, StringConfigs.EG_SDK_LOGIN_NAME + i,
                    mAccounts.get(j).account);
            kuramaFileTools.saveString(con, StringConfigs.EG_SDK_LOGIN_OLDPWD + i,
                    mAccounts.get(j).old_pwd);
            kuramaFileTools.saveString(con, StringConfigs.EG_SDK_LOGIN_NEWPWD + i,
                    mAccounts.get(j).new_pwd);
            kuramaFileTools.saveString(con, StringConfigs.EG_ACC_LOGIN_TYPE + i, mAccounts
                    .get(j).type);
            i++;
        }
        return i;
    }

    /**
     * 获取第一个数据，首次第一个就是默认的
     */
    public Account getDefault() {
        if (mAccounts.size() <= 0) {
            return null;
        }
        return mAccounts.get(0);
    }

    /**
     * 设置默认值
     */
    public void setDefault(int pos) {

        // Position 0 is already the default and out-of-range positions are ignored; neither case
        // saves.
        if (pos <= 0 || pos >= mAccounts.size())
            return;

        // Moves the entry to the front; example: [A, B, C] with pos 2 becomes [C, A, B].
        Account a = mAccounts.get(pos);
        mAccounts.remove(pos);
        mAccounts.add(0, a);

        save();
    }

    /**
     * 删除默认值的密码，既把第一个设置为""
     */
    public void delDefaultPwd() {
        Account a = getDefault();
        a.new_pwd = "";
        a.old_pwd = "";
        save();

    }

    /**
     * 添加一个具有默认值 如果既存在，就取出，删除它，插入第1个位置
     */
    public void addDefault(Account acc) {

        // 添加一个具有默认值 如果既存在，就取出，删除它，插入第1个位置
        if (mAccounts.size() > 0 && mAccounts.get(0).account != null
                && acc.account != null
                && mAccounts.get(0).account.contentEquals(acc.account)) {
            // Drops the current default first when it has the same name as the new account.
            mAccounts.remove(0);
        }

        // Removes any remaining entry with the same name so the account appears only once;
        // example: [A, B, C] plus a new B gives [B, A, C]. An acc with a null name removes
        // nothing, is inserted at the front, and is skipped by save.
        Iterator<Account> e = mAccounts.iterator();
        while (e.hasNext()) {
            Account a = e.next();
            if (a == null || a.account == null) {
                continue;
            }
            if (a.account.equals(acc.account)) {
                e.remove();
            }
        }
        mAccounts.add(0, acc);
        save();
    }

    /**
     * 删除该处的值，并且保存
     */
    public void removeAt(int position) {
        if (mAccounts == null) {
            return;
        }
        // Positions at or past the end are ignored without saving.
        if (position >= mAccounts.size()) {
            return;
        }

        mAccounts.remove(position);
        save();
    }

    /**
     * 获取该处的对象
     */
    public Account getAt(int position) {
        if (mAccounts != null && mAccounts.size() > 0)
            return mAccounts.get(position);
        else
            return null;
    }

    /**
     * 获取账号数量
     */
    public int getAccCnt() {
        return mAccounts.size();
    }

    public Account getByName(String name) {
        if (mAccounts == null) {
            return null;
        }
        if (name == null) {
            return null;
        }

        Iterator<Account> e = mAccounts.iterator();
        while (e.hasNext()) {
            Account a = e.next();
            if (a == null || a.account == null) {
                continue;
            }
            // Returns the first entry whose name matches exactly, or null when none does.
            if (a.account.contentEquals(name)) {
                return a;
            }
        }
        return null;
    }
}
