/*
 * Lazily created single instance that reads and writes strings in the private "steps"
 * SharedPreferences file. set stores value.toString(), and get returns the stored string or, if
 * the key is absent, the default's toString().
 */
package com.prilemex.pp.step;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *  描述:记步工具类
 */



public class StepUtils {
    private SharedPreferences sharedPreferences;
    private static  StepUtils stepUtils;
    public static StepUtils getIntanst(){
       if (stepUtils==null){
            stepUtils=new StepUtils();
        }

        return stepUtils;
    }
    public void set(Context context,String key,Object value){
        sharedPreferences=context.getSharedPreferences("steps", Context.MODE_PRIVATE);  //私有数据
        SharedPreferences.Editor editor=sharedPreferences.edit();//获取编辑器
        editor.putString(key, value.toString());
        // commit writes before returning, so a get that follows sees the new value.
        editor.commit();//提交修改
    }

    public Object get(Context context,String key,Object value){
        sharedPreferences=context.getSharedPreferences("steps",Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, value.toString());
    }

}
