/*
 * Describes one server location for display: a country code, a name and a flag drawable id. The
 * context-only constructor stands for the automatically chosen location, with an empty code and
 * flag id 0. Codes listed in CountryCodes take their name and flag from resources named after the
 * lowercased code. Unknown codes get the us flag and either an empty name or the supplied long
 * name.
 */
package com.bradaza.hydraclient.model;

import android.content.Context;

import com.klmobile.maxvpnpro.R;
import com.bradaza.hydraclient.CountryCodes;
import com.bradaza.hydraclient.util.Logger;

public class ServerLocation
{
    String name = "";
    String countryCode = "";
    int flagRes;

    public ServerLocation(Context context) {
        this.name = context.getString(R.string.optimal_location);
    }

    public ServerLocation(String countryCode, Context context) {
        // Lowercasing first lets "DE" and "de" resolve alike. A null code throws
        // NullPointerException here.
        this.countryCode = countryCode.toLowerCase();
        if(CountryCodes.codes.contains(countryCode.toLowerCase())) {
            // name string and flag drawable are resources named after the country code
            this.name = context.getString(context.getResources().getIdentifier(this.countryCode, "string", context.getPackageName()));
            this.flagRes = context.getResources().getIdentifier(this.countryCode, "drawable", context.getPackageName());
            Logger.log("name = " + this.name + " ; source = " + this.flagRes);
        }else{
            name = "";
            flagRes = R.drawable.us;
        }
    }

    public ServerLocation(String countryCode, String countryLong, Context context) {
        this.countryCode = countryCode.toLowerCase();
        if(CountryCodes.codes.contains(countryCode.toLowerCase())) {
            this.name = context.getString(context.getResources().getIdentifier(this.countryCode, "string", context.getPackageName()));
            this.flagRes = context.getResources().getIdentifier(this.countryCode, "drawable", context.getPackageName());
            // Here countryLong is only logged. The displayed name still comes from the resource;
            // countryLong is used as the name only for codes outside the list.
            Logger.log("name = " + countryLong + " ; source = " + this.flagRes);
        }else {
            name = countryLong;
            flagRes = R.drawable.us;
        }
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getFlagRes() {
        return flagRes;
    }
}
