/*
 * Shows one in-app message at a time on the foreground activity. displayMessage stores the message
 * and callback, and postInflate queues inflation on the activity's content view. inflate builds
 * the layout and wires the touch, back and action listeners, and a successful image load adds the
 * window and starts the timers. message and callback are the shared state: hasMessage gates every
 * step and clearMessage ends a message. The callback hears display at most once, then click and
 * dismiss, or an error if the image fails. A pause removes the view but keeps a message not yet
 * displayed, and onActivityResumed shows it again.
 */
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
import com.huawei.agconnect.appmessaging.display.layout.HAMFrameLayout;
import com.huawei.agconnect.appmessaging.display.layout.OnBackButtonClickListener;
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
public class AGConnectAppMessagingDisplayImpl implements AGConnectAppMessagingDisplay {
    /**
     * displayTimer counts a message as displayed after 5 s on screen. dismissTimer auto-dismisses
     * banners after 15 s.
     */
    private final MessageTimer displayTimer = new MessageTimer(5000L);
    private final MessageTimer dismissTimer = new MessageTimer(15000L);

    /**
     * The message held now, or null when there is none. It is set together with callback in
     * displayMessage.
     */
    private AppMessage message;
    private AGConnectAppMessagingCallback callback;

    /**
     * Get Instance
     *
     * @return the shared instance
     */
    public static AGConnectAppMessagingDisplayImpl getInstance() {
        // Resolved from the AGConnect service registry on every call.
        return AGConnectInstance.getInstance().getService(AGConnectAppMessagingDisplayImpl.class);
    }

    /**
     * Both timers are cancelled first so neither fires after the view is gone. Nothing else
     * happens unless a shown view was actually removed.
     */
    private void dismiss(final Activity activity, DismissType dismissType) {
        // Cancels image loads tagged with the activity's class, or with null when there is no
        // activity.
        ImageLoader.cancel(activity != null ? activity.getClass() : null);
        cancelTimers();

        // When removeView reports that no view was removed, the held message and callback stay as
        // they are, whatever the dismiss type.
        if (DisplayManager.getInstance().removeView(activity)) {
            Logger.d("AGConnectAppMessagingDisplayImpl", "dismiss message, dismissType " + dismissType.name());
            if (hasMessage()) {
                if (message.isDisplayed()) {
                    Logger.d("AGConnectAppMessagingDisplayImpl", "onMessageDismiss " + message.getId());
                    // onMessageDismiss is sent only for a message already reported as displayed,
                    // and the state is then cleared.
                    callback.onMessageDismiss(message, dismissType);
                    clearMessage();
                }

                // A pause (UNKNOWN_DISMISS_TYPE) keeps the message if it was never counted as
                // displayed, so a later resume can show it again. Every other dismiss type clears
                // it.
                if (dismissType != DismissType.UNKNOWN_DISMISS_TYPE) {
                    clearMessage();
                }
            }
        }
    }

