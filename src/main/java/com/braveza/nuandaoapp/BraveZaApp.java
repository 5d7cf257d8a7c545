/*
 * Application singleton that runs once at startup. It prepares external-storage folders and crash
 * logging, starts the notification, share and analytics SDKs, and reads the screen metrics used
 * for the user agent and dp conversions. It then creates the image loader and database and tries
 * to log in with the stored user. The current user and cart live in two Observables: setUser
 * persists a non-null user and notifies, and the app observes its own user events to reload or
 * clear the cart. getInstance() returns null until onCreate has run, so every static helper here
 * depends on that order.
 */
package com.braveza.nuandaoapp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.request.CartProtocol;
import com.braveza.nuandaoapp.request.CheckLoginProtocol;
import com.braveza.nuandaoapp.util.CityDataLoader;
import com.braveza.nuandaoapp.util.CrashHandler;
import com.braveza.nuandaoapp.util.CrashLogInfo;
import com.braveza.nuandaoapp.util.ShareHelper;
import com.braveza.nuandaoapp.pojo.CartInfo;
import com.braveza.nuandaoapp.pojo.ObservableVo;
import com.braveza.nuandaoapp.pojo.User;
import com.braveza.nuandaoapp.push.PushHandlerService;
import com.braveza.nuandaoapp.service.NotificationService;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;

public class BraveZaApp extends Application implements Observer {
    /**
     * Assigned at the start of onCreate; until then getInstance(), dpToPx() and updateUser() would
     * dereference null.
     */
    private static BraveZaApp instance;
    /**
     * Shared static formatters built with the default locale.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static final SimpleDateFormat dotDateTimeFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
    public static final SimpleDateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

    public FinalBitmap finalBitmap;
    public FinalDb finalDb;
    public DisplayMetrics displayMetrics;

    /**
     * Starts true and is not changed in this file; it is checked at the end of onCreate to start
     * PushHandlerService.
     */
    private boolean pushEnabled = true;

    private UserObservable userObservable = new UserObservable();
    private CartObservable cartObservable = new CartObservable();

    /**
     * A null user only notifies observers and leaves stored rows alone; a non-null user is also
     * written to the database.
     */
    public final void setUser(User u) {
        userObservable.updateUser(u);
    }

    public final User getCurrentUser() {
        return userObservable.user;
    }

    public final void addUserObserver(Observer observer) {
        userObservable.addObserver(observer);
    }

    public final void removeUserObserver(Observer  observer){
    	userObservable.deleteObserver(observer);
    }

    /**
     * Keeps one ObservableVo event for its lifetime and replaces the event's object on each
     * update, so observers receive the same instance every time.
     */
    public static final class UserObservable extends Observable {
        User user;
        ObservableVo userEvent;
        
        public UserObservable() {
            userEvent = new ObservableVo(ObservableVo.ObserverType.USER);
        }

        final void updateUser(User u) {
            this.user = u;
            userEvent.setObject(u);
            if (u != null) {
                // deleteAll before save keeps at most one stored User, which is the row
                // autoLogin() reads as the first result.
                BraveZaApp.getInstance().finalDb.deleteAll(User.class);
                // Saved with autoLogin on, so the next launch retries this login.
                u.setAutoLogin(true);
                BraveZaApp.getInstance().finalDb.save(u);
            }

            // java.util.Observable skips notifyObservers unless setChanged was called first.
            setChanged();
            notifyObservers(userEvent);
        }
    }

    public final void setCartInfo(CartInfo info) {
        cartObservable.updateCart(info);
    }

    public final CartInfo getCartInfo() {
        return cartObservable.cartInfo;
    }

    public final void addCartObserver(Observer observer) {
        cartObservable.addObserver(observer);
    }

    public final void removeCartObserver(Observer observer) {
        cartObservable.deleteObserver(observer);
    }

    public static final class CartObservable extends Observable {
        CartInfo cartInfo;
        ObservableVo cartEvent;

        public CartObservable() {
            cartEvent = new ObservableVo(ObservableVo.ObserverType.CART_INFO);
        }

        /**
         * The cart is held in memory only; a null cart is passed on as is, and the activities read
         * it as quantity 0.
         */
        final void updateCart(CartInfo info) {
            this.cartInfo = info;
            cartEvent.setObject(info);
            setChanged();
            notifyObservers(cartEvent);
        }
    }

    public static BraveZaApp getInstance() {
        return instance;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            // Creates BraveZa/Config on external storage when it is mounted; mkdirs also creates
            // BraveZa itself.
            String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "BraveZa" + File.separator + "Config";
            File f = new File(path);
            if (!f.exists()) {
                f.mkdirs();
            }
        }

        sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
        String logPath = null;
        if (sdCardExist) {
            logPath = Environment.getExternalStorageDirectory().getPath()
                    + File.separator + "BraveZa";
            // The crash handler is installed only with mounted storage, and it writes under
            // BraveZa/crash.
            CrashHandler.init(logPath + "/crash", CrashLogInfo.getInstance(this));
        }

        NotificationService.init();
        ShareHelper.initShareSdk(this);
        TCAgent.init(this);

        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // Must run after getMetrics above, because buildUserAgent reads width, height and density
        // from displayMetrics.
        FinalHttp.userAgent = buildUserAgent();

        finalBitmap = FinalBitmap.create(this);
        // Created before autoLogin() and before any setUser call, since both read or write through
        // finalDb.
        finalDb = FinalDb.create(this, "braveza.db", dbListener);

        CityDataLoader.initCityDataAsync();

        // Registered before autoLogin(), so a successful login reaches update() and triggers the
        // cart request.
        addUserObserver(this);
        autoLogin();

        if (pushEnabled) {
            startService(new Intent(this, PushHandlerService.class));
        }
    }

    /**
     * A field initializer, so it already exists when onCreate passes it to FinalDb.create; it
     * overrides nothing.
     */
    FinalDb.DbUpdateListener dbListener = new FinalDb.DbUpdateListener() {};

    /**
     * Longer side first. A 1080x1920 screen at density 3.0, SDK 19 and versionCode 42 gives
     * "BraveZaAndroid/42 (BRAND MODEL; android 19; 1920x1080/3.00)". Locale.CHINA keeps the
     * decimal separator a dot. Returns null if the package lookup fails.
     */
    private String buildUserAgent() {
        String ua = null;
        try {
            int versionCode = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionCode;
            int width = this.displayMetrics.widthPixels;
            int height = this.displayMetrics.heightPixels;

            String size;
            if (height > width) {
                size = height + "x" + width;
            } else {
                size = width + "x" + height;
            }

            ua = String.format(Locale.CHINA, "BraveZaAndroid/%d (%s %s; android %d; %s/%.2f)", versionCode,
                    Build.BRAND, Build.MODEL, Build.VERSION.SDK_INT,
                    size, this.displayMetrics.density);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return ua;
    }

    /**
     * Limits the retry in onError to one; the flag is never reset, so it applies only to the first
     * failure in the process.
     */
    boolean autoLoginTried;

    /**
     * Only the first stored user is tried, and only if its autoLogin flag is set. BraveZa accounts
     * log in with their stored email and password; other accounts use loginWithWeibo. A null or
     * empty list does nothing.
     */
    private void autoLogin() {
        List<User> users = finalDb.findAll(User.class);
        if (users != null && !users.isEmpty()) {
            User user = users.get(0);
            if (user != null && user.isAutoLogin()) {
                if (user.isBraveZaUser()) {
                    new CheckLoginProtocol(user.getEmail(), user.getPassword(), autoLoginListener).executePost();
                } else {
                    ShareHelper.loginWithWeibo(autoLoginListener);
                }
            }
        }
    }

    private BaseProtocol.ProtocolCallback<User> autoLoginListener = new BaseProtocol.ProtocolCallback<User>() {
        @Override
        public void onSuccess(User user) {
            // setUser saves the user and notifies observers, including this app's update(), before
            // the cart request below.
            getInstance().setUser(user);
            new CartProtocol(null).execute();
        }

        @Override
        public void onError(String e) {
            // The first failure reruns the whole autoLogin() once; a second failure is ignored, so
            // at most two attempts are made.
            if (!autoLoginTried) {
                autoLoginTried = true;
                autoLogin();
            }
        }
    };

    /**
     * Scales by ydpi over 160 and truncates: at ydpi 480, dpToPx(8) gives 8*480/160 = 24; at ydpi
     * 240, dpToPx(3) gives 4.5, cast to 4.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * getInstance().displayMetrics.ydpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Same conversion for a fixed 8 dp, but using xdpi; at xdpi 320 it returns 16.
     */
    public static int getEightDpPx() {
        return (int) (8f * getInstance().displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT);
    }
    
	/**
	 * Reacts only to USER events. Logout (null object) installs an empty CartInfo, which notifies
	 * cart observers, and a login fetches the cart through CartProtocol with a null callback.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (data != null && data instanceof ObservableVo) {
			final ObservableVo vo = (ObservableVo) data;
			if (vo.getTag() == ObservableVo.ObserverType.USER.ordinal()) {
				
				if(vo.getObject() == null) {
					setCartInfo(new CartInfo());
				} else {
					new CartProtocol(null).execute();
				}
			} 
		}
	}

}
