package com.prirelor.translator.service;

import android.content.Context;

import com.cloudrail.si.interfaces.CloudStorage;
import com.cloudrail.si.services.Box;
import com.cloudrail.si.services.Dropbox;
import com.cloudrail.si.services.GoogleDrive;
import com.cloudrail.si.services.OneDrive;

/**
 * The cloud drives the document order can take files from, by the service type CloudFilesActivity
 * is started with: 1 Dropbox, 2 Box, 3 Google Drive, 4 OneDrive. Each is made on first use.
 */
public class CloudFilesServices {
    /** Where Google Drive's sign-in comes back to (CloudFilesActivity.onNewIntent). */
    public static final String REDIRECT_URI = "com.prirelor.translator.app:/oauth2redirect";
    private static final CloudFilesServices instance = new CloudFilesServices();
    /**
     * One slot per service type, with type 1 at index 0.
     */
    private final CloudStorage[] services = new CloudStorage[4];
    private Context context;

    public static CloudFilesServices getInstance() {
        return instance;
    }

    /**
     * Must run before the first getService, since each service keeps the context it was made with.
     * The application context is held so it outlives any activity.
     */
    public void prepare(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads asking for the same type at once get one shared instance. A type
     * below 1 or above 4 throws ArrayIndexOutOfBoundsException before anything is made.
     */
    public synchronized CloudStorage getService(int type) {
        int index = type - 1;
        if (services[index] == null) {
            if (type == 1) {
                services[index] = new Dropbox(context, "YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
            } else if (type == 2) {
                services[index] = new Box(context, "YOUR_BOX_CLIENT_ID", "YOUR_BOX_CLIENT_SECRET");
            } else if (type == 3) {
                services[index] = new GoogleDrive(context, "YOUR_GOOGLE_CLIENT_ID", "", REDIRECT_URI, "state");
            } else {
                services[index] = new OneDrive(context, "YOUR_ONEDRIVE_CLIENT_ID", "YOUR_ONEDRIVE_CLIENT_SECRET");
            }
        }
        return services[index];
    }
}