    private void setActionListeners(final Activity activity, MessageInflater inflater) {
        // Each click reports display first, then click for CLICK actions, then dismiss, in that
        // order.
        for (final MessageAction action : inflater.getActions()) {
            // Each action's listener captures the activity from inflation time, not the one in the
            // foreground at click time.
            action.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports must come before dismiss, because dismiss clears message and
                    // callback, after which hasMessage would drop them.
                    reportDisplay();
                    if (action.getKind() == MessageAction.Kind.CLICK) {
                        reportClick();
                        openUrl(activity, action.getUrl());
                    }

                    // Always dismiss on any user action
                    dismiss(activity, DismissType.CLICK);
                }
            });
        }
    }

    /**
     * The URL opens only when some activity resolves the intent, so startActivity cannot fail for
     * lack of a handler.
     */
    private void openUrl(Activity activity, String url) {
        // A null activity or an empty URL does nothing.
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
    private void addWindow(final MessageInflater inflater) {
        // Uses the activity in the foreground now; the dismiss timer below captures this one.
        final Activity activity = ActivityHolder.getInstance().getActivity();

        if (hasMessage() && activity != null) {
            if (DisplayManager.getInstance().addView(inflater, activity)) {
                // After 5 s on screen the message counts as displayed without any user action. A
                // user action before then reports display itself.
                displayTimer.start(new MessageTimer.OnTimeoutListener() {
                    @Override
                    public void onTimeout() {
                        reportDisplay();
                    }
                });

                // Only banners auto-dismiss, after 15 s. Other types stay until a user action or a
                // pause removes them.
                if (message.getMessageType() == MessageType.BANNER) {
                    dismissTimer.start(new MessageTimer.OnTimeoutListener() {
                        @Override
                        public void onTimeout() {
                            dismiss(activity, DismissType.AUTO);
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
    private void postInflate() {
        Logger.d("AGConnectAppMessagingDisplayImpl", "post message inflater");
        // Checks display enablement and the foreground activity now; inflate checks the activity
        // again when the posted task runs.
        if (!AGConnectAppMessaging.getInstance().isDisplayEnable()) {
            Logger.i("AGConnectAppMessagingDisplayImpl", "displayEnable is false");
            return;
        }
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity == null) {
            Logger.i("AGConnectAppMessagingDisplayImpl", "activity is not in the foreground, ignore");
            return;
        }
        activity.findViewById(android.R.id.content).post(new Runnable() {
            @Override
            public void run() {
                Logger.i("AGConnectAppMessagingDisplayImpl", ("start to inflater layout"));
                inflate();
            }
        });
    }

    /**
     * The message may have been cleared between posting and running, so the state is checked
     * again.
     */
    private void inflate() {
        if (!hasMessage()) {
            Logger.d("AGConnectAppMessagingDisplayImpl", "message has been clean");
            return;
        }

        final Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity == null) {
            Logger.d("AGConnectAppMessagingDisplayImpl", "activity is not in the foreground");
            return;
        }

        final MessageInflater inflater = MessageInflater.inflate(activity, message);
        if (inflater == null) {
            Logger.d("AGConnectAppMessagingDisplayImpl", "create inflater error");
            return;
        }

        // The root view is cast to HAMFrameLayout, which provides setOnBackButtonClickListener.
        HAMFrameLayout layout = (HAMFrameLayout) inflater.getView();
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE means a touch outside this window. Returning true consumes it.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    // reportDisplay marks the message displayed first, and that is what lets
                    // dismiss send onMessageDismiss instead of dropping it silently. The back
                    // button below does the same.
                    reportDisplay();
                    dismiss(activity, DismissType.CLICK_OUTSIDE);
                    return true;
                }
                return false;
            }
        });

        // dismiss the view on the android back button
        layout.setOnBackButtonClickListener(new OnBackButtonClickListener() {
            @Override
            public void onBackButtonClick() {
                reportDisplay();
                dismiss(activity, DismissType.BACK_BUTTON);
            }
        });

        setActionListeners(activity, inflater);

        // If image loading fails, reportError() reports the error and drops the message, so nothing
        // is shown.
        ImageLoader.load(message.getMessageType(), inflater.getImageView(), inflater.getImageUrl(), activity.getClass(), new Callback() {
            @Override
            public void onSuccess() {
                Logger.i("AGConnectAppMessagingDisplayImpl", "download image success, start to add message window");
                addWindow(inflater);
            }

            @Override
            public void onError(Exception exception) {
                Logger.e("AGConnectAppMessagingDisplayImpl", "download message image error");
                reportError();
            }
        });
    }

    /**
     * The isDisplayed flag makes onMessageDisplay fire at most once per message.
     */
    private void reportDisplay() {
        if (hasMessage() && !message.isDisplayed()) {
            Logger.d("AGConnectAppMessagingDisplayImpl", "onMessageDisplay " + message.getId());
            message.setDisplayed(true);
            callback.onMessageDisplay(message);
        }
    }

    /**
     * Has no once-only guard, so each CLICK action press reports a click. The dismiss that follows
     * then clears the message.
     */
    private void reportClick() {
        if (hasMessage()) {
            Logger.d("AGConnectAppMessagingDisplayImpl", "onMessageClick " + message.getId());
            callback.onMessageClick(message);
        }
    }

    /**
     * A message is in progress only while both fields are set, and clearMessage() always clears
     * both together.
     */
    private boolean hasMessage() {
        return message != null && callback != null;
    }

    private void clearMessage() {
        callback = null;
        message = null;
    }

    private void cancelTimers() {
        displayTimer.cancel();
        dismissTimer.cancel();
    }

    /**
     * On resume, a message kept through a pause is shown again.
     */
    public void onActivityResumed(Activity activity) {
        // Only a held message triggers postInflate, which also checks display enablement again.
        Logger.d("AGConnectAppMessagingDisplayImpl", "onActivityResumed：" + activity.getLocalClassName());
        if (hasMessage()) {
            Logger.d("AGConnectAppMessagingDisplayImpl", "continue to show message");
            postInflate();
        }
    }

    /**
     * The state and timers are cleared even when no message was held.
     */
    protected void reportError() {
        if (hasMessage()) {
            callback.onMessageError(message);
            FailedMessageRecorder.getInstance().record(message.getId());
        }

        // Clearing frees the slot, so the next displayMessage call is no longer refused by
        // hasMessage.
        clearMessage();
        cancelTimers();
    }

    public void onActivityPaused(Activity activity) {
        Logger.d("AGConnectAppMessagingDisplayImpl", "onActivityPaused：" + activity.getLocalClassName());
        // For example, a banner paused at 3 s has not reported display, so it is kept and inflated
        // again on resume. One paused at 6 s was already displayed, so onMessageDismiss fires and
        // the message is dropped.
        dismiss(activity, DismissType.UNKNOWN_DISMISS_TYPE);
    }

    /**
     * Only one message is held at a time. A new one is refused while another is held, including
     * one kept through a pause.
     */
    @Override
    public void displayMessage(AppMessage appMessage, AGConnectAppMessagingCallback callback) {
        Logger.d("AGConnectAppMessagingDisplayImpl", "displayMessage callback");
        // A null message or callback is ignored without any callback, so message and callback are
        // always set together.
        if (appMessage == null || callback == null) {
            Logger.i("AGConnectAppMessagingDisplayImpl", "appMessage or callback is null");
            return;
        }

        if (hasMessage()) {
            Logger.i("AGConnectAppMessagingDisplayImpl", "some other message is being shown");
            return;
        }

        // Stored before posting, so inflate finds it through hasMessage when it runs later on the
        // UI thread.
        this.message = appMessage;
        this.callback = callback;

        postInflate();
    }
}
