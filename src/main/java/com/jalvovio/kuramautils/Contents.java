/*
 * Collects the SDK's constants: a switch for logging, the SDK version string, the key used for
 * signing and the server endpoints. The account, binding, pay and config or event endpoints all
 * sit under HOST, and the two web-page addresses sit under CENTER. Each endpoint is a fixed path
 * with a leading slash appended to its base. Callers read the fields directly, and islog is the
 * only one that can change at run time.
 */
package com.jalvovio.kuramautils;

/**
 * The SDK's settings and the addresses of its server. The addresses are built on
 * StringConfigs.EG_HOST_URL and StringConfigs.EG_HOST_CENTER_MAIN_URL as they stand when this class
 * is first loaded.
 */
public class Contents {

    /**
     * The only field here that is not final; any caller can switch it, and it starts on.
     */
    public static boolean islog = true;

    public static final String SDK_VER = "1.0";

    /**
     * Base64 PKCS#8 RSA private key that request signatures are made with; the server checks them
     * with its public half.
     */
    public static final String SIGN_APPKEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgLGOrTYFNvMhjL0AZuT9Ca00tFn5cIwmIe3QJT51fuObqU1xPK17MN9tsuFREzm7gUCj/SSMvD8bQfQsO2waSAgXpHTXBSIvNPyTJmZouRmUjdg5XLiNCVw+wYqngcEEksgoUFewl94O2rL3iUwwwxhOnu3uLmLVbiIDxpr1X+1HqCu6BNPHxJUHLRIqCGOpYut//Ax1ztNmXvgDU5gIr1RIO8uvIMJw9NUGYapBCHfzRaqT8uCfER3wqEww5SN9rqmvSUHxkcl8/OaCValnHy41LFmennP0d7HoHgLlzD3arqJwuA48fCcCfu4Gqw/VVd+cHcey+dM63SDDMFIPP/YUgOOQGK2ItSVZLY7Q+SKNIJujlfruwAT2NSik1nDtpRX9rnh4BXpkoa6swe6bRI9oNK3piYc/1Rp4CWtrDHGKTm+FwU4Q2hAS3JSBu2aoGMTUlQMma187UFT6VETh5ry2RBMF6xe3itEkalZ6dtZpWza76V7RLe4kYC1jaG3FYsTvCF+cPX7azp3GEPRw6+dpD30RyRXNYY0JkNTf1wayFGJzrlnI1J6NvbYAAuPl06fgg26G+EjdLZQI2wIOnyO82NYILF+Q2pFoFLVvBsL0a+9vL4+XRAYND94SK8RA8pdDiRGH0XYZKzjyaougmVTLR7+BV54l80975OoJnNjxBtWMeOzZ4+HtYqt1UPQ1H1umMex+zUn15QMPZkEcgQt2vWSmZe9WBThdD8gxEsNHVXmYD+EkwPSSPwnYp5QEwKdUktX8DZwRB20c4WZ9zkNfbX4fZolF+89Q9x=";

    /**
     * These two must stay above the endpoint fields: static fields are initialised in source
     * order, so an endpoint declared above them could read null here and begin with the text
     * "null".
     */
    private static final String HOST = StringConfigs.EG_HOST_URL;
    private static final String CENTER = StringConfigs.EG_HOST_CENTER_MAIN_URL;

    // account
    public static final String LOGIN_HOST_LOGIN_URL = HOST + "/user/login";
    /**
     * Every path begins with a slash, so if HOST ends in one the address gets a double slash.
     */
    public static final String LOGIN_HOST_REG_URL = HOST + "/user/register";
    public static final String LOGIN_HOST_FAST_DEVICE_URL = HOST + "/user/deviceLogin";
    public static final String LOGIN_HOST_FAST_LOGIN_URL = HOST + "/user/thirdLogin";
    public static final String LOGIN_HOST_FB_FAST_LOGIN_URL = HOST + "/user/fbLogin";
    public static final String HOST_GET_GENE_URL = HOST + "/user/genId";

    // binding
    public static final String LOGIN_HOST_BINDING_REGIST = HOST + "/bind/register";
    public static final String HOST_GET_EMAIL_URL = HOST + "/bind/getEmail";
    public static final String HOST_BIND_EMAIL_URL = HOST + "/bind/email";
    public static final String LOGIN_GET_BIND_INFO_URL = HOST + "/bind/info";
    public static final String LOGIN_BIND_THIRD_URL = HOST + "/bind/third";
    public static final String LOGIN_REMOVE_BIND_URL = HOST + "/bind/remove";

    // pay
    public static final String HOST_GET_ORDERID_URL = HOST + "/pay/orderId";
    /**
     * The Google order endpoint is separate from the general order endpoint above it.
     */
    public static final String HOST_GET_GOOGLE_ORDERID_URL = HOST + "/pay/googleOrderId";
    public static final String HOST_GET_THIRD_PAY_USER = HOST + "/pay/thirdPayUser";
    public static final String GOOGLE_EG_NOTIFY = HOST + "/pay/googleVerify";

    // settings and events
    public static final String HOST_OLCFG_URL = HOST + "/config/online";
    public static final String HOST_GET_GOOGLE_KEY_URL = HOST + "/config/googleKey";
    public static final String PUT_EVENT_INSERT = HOST + "/event/insert";
    public static final String PUT_EVENT_ONCREATE = HOST + "/event/create";

    // web pages
    public static final String CENTER_HOST_USER_CENTER_URL = CENTER + "/user";
    /**
     * The web-page addresses are built on CENTER, not HOST, so they can point at a different
     * server from the API calls.
     */
    public static final String CENTER_HOST_H5_PAY_URL = CENTER + "/pay";
}
