/*
 * Wraps an org.json JSONObject as a string-keyed parameter bag that JsBridge serializes and
 * dispatches on. No method here throws: JSON errors are printed as stack traces and the getters
 * fall back to defaults, 0 for numbers and "" for strings.
 */
package com.jalvovio.kurama.nutils;

import java.util.Iterator;

import org.json.JSONObject;

public class JsonParams
{
    private JSONObject json;


    public void put(String key, String value)
    {
        try
        {
            json.put(key, value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Copies every top-level key of jsonStr into this object, overwriting keys that already exist.
     * Input that fails to parse adds nothing, because parsing finishes before any put.
     */
    public void putJson(String jsonStr)
    {
        try
        {
            JSONObject obj = new JSONObject(jsonStr);
            Iterator it = obj.keys();
            while(it.hasNext())
            {
                String key = (String) it.next();
                Object value  = obj.get(key);
                json.put(key, value);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    public JsonParams()
    {
        json = new JSONObject();
    }


    public int getInt(String key)
    {
        int result = 0;
        try
        {
            // getInt coerces numeric strings and truncates fractions, so "12" and 12.7 both give
            // 12. A missing key gives 0.
            result = json.getInt(key);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public double getDouble(String key)
    {
        double result = 0;
        try
        {
            result = json.getDouble(key);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public String getString(String key)
    {
        String result = "";
        try
        {
            // Android's org.json coerces non-string values here, so a stored 5 comes back as "5".
            result = json.getString(key);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }


    public String toJsonString()
    {
        return json.toString();
    }
}
