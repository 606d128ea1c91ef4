/*
 * Checks PermissionUtils against a screen class with annotated handlers and against a Robolectric
 * activity. The first test looks up handler methods by annotation type and request code. The
 * second checks which permissions count as denied, whether grant results all pass, and how a host
 * object resolves to its activity.
 */
package kr.co.namee.permissiongen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    /**
     * Two request codes, each with one success and one fail handler, plus an unannotated method
     * that no lookup should return.
     */
    static class Screen {
        @PermissionSuccess(requestCode = 1)
        void recordGranted() {
        }

        @PermissionFail(requestCode = 1)
        void recordDenied() {
        }

        @PermissionSuccess(requestCode = 2)
        void storageGranted() {
        }

        @PermissionFail(requestCode = 2)
        void storageDenied() {
        }

        void plain() {
        }
    }

    @Test
    public void annotatedMethodsAreFoundByTheirRequestCode() {
        // Indexed by request code; slot 0 is never read, since the loop runs codes 1 and 2 only.
        String[] granted = {null, "recordGranted", "storageGranted"};
        String[] denied = {null, "recordDenied", "storageDenied"};
        for (int code = 1; code <= 2; code++) {
            assertEquals(granted[code], PermissionUtils.findSuccessMethod(Screen.class, PermissionSuccess.class, code).getName());
            assertEquals(denied[code], PermissionUtils.findFailMethod(Screen.class, PermissionFail.class, code).getName());
            assertEquals(granted[code], PermissionUtils.findAnnotatedMethod(Screen.class, PermissionSuccess.class, code).getName());
            assertEquals(denied[code], PermissionUtils.findAnnotatedMethod(Screen.class, PermissionFail.class, code).getName());
        }
        // A code that no method carries gives null rather than an exception.
        assertNull(PermissionUtils.findAnnotatedMethod(Screen.class, PermissionFail.class, 3));
        assertNull(PermissionUtils.findSuccessMethod(Screen.class, PermissionSuccess.class, 3));
        // Only the two success handlers count; plain and the fail handlers are left out.
        assertEquals(2, PermissionUtils.getAnnotatedMethods(Screen.class, PermissionSuccess.class).size());
    }

    @Test
    public void onlyUngrantedPermissionsAreDeniedAndOnlyAllGrantedPasses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Only camera is granted, so of the two permissions asked for, only record audio should
        // come back as denied.
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO),
                PermissionUtils.getDeniedPermissions(activity, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));
        // Passes only when every result is granted; one denied result is enough to fail.
        assertTrue(ResultChecker.allZero(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED));
        assertFalse(ResultChecker.allZero(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED));

        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so it already has a host activity when
        // getActivity is called.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        assertSame(activity, PermissionUtils.getActivity(fragment));
        assertSame(activity, PermissionUtils.getActivity(activity));
        // Any object that is neither an activity nor a fragment resolves to null.
        assertNull(PermissionUtils.getActivity("not a screen"));
    }
}
