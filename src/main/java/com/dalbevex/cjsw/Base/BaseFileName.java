/*
 * Replaces a leading "dq" or "zq", in any letter case, with a Chinese rainfall forecast label;
 * other names return unchanged.
 */
package com.dalbevex.cjsw.Base;

public class BaseFileName {
    public static String getConsultFileName(String fileName){
        if (fileName.toLowerCase().startsWith("dq")){
            fileName = "短期降雨预报" + fileName.substring(2);
        } else if (fileName.toLowerCase().startsWith("zq")){
            fileName = "中期降雨预报" + fileName.substring(2);
        }
        return fileName;
    }
}
