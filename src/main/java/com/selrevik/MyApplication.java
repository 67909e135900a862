package com.selrevik;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.selrevik.entity.User;
import com.wfs.util.SharedPreferencesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.HashMap;

/**
 * The app's state: the logged-in user and saved objects (kept in files across restarts), the login
 * flag, the last request's parameters and whether an update download may start.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private HashMap<String, String> requestParams;
    private boolean updateFinished = true;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** Never null: before any login it is a user with no id. */
    public User getUser() {
        User user = (User) getObject("user");
        return user == null ? new User() : user;
    }

    public void setUser(User user) {
        saveObject(user, "user");
    }

    public boolean isLogin() {
        return (Boolean) SharedPreferencesUtils.get(this, "isLogin", false);
    }

    public void saveObject(Serializable object, String key) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(getFilesDir(), key)))) {
            out.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The object saved under key, or null when none was saved or it can't be read. */
    public Object getObject(String key) {
        File file = new File(getFilesDir(), key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public HashMap<String, String> getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(HashMap<String, String> requestParams) {
        this.requestParams = requestParams;
    }

    /** A download may start unless one is under way. */
    public boolean canDownload() {
        return updateFinished;
    }

    public void setUpdateFinished(boolean updateFinished) {
        this.updateFinished = updateFinished;
    }

    /** Shows loadingRes, loads the image at url off the main thread, then shows it or failRes. */
    public void displayImage(final String url, final ImageView view, int loadingRes, final int failRes) {
        view.setImageResource(loadingRes);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final Bitmap loaded = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) {
                            view.setImageBitmap(loaded);
                        } else {
                            view.setImageResource(failRes);
                        }
                    }
                });
            }
        }).start();
    }
}
