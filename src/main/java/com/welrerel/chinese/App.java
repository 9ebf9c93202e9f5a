/*
 * Sets up process-wide state when the application starts and supplies ExoPlayer data source
 * factories. onCreate fills the public static fields that other classes read and loads the user
 * info. It starts the analytics and ad SDKs only once the stored agreement flag is false, and only
 * in the main process. createDataSourceFactory chains a cache, a default source and an HTTP
 * source, using the user agent set in onCreate and a lazily created download cache.
 */
package com.welrerel.chinese;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Process;

import androidx.annotation.Nullable;

import com.dotools.toutiaolibrary.TTManagerHolder;
import com.dotools.umlibrary.UMPostUtils;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.welrerel.chinese.bean.LoginEntity;
import com.welrerel.chinese.bean.PriceEntity;
import com.welrerel.chinese.bean.ThirdUserTicket;
import com.welrerel.chinese.bean.UserInfoEntity;
import com.welrerel.chinese.history.UserManager;
import com.welrerel.chinese.history.LoginType;
import com.welrerel.chinese.prefs.AppPrefs;

import java.io.File;

import lib.logging.core.AppLog;
import lib.logging.core.LogAdapter;
import lib.logging.core.LogConfig;

public class App extends Application {
    /**
     * Set in onCreate to the internal files directory with a trailing separator, so callers can
     * append a file name directly; it is empty until then.
     */
    public static String filesDirPath = "";
    public static String channelId = null;
    public static PriceEntity priceInfo = new PriceEntity();
    public static Context appContext = null;
    public static LoginType loginStatus = LoginType.NOTHING;
    public static UserInfoEntity userInfo = new UserInfoEntity();
    public static LoginEntity loginInfo = new LoginEntity();
    public static ThirdUserTicket thirdUserTicket = new ThirdUserTicket();
    public static String currentPageTag = "";
    public static String defaultTab = "home";
    public static String pendingRoute = "";
    public static Uri defaultUri;
    public static boolean soundEnabled = true;
    public static boolean adsDisabled = false;
    public static String vipTabTag = "vip";
    public static String referrer = "";
    public static boolean debugMode = false;
    public static boolean hasAgreed;
    public static String sWxQrcodeImgPath = "";
    public static boolean isPlaying;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        LogConfig.Builder builder = LogConfig.builder();
        // Logging is off both in the config and in the adapter, whose isLoggable returns false for
        // every priority and tag.
        builder.setEnabled(false);
        builder.setLevel(0);
        builder.setCacheSize(7);
        builder.setTag("tongbufu");
        LogConfig config = builder.build();
        AppLog.addAdapter(new LogAdapter(config) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return false;
            }
        });
        // Must be set before createHttpDataSourceFactory runs, since the HTTP factory takes
        // whatever value userAgent holds at that moment.
        userAgent = Util.getUserAgent(this, "ExoPlayer2018");

        filesDirPath = this.getFilesDir().getPath() + File.separator;
        UserManager.getInstance().initUserInfo();
        // The flag defaults to true, so when nothing is stored the SDKs are skipped and only the
        // first_in event is sent.
        if (!AppPrefs.INSTANCE.getBoolean("isFirstAgreement", true)) {
            String packageName = this.getPackageName();
            int myPid = Process.myPid();
            String mainProcessName = "";
            ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            // Finds this process's name by matching its pid. If no entry matches, the name stays
            // empty and the process counts as not the main one.
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == myPid) {
                    mainProcessName = appProcess.processName;
                }
            }
            // Third-party SDKs are set up only in the main process.
            boolean isMainProcess = packageName.equals(mainProcessName);
            if (isMainProcess) {
                AppLog.log("APPLICATION 初始化第三方SDK");
                // 初始化第三方SDK
                UMPostUtils.INSTANCE.init(this);
                TTManagerHolder.doInit(this, "YOUR_TT_APP_ID", false);
            }
        } else {
            UMPostUtils.INSTANCE.onEvent(this, "first_in");
        }
    }

    protected String userAgent;

    public DataSource.Factory createDataSourceFactory(TransferListener<? super DataSource> listener) {
        DefaultDataSourceFactory upstreamFactory = new DefaultDataSourceFactory(this, listener,
                createHttpDataSourceFactory(listener));
        // Reads try the cache first and go to the upstream factory on a miss. The null sink
        // factory keeps this cache read-only, and FLAG_IGNORE_CACHE_ON_ERROR bypasses the cache
        // after a cache error.
        return new CacheDataSourceFactory(getDownloadCache(), upstreamFactory,
                new FileDataSourceFactory(), null, CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
    }

    /**
     * Returns a {@link HttpDataSource.Factory}.
     */
    public HttpDataSource.Factory createHttpDataSourceFactory(TransferListener<? super DataSource> listener) {
        return new DefaultHttpDataSourceFactory(userAgent, listener);
    }


    private Cache downloadCache;
    private File cacheDir;

    /**
     * Creates one cache per App instance on first use. It is synchronized so that concurrent first
     * calls cannot build two SimpleCache objects over the same folder.
     */
    private synchronized Cache getDownloadCache() {
        if (downloadCache == null) {
            if (cacheDir == null)
                cacheDir = getExternalFilesDir(null);
            // getExternalFilesDir returns null when external storage is unavailable, so the
            // internal files directory is the fallback.
            if (cacheDir == null)
                cacheDir = getFilesDir();

            File downloadContentDirectory = new File(cacheDir, "downloads");
            // NoOpCacheEvictor never removes entries on its own.
            downloadCache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor());

        }
        return downloadCache;
    }

}
