/*
 * Stores SDK settings as strings in one app preference file. For hosts flagged as old games, it
 * also uses a legacy key=value file on external storage, with entries separated by '|'. Reads go
 * to preferences first and fall back to the legacy file only when the value is empty, copying any
 * hit into preferences. Key removal and clearing rewrite the legacy file through
 * writePrefsToSdcard. It also loads properties files bundled in the app assets into a map.
 */
package com.jalvovio.kuramautils;

import android.content.Context;
import android.os.Environment;

import com.jalvovio.kuramasdk.supportmanger.SbaBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class kuramaFileTools
{
    private static final String TAG = kuramaFileTools.class.getSimpleName();
    
    public static boolean isSdCardExist()
    {
        // True only for MEDIA_MOUNTED; a read-only mount reports a different state and counts as
        // absent.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    
    
    public static int readInt(Context ctx, String strKey,int nDefaultValue){
        String strValue = readString(ctx, strKey);
        // An empty or null stored value returns the default without parsing; a non-numeric one is
        // handed to getIntFromString with the same default.
        if(strValue != null && strValue.length() > 0){
            return BasicUtil.getIntFromString(strValue, nDefaultValue);
        }
        return nDefaultValue;
    }
    
    public static String readString(Context ctx, String strKey)
    {   
        String mValue = PerfenceTools.getStrByPref(ctx, strKey, "", StringConfigs.EG_SDK_PREF_TAG);
        // The legacy file is read only when the preference value is empty, so a non-empty
        // preference always wins over the file.
        if(SbaBase.getInstance().getIsOldGame() == true && (mValue == null || mValue.length() <= 0))
        {
            if(isSdCardExist()){
                Map<String, String> keyValue = readPrefsFromSdcard();
                if(keyValue != null && keyValue.containsKey(strKey)){
                    mValue =keyValue.get(strKey);
                    // Copying the hit into preferences lets later reads of this key skip the
                    // external-storage read.
                    saveString(ctx, strKey, mValue); //简单处理，将原有sdcard中的配置转存到手机Pref。
                }
            }
        }
        return mValue;
    }
    
    public static void saveInt(Context mContext, String strKey, int strValue)
    {
        saveString(mContext, strKey, String.valueOf(strValue));
    }
    
    public static void saveString(Context mContext, String strKey, String strValue)
    {
        BasicUtil.log(TAG, "saveString to data:" + strKey + "=" + strValue);
        PerfenceTools.saveByPref(mContext, strKey, strValue, StringConfigs.EG_SDK_PREF_TAG);
    }

    
    public static void updateFileByKey(String key , String Value)   // 存在sd卡文件的情况，可能需要修改
    {
        boolean isSdCardExist = isSdCardExist();
        boolean isOldGame = SbaBase.getInstance().getIsOldGame();
        // Removes the key and rewrites the legacy file only when the key is present there;
        // preferences are not touched, and nothing happens without mounted storage and the
        // old-game flag.
        if(isSdCardExist && isOldGame){
            Map<String, String> map = readPrefsFromSdcard();
            if(map != null && map.containsKey(key)){
                map.remove(key);
                writePrefsToSdcard(map);
            }
        }
    }

    /**
     * Reads the whole legacy file in one go and returns null when it is missing, empty or
     * unreadable, so callers must check for null. The buffer is one byte larger than available(),
     * and only the bytes read are decoded.
     */
    private static Map<String, String> readPrefsFromSdcard(){
        Map<String, String> mMap = null;
        String addressPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
        StringConfigs.EG_SDK_SDCARD_DIR + StringConfigs.EG_SDK_SDCARD_FILE;
        File file = new File(addressPath);
        if(file.exists()){
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                int nSize = fis.available();
                byte[] buffer = null;
                if(nSize > 0){
                    nSize += 1;
                    buffer = new byte[nSize];
                    int nRead = fis.read(buffer);
                    if(nRead > 0){
                        String strValue = new String(buffer, 0, nRead);
                        mMap = getKeyValueMap(strValue);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                IOStreamTools.closeInputStream(fis);
            }
        }
        return mMap;
    }
    
    private static Map<String,String> getKeyValueMap(String mValue){
        Map<String,String> mMap = new HashMap<String,String>();
        // Each '|' piece is split on '='; "a=1|b=2|=x|c=" gives {a=1, b=2}, because "=x" has '='
        // at index 0 and "c=" splits into one part, while "a=b=c" would keep only a=b.
        String[] datas = mValue.split("\\|");
        for (String line : datas)
        {
            if(line.indexOf("=") > 0){
                String[] splitString = line.split("=");
                if(splitString.length >= 2){
                    mMap.put(splitString[0], splitString[1]);
                }
            }
        }
        return mMap;
    }
    
    private static boolean writePrefsToSdcard(Map<String, String> map){
               
        String dirPath =  Environment.getExternalStorageDirectory().getAbsolutePath() + StringConfigs.EG_SDK_SDCARD_DIR;
        
        File mFileDir = new File(dirPath);
        if(!mFileDir.exists()){
            // mkdir creates only the last directory level, so the second exists check returns
            // false when the parent is missing or creation fails.
            mFileDir.mkdir();
        }
        
        if(!mFileDir.exists()){
            return false;
        }
        
        File mFile = new File(mFileDir.getAbsolutePath() + StringConfigs.EG_SDK_SDCARD_FILE);
        
        // Callers pass the full map they want on disk: updateFileByKey passes the read map minus
        // one key, and clearPrefsOfSdcard passes an empty map.
        return IOStreamTools.writeMapToFile(map, mFile);
    }

    public static void clearPrefs(Context ctx)   // 存在sd卡文件的情况，可能需要修改
    {
        if(SbaBase.getInstance().getIsOldGame() == true && isSdCardExist()){
            // A successful legacy clear returns here and leaves the preference file as it was; the
            // preference file is cleared only when this branch is skipped or the write fails.
            if(clearPrefsOfSdcard()){
                BasicUtil.log(TAG, "clearPrefs form sd card!");
                return ;
            }
        }
        PerfenceTools.clearFileByPref(ctx, StringConfigs.EG_SDK_PREF_TAG);
    }

    private static boolean clearPrefsOfSdcard(){
        return writePrefsToSdcard(new HashMap<String, String>());
    }

    private static Properties getProperties(Context mContext,String file){
        Properties p = new Properties();
        InputStream in = null;
        try {
            in = mContext.getAssets().open(file);
            p.load(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOStreamTools.closeInputStream(in);
        }
        // On a missing or unreadable asset the exception is printed and whatever was loaded,
        // possibly nothing, is returned.
        return p;
    }
    
    public static Map<String,String>getProperties2Map(Context mContext,String file,Map<String,String>mMap){
        Properties p = getProperties(mContext,file);
        Enumeration<?> prop = p.propertyNames();
        String _key = null;
        String _value = null;
        while (prop.hasMoreElements()) {
            _key = (String)prop.nextElement();
            _value = p.getProperty(_key);
            // Entries go into the caller's map, overwriting keys it already had, and that same map
            // is returned, so it must be non-null.
            mMap.put(_key, _value);
        }
        return mMap;
    }

}
