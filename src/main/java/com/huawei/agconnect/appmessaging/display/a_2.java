package com.huawei.agconnect.appmessaging.display;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.annotation.AutoCreated;
import com.huawei.agconnect.annotation.SharedInstance;
import com.huawei.agconnect.annotation.Singleton;
import com.huawei.agconnect.appmessaging.AGConnectAppMessaging;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingCallback;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingCallback.DismissType;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingDisplay;
import com.huawei.agconnect.appmessaging.display.a.a;
import com.huawei.agconnect.appmessaging.display.layout.HAMFrameLayout;
import com.huawei.agconnect.appmessaging.display.layout.b;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.appmessaging.model.MessageType;
import com.huawei.agconnect.common.api.Logger;
import com.squareup.picasso.Callback;

/**
 * The implementation class to handle message display mission
 */
@Singleton
@SharedInstance
@AutoCreated
public class a_2 implements AGConnectAppMessagingDisplay {
    /**
     * c_3 counts a message as displayed after 5 s on screen. d_3 auto-dismisses banners after 15
     * s.
     */
    private final h c_3 = new h(5000L);
    private final h d_3 = new h(15000L);

    private AppMessage a_3;
    private AGConnectAppMessagingCallback b;

    /**
     * Get Instance
     *
     * @return the shared instance
     */
    public static a_2 a() {
        return AGConnectInstance.getInstance().getService(a_2.class);
    }

    /**
     * Both timers are cancelled first so neither fires after the view is gone. Nothing else
     * happens unless a shown view was actually removed.
     */
    private void a(final Activity activity, DismissType dismissType) {
        a.a(activity != null ? activity.getClass() : null);
        i();

        if (c.a().a(activity)) {
            Logger.d("AGConnectAppMessagingDisplayImpl", "dismiss message, dismissType " + dismissType.name());
            if (g()) {
                if (a_3.isDisplayed()) {
                    Logger.d("AGConnectAppMessagingDisplayImpl", "onMessageDismiss " + a_3.getId());
                    // onMessageDismiss is sent only for a message already reported as displayed,
                    // and the state is then cleared.
                    b.onMessageDismiss(a_3, dismissType);
                    h();
                }

                // A pause (UNKNOWN_DISMISS_TYPE) keeps the message if it was never counted as
                // displayed, so a later resume can show it again. Every other dismiss type clears
                // it.
                if (dismissType != DismissType.UNKNOWN_DISMISS_TYPE) {
                    h();
                }
            }
        }
    }

