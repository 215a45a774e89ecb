/*
 * Launcher activity that wires the game to GameUSDK. It registers the account-switch listener,
 * starts SDK init, and logs in once init succeeds or after a switch-account logout. Every Activity
 * lifecycle and result callback is forwarded to the SDK, and back press goes through the SDK's
 * exit flow. The content view is an empty FrameLayout.
 */
package com.galrotor.sgdbz.huawei;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUParams;
import com.game.usdk.model.GameUser;

/**
 * 游戏启动页：只做游戏这一方的接入（初始化、登录、生命周期转发），游戏引擎不在此工程内。
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    private final GameUSDK sdk = GameUSDK.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        // Registered before init, so the listener is already stored in GameUSDK when the platform
        // gets created.
        sdk.setSwitchAccountListener(new GameUSwitchAccountListener() {
            @Override
            public void logoutSuccess() {
                // 切换帐号：回到登录
                login();
            }
        });
        // Login waits for initSuccess. On initFail only a log line is written and no login is
        // attempted.
        sdk.init(this, new GameUParams(this), new GameUInitListener() {
            @Override
            public void initSuccess() {
                login();
            }

            @Override
            public void initFail(int code, String msg) {
                Log.e(TAG, "init fail: " + code + ", " + msg);
            }
        });
        // Runs after init, which is the only place GameUSDK assigns its platform; called earlier,
        // the forward would reach a null platform.
        sdk.onCreate(this, savedInstanceState);
    }

    /**
     * Serves both the first login and re-login after an account switch. Failures are only logged,
     * with no retry.
     */
    private void login() {
        sdk.login(this, new GameULoginListener() {
            @Override
            public void loginSuccess(GameUser user) {
                Log.i(TAG, "login success, uid=" + user.getUid());
            }

            @Override
            public void loginFail(int code, String msg) {
                Log.e(TAG, "login fail: " + code + ", " + msg);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop();
    }

    @Override
    protected void onDestroy() {
        // SDK teardown runs before super.onDestroy, the reverse of the other callbacks, which
        // forward after super.
        sdk.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called: the activity finishes only when the SDK delivers
        // exitSuccess, and stays open otherwise.
        sdk.exit(this, new GameUExitListener() {
            @Override
            public void exitSuccess() {
                finish();
            }
        });
    }
}
