/*
 * Static state shared across screens: the picked path, the network URL, and parallel channel name
 * and URL lists that MainActivity fills and ListShow reads by index.
 */
package com.cyravio.m3uplayer;

import java.util.ArrayList;

public class GlobalData {
    public static int currentIndex, channelIndex;
    public static String path;
    public static String networkurl;
    public static ArrayList<String> stringArrayList = new ArrayList<String>();
    public static ArrayList<String> urlstringArrayList = new ArrayList<String>();
    public static String test="http://203.0.113.10:25461/get.php?username=test&password=YOUR_PASSWORD&type=m3u&output=m3u8";
}
