/*
 * Keeps a machine code and an advertising id in a private preferences file whose name is FILE_NAME
 * with a leading dot prepended. The machine code is saved as given and decrypted through DesUtil
 * with DES_KEY on every read. The advertising id is stored and returned as plain text.
 */
package com.gh.sdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.gh.sdk.util.DesUtil;

public class GHMacSharedPreferences {
    private String FILE_NAME = "gh_infomac_v2_sp";
    private String MACHINE_CODE = ".machineCode";
    private String ADVID = ".advid";
    public static final String DES_KEY = "YOUR_KEY";
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor editor;

    public GHMacSharedPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(new StringBuilder().append(".").append(FILE_NAME).toString(), 0);
        editor = mSharedPreferences.edit();
    }

    /**
     * Stored exactly as given, while getMachineCode() decrypts on read. The value must already be
     * DesUtil.encryptDES output under DES_KEY, or reads yield null or unreadable text.
     */
    public void setMachineCode(String machineCode) {
        editor.putString(MACHINE_CODE, machineCode);
        editor.commit();
    }

    public String getMachineCode() {
        String machincode = mSharedPreferences.getString(MACHINE_CODE, null);
        // An absent key returns null without any decryption attempt. A stored value that fails to
        // decrypt also gives null, because DesUtil.decryptDES returns null from its catch branch.
        if(machincode != null){
            return DesUtil.decryptDES(DES_KEY,machincode);
        }
        return machincode;

    }

    public void setADVID(String advId) {
        editor.putString(ADVID, advId);
        editor.commit();
    }

    public String getADVID() {
        // Returns "" rather than null until an id is stored.
        return mSharedPreferences.getString(ADVID, "");
    }
}
