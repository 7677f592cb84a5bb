/*
 * Public data holder for a user's tokens and binding flags; bound_type_list starts as an empty
 * mutable list.
 */
package com.jalvovio.kuramasdk.bean;

import java.util.ArrayList;
import java.util.List;

public class UserInfo {

    public String cp_token;
    public String cp_uid;
    public boolean is_email_bound = false;
    public boolean is_account_bound = false;
    public List<String> bound_type_list = new ArrayList<>();
}
