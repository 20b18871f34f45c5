/*
 * Holds one installed app for a selectable list: its icon, label and package name, read once from
 * the PackageManager. presetState is 1 when the package is in splitTunnelPackages and 0 otherwise.
 * selected starts false and changes only through setSelected.
 */
package com.bradaza.hydraclient.model;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.Arrays;
import java.util.List;

public class AppInfo
{
    /**
     * Package names are matched exactly and case-sensitively. A name not listed here never gets
     * presetState 1.
     */
    public final static List<String> splitTunnelPackages = Arrays.asList(
            "com.google.android.gm",
            "com.android.chrome",
            "com.google.android.apps.mapslite",
            "com.google.android.youtube",
            "com.google.android.apps.youtube.kids",
            "com.google.android.play.games",
            "com.facebook.katana",
            "com.facebook.lite",
            "com.facebook.orca",
            "com.facebook.mlite",
            "com.skype.raider",
            "com.skype.m2",
            "com.whatsapp",
            "com.snapchat.android");


    Drawable icon;
    CharSequence label;
    String packageName;

    int presetState = 0;

    boolean selected = false;


    public AppInfo(ApplicationInfo info, PackageManager pm) {

        icon = pm.getApplicationIcon(info);
        label = pm.getApplicationLabel(info);
        packageName = info.packageName;

        // For example, "com.whatsapp" gives 1, but "com.whatsapp.w4b" gives 0, because contains
        // compares whole strings.
        if(splitTunnelPackages.contains(packageName)) {
            presetState = 1;
        }else{
            presetState = 0;
        }
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * True only for an exact package-name match in the given list. An empty list always gives
     * false.
     */
    public boolean isInList(List<String> packages) {
        return packages.contains(packageName);
    }

    public CharSequence getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPresetState() {
        return presetState;
    }

    public boolean isSelected() {
        return selected;
    }
}
