// Stand-in for SoulPermission (com.qw.soul.permission): checks and asks for permissions.
package com.qw.soul.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Checks each permission against the app. The missing ones are asked of the current activity
 * through a headless fragment, which receives the answer. The current activity is followed with
 * lifecycle callbacks from the first getInstance() on; until one is seen, it is looked up among
 * the activities the process runs.
 */
public class SoulPermission {
    private static final int REQUEST_CODE = 0x50;
    private static SoulPermission instance;

    private final Application application;
    private Activity current;

    private SoulPermission(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    /** One instance per application (a host that starts the application again gets a new one). */
    public static synchronized SoulPermission getInstance() {
        Application application;
        try {
            application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application to check permissions against", e);
        }
        if (instance == null || instance.application != application) {
            instance = new SoulPermission(application);
        }
        return instance;
    }

    public void checkAndRequestPermissions(Permissions permissions,
            CheckRequestPermissionsListener listener) {
        String[] names = permissions.getPermissionsString();
        List<String> missing = new ArrayList<>();
        for (String name : names) {
            if (ContextCompat.checkSelfPermission(application, name)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            listener.onAllPermissionOk(granted(names));
            return;
        }
        Activity activity = getTopActivity();
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            // No screen to ask on: the missing ones stay refused.
            Permission[] refused = new Permission[missing.size()];
            for (int i = 0; i < refused.length; i++) {
                refused[i] = new Permission(missing.get(i), PackageManager.PERMISSION_DENIED,
                        false);
            }
            listener.onPermissionDenied(refused);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.names = names;
        fragment.requested = missing.toArray(new String[0]);
        fragment.listener = listener;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, RequestFragment.class.getName()).commitNowAllowingStateLoss();
        fragment.requestPermissions(fragment.requested, REQUEST_CODE);
    }

    /** Opens this app's page in the system settings. */
    public void goApplicationSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", application.getPackageName(), null));
        Activity activity = getTopActivity();
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            application.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** The permissions are switched on the same page as the rest of the app's settings. */
    public void goPermissionSettings() {
        goApplicationSettings();
    }

    /**
     * The activity last created, started or resumed and not destroyed since; before the callbacks
     * have seen one, the running activity of the process that is resumed, else any running one.
     */
    public Activity getTopActivity() {
        if (current != null) {
            return current;
        }
        try {
            Object thread = Class.forName("android.app.ActivityThread")
                    .getMethod("currentActivityThread").invoke(null);
            Field records = thread.getClass().getDeclaredField("mActivities");
            records.setAccessible(true);
            Activity found = null;
            for (Object record : ((Map<?, ?>) records.get(thread)).values()) {
                Field activityField = record.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(record);
                if (activity != null && !activity.isFinishing()
                        && (found == null || activity.isResumed())) {
                    found = activity;
                }
            }
            return found;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static Permission[] granted(String[] names) {
        Permission[] result = new Permission[names.length];
        for (int i = 0; i < names.length; i++) {
            result[i] = new Permission(names[i], PackageManager.PERMISSION_GRANTED, false);
        }
        return result;
    }

    /** Asks for the permissions and reports the answer to the listener, then removes itself. */
    public static class RequestFragment extends Fragment {
        String[] names;
        String[] requested;
        CheckRequestPermissionsListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || listener == null) {
                return;
            }
            // A name missing from the answer (a cancelled request answers none) stays refused.
            List<String> answered = Arrays.asList(permissions);
            List<Permission> refused = new ArrayList<>();
            for (String name : requested) {
                int i = answered.indexOf(name);
                if (i < 0 || i >= grantResults.length
                        || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    refused.add(new Permission(name, PackageManager.PERMISSION_DENIED,
                            shouldShowRequestPermissionRationale(name)));
                }
            }
            CheckRequestPermissionsListener answer = listener;
            listener = null;
            if (isAdded()) {
                requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (refused.isEmpty()) {
                answer.onAllPermissionOk(granted(names));
            } else {
                answer.onPermissionDenied(refused.toArray(new Permission[0]));
            }
        }
    }

    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            current = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            current = activity;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            current = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (current == activity) {
                current = null;
            }
        }
    }
}
