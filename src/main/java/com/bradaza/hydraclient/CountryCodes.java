/*
 * Lists the lowercase country codes that ServerLocation resolves to matching string and flag
 * drawable resources. Codes outside the list get a fallback name and the us flag.
 */
package com.bradaza.hydraclient;

import java.util.ArrayList;
import java.util.Arrays;

public class CountryCodes
{
    public static ArrayList<String> codes = new ArrayList<>(Arrays.asList(

            "de", "no", "ru", "hk", "jp",
            "dk", "fr", "ua", "br", "se",
            "sg", "gb", "id", "ie", "us",
            "ca", "ch", "in", "mx", "it",
            "es", "ar", "au", "cz", "ro",
            "nl", "tr", "ae", "sa", "vn", "pl",
            "kr"

    ));
}
