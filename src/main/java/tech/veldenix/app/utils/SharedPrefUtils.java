/*
 * Reads and writes typed values in the private "UserProfile" preferences file, which each call
 * opens through the application context. Every write goes through apply: the in-memory value
 * changes at once and the disk write happens in the background, with no result reported. The
 * increment methods read a counter, add to it and write the sum back in the same way.
 */
package tech.veldenix.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import tech.veldenix.app.GlobalApplication;

public class SharedPrefUtils {


    public static void updateIntToSharedPref(String key, int value ){

        SharedPreferences profileInfo = GlobalApplication.getContextOfApplication().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = profileInfo.edit();
        prefsEditor.putInt(key, value);
        prefsEditor.apply();

    }

    /**
     * putLong unboxes value, so a null value throws NullPointerException; the same holds for
     * updateBooleanToSharedPref.
     */
    public static void updateLongToSharedPref(String key, Long value ){

        SharedPreferences profileInfo = GlobalApplication.getContextOfApplication().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = profileInfo.edit();
        prefsEditor.putLong(key, value);
        prefsEditor.apply();

    }


    public static void updateStringToSharedPref(String key, String value ){

        SharedPreferences profileInfo = GlobalApplication.getContextOfApplication().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = profileInfo.edit();
        prefsEditor.putString(key, value);
        prefsEditor.apply();

    }

    public static void updateBooleanToSharedPref(String key, Boolean value ){

        SharedPreferences profileInfo = GlobalApplication.getContextOfApplication().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = profileInfo.edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.apply();

    }



    /**
     * Returns defaultValue only when the key is absent. A key stored with another type, such as a
     * String, makes the getter throw ClassCastException.
     */
    public static int getIntFromSharedPref(String key, int defaultValue){
        SharedPreferences profileInfo = GlobalApplication.getContextOfApplication().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        return profileInfo.getInt(key, defaultValue);
    }

    /**
     * The Long default is unboxed for getLong, so passing null throws NullPointerException even
     * when the key exists.
     */
    public static Long getLongFromSharedPref(String key, Long defaultValue){
        SharedPreferences profileInfo = GlobalApplication.getContextOfApplication().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        return profileInfo.getLong(key, defaultValue);
    }

    public static String getStringFromSharedPref(String key, String defaultValue){
        SharedPreferences profileInfo = GlobalApplication.getContextOfApplication().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        return profileInfo.getString(key, defaultValue);
    }


    public static boolean getBooleanFromSharedPref(String key,  boolean defaultValue){
        SharedPreferences profileInfo = GlobalApplication.getContextOfApplication().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        return profileInfo.getBoolean(key, defaultValue);
    }

    /**
     * A missing key counts as 0. With 4 stored and an increment of 3 the result is 7, and a first
     * call with 1 stores 1. The sum is plain int addition, so Integer.MAX_VALUE plus 1 wraps to
     * Integer.MIN_VALUE. A negative increment decrements.
     */
    public static void incrementCountOfKey(String key, int incrementValue){

        SharedPreferences profileInfo = GlobalApplication.getContextOfApplication().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        int counterValue = profileInfo.getInt(key, 0);
        SharedPreferences.Editor prefsEditor = profileInfo.edit();
        prefsEditor.putInt(key, counterValue+incrementValue);
        prefsEditor.apply();

    }

    public static void incrementCountLongOfKey(String key, Long incrementValue){

        SharedPreferences profileInfo = GlobalApplication.getContextOfApplication().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        // The 0 default is widened to long and the result boxed; a null incrementValue throws
        // NullPointerException when the sum is unboxed.
        Long counterValue = profileInfo.getLong(key, 0);
        SharedPreferences.Editor prefsEditor = profileInfo.edit();
        prefsEditor.putLong(key, counterValue+incrementValue);
        prefsEditor.apply();

    }
}