    private void a(final Activity activity, com.huawei.agconnect.appmessaging.display.b.c inflater) {
        // Each click reports display first, then click for CLICK actions, then dismiss, in that
        // order.
        for (final b_2 action : inflater.e()) {
            action.a().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    e();
                    if (action.c() == b_2.a.CLICK) {
                        f();
                        a(activity, action.b());
                    }

                    // Always dismiss on any user action
                    a(activity, DismissType.CLICK);
                }
            });
        }
    }

    /**
     * The URL opens only when some activity resolves the intent, so startActivity cannot fail for
     * lack of a handler.
     */
    private void a(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * This runs after the image has loaded. If the window cannot be added, no timers start.
     */
    private void a(final com.huawei.agconnect.appmessaging.display.b.c inflater) {
        final Activity activity = e.a().b();

        if (g() && activity != null) {
            if (c.a().a(inflater, activity)) {
                c_3.a(new h.a() {
                    @Override
                    public void a() {
                        e();
                    }
                });

                if (a_3.getMessageType() == MessageType.BANNER) {
                    d_3.a(new h.a() {
                        @Override
                        public void a() {
                            a_2.this.a(activity, DismissType.AUTO);
                        }
                    });
                }
            }
        } else {
            Logger.i("AGConnectAppMessagingDisplayImpl", "message is empty or activity is null");
        }
    }

    /**
     * Inflation is posted to the content view's queue so it runs on the UI thread of the
     * foreground activity.
     */
    private void c() {
        Logger.d("AGConnectAppMessagingDisplayImpl", "post message inflater");
        if (!AGConnectAppMessaging.getInstance().isDisplayEnable()) {
            Logger.i("AGConnectAppMessagingDisplayImpl", "displayEnable is false");
            return;
        }
        Activity activity = e.a().b();
        if (activity == null) {
            Logger.i("AGConnectAppMessagingDisplayImpl", "activity is not in the foreground, ignore");
            return;
        }
        activity.findViewById(android.R.id.content).post(new Runnable() {
            @Override
            public void run() {
                Logger.i("AGConnectAppMessagingDisplayImpl", ("start to inflater layout"));
                d();
            }
        });
    }

    /**
     * The message may have been cleared between posting and running, so the state is checked
     * again.
     */
    private void d() {
        if (!g()) {
            Logger.d("AGConnectAppMessagingDisplayImpl", "message has been clean");
            return;
        }

        final Activity activity = e.a().b();
        if (activity == null) {
            Logger.d("AGConnectAppMessagingDisplayImpl", "activity is not in the foreground");
            return;
        }

        final com.huawei.agconnect.appmessaging.display.b.c inflater =
                com.huawei.agconnect.appmessaging.display.b.c.a(activity, a_3);
        if (inflater == null) {
            Logger.d("AGConnectAppMessagingDisplayImpl", "create inflater error");
            return;
        }

        HAMFrameLayout layout = (HAMFrameLayout) inflater.b();
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE means a touch outside this window. Returning true consumes it.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    e();
                    a(activity, DismissType.CLICK_OUTSIDE);
                    return true;
                }
                return false;
            }
        });

        // dismiss the view on the android back button
        layout.setOnBackButtonClickListener(new b() {
            @Override
            public void a() {
                e();
                a_2.this.a(activity, DismissType.BACK_BUTTON);
            }
        });

        a(activity, inflater);

        // If image loading fails, b() reports the error and drops the message, so nothing is
        // shown.
        a.a(a_3.getMessageType(), inflater.d(), inflater.c(), activity.getClass(), new Callback() {
            @Override
            public void onSuccess() {
                Logger.i("AGConnectAppMessagingDisplayImpl", "download image success, start to add message window");
                a(inflater);
            }

            @Override
            public void onError(Exception exception) {
                Logger.e("AGConnectAppMessagingDisplayImpl", "download message image error");
                b();
            }
        });
    }

    /**
     * The isDisplayed flag makes onMessageDisplay fire at most once per message.
     */
    private void e() {
        if (g() && !a_3.isDisplayed()) {
            Logger.d("AGConnectAppMessagingDisplayImpl", "onMessageDisplay " + a_3.getId());
            a_3.setDisplayed(true);
            b.onMessageDisplay(a_3);
        }
    }

    private void f() {
        if (g()) {
            Logger.d("AGConnectAppMessagingDisplayImpl", "onMessageClick " + a_3.getId());
            b.onMessageClick(a_3);
        }
    }

    /**
     * A message is in progress only while both fields are set, and h() always clears both
     * together.
     */
    private boolean g() {
        return a_3 != null && b != null;
    }

    private void h() {
        b = null;
        a_3 = null;
    }

    private void i() {
        c_3.a();
        d_3.a();
    }

    /**
     * On resume, a message kept through a pause is shown again.
     */
    public void a(Activity activity) {
        Logger.d("AGConnectAppMessagingDisplayImpl", "onActivityResumed：" + activity.getLocalClassName());
        if (g()) {
            Logger.d("AGConnectAppMessagingDisplayImpl", "continue to show message");
            c();
        }
    }

    /**
     * The state and timers are cleared even when no message was held.
     */
    protected void b() {
        if (g()) {
            b.onMessageError(a_3);
            d.a().a(Long.valueOf(a_3.getId()));
        }

        h();
        i();
    }

    public void b(Activity activity) {
        Logger.d("AGConnectAppMessagingDisplayImpl", "onActivityPaused：" + activity.getLocalClassName());
        a(activity, DismissType.UNKNOWN_DISMISS_TYPE);
    }

    /**
     * Only one message is held at a time. A new one is refused while another is held, including
     * one kept through a pause.
     */
    @Override
    public void displayMessage(AppMessage appMessage, AGConnectAppMessagingCallback callback) {
        Logger.d("AGConnectAppMessagingDisplayImpl", "displayMessage callback");
        if (appMessage == null || callback == null) {
            Logger.i("AGConnectAppMessagingDisplayImpl", "appMessage or callback is null");
            return;
        }

        if (g()) {
            Logger.i("AGConnectAppMessagingDisplayImpl", "some other message is being shown");
            return;
        }

        this.a_3 = appMessage;
        this.b = callback;

        c();
    }
}
