/*
 * Builds an Android user-agent string from the display metrics, the Build fields, a fixed app
 * version and a hardware platform name read from /proc/cpuinfo. The platform starts as a fixed
 * default and is replaced by each matching hardware line, so the last one wins. If the file can't
 * be opened or read, the exception is printed and whatever platform was set so far is used.
 */
package com.drasalix.followeranalyzer.instagram4android.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class InstagramUserAgent {

	public static String readDeviceInfo(Context context) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		String platform = "samsungexynos8890";
		// Uses the screen density in dpi directly, so 2.625 gives "420dpi".
		String dpi = String.valueOf(displayMetrics.densityDpi) + "dpi";
		String androidVer = String.valueOf(Build.VERSION.SDK_INT);
		String instagramVersion = "22.0.0.15.68";
		String osVersion = Build.VERSION.RELEASE;
		String manufacturer = Build.MANUFACTURER;
        // Despite its name, this holds the screen resolution in pixels, such as "1080x1920", and
        // fills the resolution slot of the string.
        String appversion = (displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);
		BufferedReader reader = null;
        try {
        	String filecontent;
        	reader = new BufferedReader(new FileReader("/proc/cpuinfo"));                  
            String line;                  
            while ((line = reader.readLine()) != null) {                
            	
            	// Splitting on ":" gives the label in parts[0] and the value in parts[1]; lines
            	// without a colon have one part and are skipped.
            	String parts[] = line.split(":");                              
                
                // the last "hardware" line of /proc/cpuinfo names the platform
                if(parts.length>1 && parts[0].toLowerCase().contains("hardware")){
                	// The first assignment is overwritten at once, so only the value after the
                	// colon is used; "Samsung EXYNOS8890" becomes "samsungexynos8890" after spaces
                	// are removed and the text is lowercased.
                	filecontent=parts[0].trim();
                    filecontent=parts[1].trim();
                    filecontent=filecontent.replace(" ", "");
                    filecontent=filecontent.toLowerCase();
                    // toLowerCase uses the default locale, and under Turkish it turns "I" into
                    // dotless "ı"; this maps it back to ASCII "i".
                    filecontent=filecontent.replaceAll("ı", "i");
                    platform=filecontent;
                }                                                                                                            
            } 
            reader.close();
        }catch (FileNotFoundException ex) {                  
            ex.printStackTrace();                  
        } catch (IOException ex) {                      
            ex.printStackTrace();                  
        }
        
		// The placeholders are filled in order: app version, SDK level, release name, dpi,
		// resolution, manufacturer, model, device and platform, with the locale fixed to en_US.
		return String.format("Instagram %s Android (%s/%s; %s; %s; %s; %s; %s; %s; en_US)", instagramVersion, androidVer, osVersion, dpi, appversion, manufacturer, Build.MODEL, Build.DEVICE, platform);
    }

}
