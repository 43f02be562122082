// Stand-in for Google Play services (not served here): the Drive API and scope that sign-in asks for.
package com.google.android.gms.drive;

public class Drive {
    public static final String API = "Drive.API";
    public static final String SCOPE_APPFOLDER = "https://www.googleapis.com/auth/drive.appdata";
}
